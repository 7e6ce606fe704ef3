/*
 * Properties of the Global editor state; NONE is its default.
 */
package io.invideo.shared.features.timeline.presentation.statemanagement

enum class GlobalStateProperty {
    COLOR,
    GRADIENT,
    BLUR,
    NONE,
}
