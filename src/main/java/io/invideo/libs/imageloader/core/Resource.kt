/*
 * Models an image source: nothing, a resource ID, or a Drawable.
 */
package io.invideo.libs.imageloader.core

sealed class Resource {
    object None : Resource()
    data class ID(val resId: Int) : Resource()
    data class Drawable(val drawable: android.graphics.drawable.Drawable) : Resource()
}
