/*
 * Holds string keys for volume requests and bundles, including the apply-all variants and a
 * scroll-end flag.
 */
package io.invideo.shared.libs.timelineinteraction

object VolumeConstants {
    const val KEY_REQUEST = "volumeRequest"
    const val KEY_BUNDLE = "volumeBundle"
    const val KEY_APPLY_ALL_REQUEST = "volumeApplyAllRequest"
    const val KEY_APPLY_ALL_BUNDLE = "volumeApplyAllBundle"
    const val KEY_BUNDLE_IS_SCROLL_END = "isScrollEnd"
}
