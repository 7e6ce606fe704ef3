/*
 * Reports an item's size; Thumbnailer requires this of its frame type.
 */
package io.invideo.shared.libs.media.thumbnailer

interface Sizeable {
    fun sizeOf(): Int
}
