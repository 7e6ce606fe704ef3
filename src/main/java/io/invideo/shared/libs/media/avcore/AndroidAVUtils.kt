/*
 * Reads media properties for the shared AV layer on Android. MediaExtractor opens a Uri on the IO
 * dispatcher, and selectTrack picks the first video and the first audio track by MIME prefix.
 * videoConfig and audioConfig then turn each track's MediaFormat into a config, using -1 where a
 * key is absent. Image sizes come from BitmapFactory, with the rotation taken from ExifInterface,
 * and both images and videos swap width and height for quarter-turn rotations. sourceMediaConfig
 * returns null on any failure, and isSourceValid turns that null into false.
 */
package io.invideo.shared.libs.media.avcore

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidAVUtils(private val applicationContext: Context) : AVUtils {
    enum class MediaType {
        VIDEO,
        AUDIO,
    }

    /**
     * Returns a separate BufferInfo with the same offset, size, timestamp and flags, so later set
     * calls on either object leave the other unchanged.
     */
    fun cloneBufferInfo(bufferInfo: MediaCodec.BufferInfo): MediaCodec.BufferInfo {
        return MediaCodec.BufferInfo().apply {
            set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
        }
    }

    /**
     * Each track type is looked up on its own. An audio-only file yields a config whose
     * videoConfig is null, and a file with neither track yields a config with both fields null,
     * not a null result.
     */
    suspend fun sourceMediaConfig(sourceUri: Uri): MediaConfig.AVConfig? =
        withContext(Dispatchers.IO) {
            val mediaExtractor = MediaExtractor()
            try {
                // Any exception here or in the format reads below is caught, and the whole result
                // becomes null.
                mediaExtractor.setDataSource(applicationContext, sourceUri, null)

                val videoConfig = selectTrack(mediaExtractor, MediaType.VIDEO).takeIf {
                    it != -1
                }?.let { videoTrack ->
                    val format = mediaExtractor.getTrackFormat(videoTrack)
                    videoConfig(format)
                }

                val audioConfig = selectTrack(mediaExtractor, MediaType.AUDIO).takeIf {
                    it != -1
                }?.let { audioTrack ->
                    val format = mediaExtractor.getTrackFormat(audioTrack)
                    audioConfig(format)
                }
                return@withContext MediaConfig.AVConfig(
                    videoConfig = videoConfig,
                    audioConfig = audioConfig,
                )

            } catch (e: Exception) {
                return@withContext null
            } finally {
                // Runs on every path, including both returns, so the native extractor is freed
                // each time.
                mediaExtractor.release()
            }
        }

    /**
     * Returns the EXIF rotation in degrees. A null stream leaves it at 0, while an exception from
     * opening the Uri is not caught here and reaches the caller.
     */
    suspend fun imageOrientation(
        context: Context,
        sourceUri: Uri
    ): Int = withContext(Dispatchers.IO) {
        val inputStream = context.contentResolver.openInputStream(sourceUri)
        var rotationAngle = 0
        inputStream?.use { input ->
            val exif = ExifInterface(input)
            rotationAngle = exif.rotationDegrees
        }
        rotationAngle
    }

    override suspend fun sourceImageConfig(path: String): MediaConfig.ImageConfig =
        sourceImageConfig(
            uri = Uri.fromFile(File(path))
        )

    suspend fun sourceImageConfig(
        uri: Uri,
    ): MediaConfig.ImageConfig {
        // The orientation is read from its own stream before the bounds are decoded, so the Uri is
        // opened twice.
        val rotationAngle = imageOrientation(applicationContext, uri)
        // A null stream gives a 0 by 0 config; otherwise the sizes come from the options that
        // decodeStream fills in.
        val imageConfig = applicationContext.contentResolver.openInputStream(uri)?.use {
            val options = BitmapFactory.Options()
            BitmapFactory.decodeStream(it, null, options)
            MediaConfig.ImageConfig(
                width = options.outWidth,
                height = options.outHeight,
            )
        } ?: MediaConfig.ImageConfig(width = 0, height = 0)

        // Quarter turns swap the sides: a 4000x3000 photo with rotation 90 reports width 3000 and
        // height 4000, while 0 and 180 keep the stored size.
        return if (rotationAngle == 90 || rotationAngle == 270) {
            imageConfig.copy(
                width = imageConfig.height,
                height = imageConfig.width,
                rotationAngle = rotationAngle,
            )
        } else {
            imageConfig.copy(rotationAngle = rotationAngle)
        }
    }


    /**
     * Builds the full AV config just to check one track. A source that can't be read, or one with
     * no track of the requested type, gives false.
     */
    suspend fun isSourceValid(sourceUri: Uri, mediaType: MediaType) =
        withContext(Dispatchers.IO) {
            when (mediaType) {
                MediaType.VIDEO -> sourceMediaConfig(sourceUri)?.videoConfig?.isValid()
                MediaType.AUDIO -> sourceMediaConfig(sourceUri)?.audioConfig?.isValid()
            } ?: false
        }

    /**
     * Scans the tracks in extractor order and returns the index of the first matching one. It
     * returns -1 when none matches, and callers treat -1 as no track.
     */
    private fun selectTrack(extractor: MediaExtractor, type: MediaType): Int {
        val numTracks = extractor.trackCount
        for (i in 0 until numTracks) {
            val format = extractor.getTrackFormat(i)
            if (type == MediaType.VIDEO && isVideoFormat(format)) {
                return i
            } else if (type == MediaType.AUDIO && isAudioFormat(format)) {
                return i
            }
        }
        return -1
    }

    // Helper method to determine if a format is an audio format
    private fun isAudioFormat(format: MediaFormat): Boolean {
        val mime = format.getString(MediaFormat.KEY_MIME)
        // A format with no MIME string counts as neither audio nor video.
        return mime?.startsWith("audio/") == true
    }

    // Helper method to determine if a format is a video format
    private fun isVideoFormat(format: MediaFormat): Boolean {
        val mime = format.getString(MediaFormat.KEY_MIME)
        return mime?.startsWith("video/") == true
    }

    companion object {
        private const val VERBOSE = false           // lots of logging
        private const val TAG = "AVUtils"
    }

    /**
     * Only FileNotFoundException maps to false; any other exception from parsing or opening
     * reaches the caller. A null stream still counts as existing.
     */
    fun checkIfSourceExists(context: Context, source: String) = try {
        val uri = Uri.parse(source)
        // If the source can be opened successfully, it exists and we're good
        val stream = context.contentResolver.openInputStream(uri)
        stream?.close()
        true
    } catch (e: FileNotFoundException) {
        // If a FileNotFoundException is thrown, the file does not exist
        false
    }

    override suspend fun sourceVideoConfig(path: String): MediaConfig.AVConfig? {
        // Unlike sourceImageConfig(path), the string is parsed as-is and not wrapped with
        // Uri.fromFile.
        val uri = Uri.parse(path)
        return sourceMediaConfig(uri)
    }

    /**
     * Each missing key becomes -1. Rotation is read only on API 23 and above, and it defaults to
     * 0.
     */
    fun videoConfig(format: MediaFormat): MediaConfig.VideoConfig {

        var videoWidth = if (format.containsKey(MediaFormat.KEY_WIDTH))
            format.getInteger(MediaFormat.KEY_WIDTH) else -1

        var videoHeight = if (format.containsKey(MediaFormat.KEY_HEIGHT))
            format.getInteger(MediaFormat.KEY_HEIGHT) else -1

        val videoRotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            format.containsKey(MediaFormat.KEY_ROTATION)
        ) {
            // Rotations of 90, -90 and 270 swap the sides, so 1920x1080 with rotation 90 becomes
            // 1080x1920; 0 and 180 keep them.
            format.getInteger(MediaFormat.KEY_ROTATION).also { rotation ->
                if (rotation == 90 || rotation == -90 || rotation == 270) {
                    val temp = videoHeight
                    videoHeight = videoWidth
                    videoWidth = temp
                }
            }
        } else {
            0
        }

        val videoDurationUs = if (format.containsKey(MediaFormat.KEY_DURATION))
            format.getLong(MediaFormat.KEY_DURATION) else -1L
        val videoFps = if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
            format.getInteger(MediaFormat.KEY_FRAME_RATE) else -1
        val videoBitRate = if (format.containsKey(MediaFormat.KEY_BIT_RATE))
            // The log call belongs to the else branch, so it runs only when the bit rate key is
            // missing.
            format.getInteger(MediaFormat.KEY_BIT_RATE) else -1.also {
            Log.d(AndroidAVUtils.TAG, "WTF, no video bit rate")
        }

        val profile: Int =
            if (format.containsKey(MediaFormat.KEY_PROFILE))
                format.getInteger(MediaFormat.KEY_PROFILE) else -1.also {
                // This logs only when VERBOSE is set, and VERBOSE is false here.
                if (VERBOSE) Log.d(AndroidAVUtils.TAG, "WTF, no video profile")
            }
        // Level is read only on API 23 and above; older releases always get -1.
        val level: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                format.containsKey(MediaFormat.KEY_LEVEL)
            ) format.getInteger(MediaFormat.KEY_LEVEL) else -1.also {
                if (VERBOSE) Log.d(AndroidAVUtils.TAG, "WTF, no video level")
            }

        return MediaConfig.VideoConfig(
            width = videoWidth,
            height = videoHeight,
            fps = videoFps,
            bitrate = videoBitRate,
            rotation = videoRotation,
            profile = profile,
            level = level,
        )
    }

    /**
     * Each field is parsed from the retriever's string metadata, and a null, empty or non-numeric
     * value becomes -1. Unlike the MediaFormat overload, a missing rotation is -1 rather than 0,
     * width and height are not swapped, and no profile or level is passed.
     */
    fun videoConfig(metaData: MediaMetadataRetriever): MediaConfig.VideoConfig {
        val videoWidth = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            .let {
                if (it.isNullOrEmpty()) -1 else try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }
            }

        val videoHeight = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            .let {
                if (it.isNullOrEmpty()) -1 else try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }
            }

        val videoRotation = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            .let {
                if (it.isNullOrEmpty()) -1 else try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }
            }

        val videoBitRate = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            .let {
                if (it.isNullOrEmpty()) -1 else try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }
            }

        val videoDurationUs = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            .let {
                if (it.isNullOrEmpty()) -1L else try {
                    it.toLong()
                } catch (e: NumberFormatException) {
                    -1L
                }
            }

        val videoFps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) metaData.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT
        ).let {
            // The frame count is divided by the duration, which the retriever reports in
            // milliseconds. A missing or non-numeric value, or an unknown duration, gives 0 here,
            // not -1. Below API 28 this is always 0.
            if (it.isNullOrEmpty() || videoDurationUs <= 0L) 0 else try {
                // For example, 300 frames over 10000 ms gives 300 * 1000 / 10000 = 30, rounded to
                // the nearest whole number.
                Math.round(it.toLong() * 1000.0 / videoDurationUs).toInt()
            } catch (e: NumberFormatException) {
                0
            }
        } else {
            0
        }

        return MediaConfig.VideoConfig(
            width = videoWidth,
            height = videoHeight,
            fps = videoFps,
            bitrate = videoBitRate,
            rotation = videoRotation,
        )
    }



    /**
     * Channel count, sample rate and bit rate each fall back to -1, with a warning log, when their
     * key is missing from the track format.
     */
    fun audioConfig(currentFormat: MediaFormat): MediaConfig.AudioConfig {
        val audioChannels =
            if (currentFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) currentFormat.getInteger(
                MediaFormat.KEY_CHANNEL_COUNT
            ) else -1.also {
                Log.w(AndroidAVUtils.TAG, "WTF, no audio channels")
            }

        val audioSampleRate =
            if (currentFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) currentFormat.getInteger(
                MediaFormat.KEY_SAMPLE_RATE
            ) else -1.also {
                Log.w(AndroidAVUtils.TAG, "WTF, no audio sample rate")
            }
        val audioBitRate =
            if (currentFormat.containsKey(MediaFormat.KEY_BIT_RATE)) currentFormat.getInteger(
                MediaFormat.KEY_BIT_RATE
            )
            else -1.also {
                Log.w(AndroidAVUtils.TAG, "WTF, no audio bitrate")
            }

        return MediaConfig.AudioConfig(
            numChannels = audioChannels,
            sampleRate = audioSampleRate,
            bitrate = audioBitRate,
        )
    }
}
