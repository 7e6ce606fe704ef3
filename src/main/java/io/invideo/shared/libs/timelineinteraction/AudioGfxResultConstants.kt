/*
 * Two compile-time string keys, inlined wherever they are used, for an audio graphics request and
 * its property.
 */
package io.invideo.shared.libs.timelineinteraction

object AudioGfxResultConstants {
    const val KEY_REQUEST = "audioGfxRequestKey"
    const val KEY_PROPERTY = "audioGfxPropertyKey"
}
