/*
 * Two selection modes for media: a single item, or multiple items.
 */
package io.invideo.shared.libs.timelineinteraction.data

enum class MediaSelectionMode {
    SINGLE, MULTIPLE
}
