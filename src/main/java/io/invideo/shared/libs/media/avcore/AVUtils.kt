/*
 * Suspending config lookup for an image or video path; the video lookup may return null.
 */
package io.invideo.shared.libs.media.avcore

public interface AVUtils {
    public suspend fun sourceImageConfig(path: String): MediaConfig.ImageConfig

    public suspend fun sourceVideoConfig(path: String): MediaConfig.AVConfig?
}
