/*
 * Defines export resolutions as label and number pairs; every entry is offered, with 1080p
 * recommended.
 */
package io.invideo.muses.androidInvideo.feature.export

enum class Resolution(val resolution: String, val rawValue: Int) {
    RES_480P("480p", 480),
    RES_720P("720p", 720),
    RES_1080P("1080p", 1080),
}

val supportedResolutions = Resolution.entries.toTypedArray()

val RECOMMENDED_EXPORT_RESOLUTION = Resolution.RES_1080P
