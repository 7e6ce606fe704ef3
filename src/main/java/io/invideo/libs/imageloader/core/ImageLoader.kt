package io.invideo.libs.imageloader.core

import android.widget.ImageView

interface ImageLoader {
    /**
     * The data parameter is typed Any?, so the interface does not restrict which sources are
     * accepted; null data shows the fallback.
     */
    fun load(imageView: ImageView, data: Any?, options: ImageOptions = ImageOptions.DEFAULT)

    fun clear(imageView: ImageView)
}
