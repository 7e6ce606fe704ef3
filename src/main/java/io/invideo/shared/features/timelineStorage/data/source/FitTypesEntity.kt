/*
 * Storage copy of the graphics fit modes, with one constant for each mode.
 */
package io.invideo.shared.features.timelineStorage.data.source

enum class FitTypesEntity {
    FIT_BOX,
    FIT_WIDTH,
    FIT_HEIGHT,
    FIT_SHOW_ALL,
    FIT_CROP,
    FIT_NOSCALE,
}
