package io.invideo.shared.libs.remotetimeline.timelineconverter

import io.invideo.shared.libs.graphics.rendernode.Size

/**
 * Maps remote media URLs to local files and reads pixel sizes from those local files. Size lookups
 * take a local path, not a URL, so resolve the URL first. Every method returns a non-null value,
 * so a failed lookup can only throw.
 */
interface MediaInfoProvider {

    /**
     * Retrieves the local path of an image source based on its URL.
     *
     * @param url The URL of the image for which the local path is required.
     * @return The local file path of the image.
     */
    fun getImageLocalPath(url: String): String

    /**
     * Retrieves the local path of a video source based on its URL.
     *
     * @param url The URL of the video for which the local path is needed.
     * @return The local file path of the video.
     */
    fun getVideoLocalPath(url: String): String

    /**
     * Retrieves the local path of an audio source based on its URL.
     *
     * @param url The URL of the audio file for which the local path is required.
     * @return The local file path of the audio.
     */
    fun getAudioLocalPath(url: String): String

    /**
     * Retrieves the dimensions of an image based on its local path.
     *
     * @param localPath The local file path of the image whose size is required.
     * @return The Size of the image (width and height).
     */
    fun getImageSize(localPath: String): Size

    /**
     * Retrieves the dimensions of a video based on its local path.
     *
     * @param localPath The local file path of the video whose size is required.
     * @return The Size of the video (width and height).
     */
    fun getVideoSize(localPath: String): Size
}
