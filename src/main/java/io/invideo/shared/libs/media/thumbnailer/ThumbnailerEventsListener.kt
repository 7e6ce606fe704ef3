/*
 * Sends the transcoder's decoder configure, start and release failures to the crash reporter. Each
 * failure is first logged as a message with the codec name, the format and the exception, and the
 * exception is then recorded itself.
 */
package io.invideo.shared.libs.media.thumbnailer

import android.media.MediaFormat
import com.otaliastudios.transcoder.internal.codec.TranscoderEventsListener
import io.invideo.crash.reporter.core.CrashReporter

class ThumbnailerEventsListener(val crashReporter: CrashReporter) : TranscoderEventsListener {
    override fun onDecoderConfigureFailure(codecName: String, format: MediaFormat, exception: Exception) {
        // The three handlers log the same fields, and only the stage named in the prefix differs.
        crashReporter.log("Decoder Configure Failure: Codec Name:$codecName, format: $format, exception: $exception")
        crashReporter.recordException(exception)
    }
    /**
     * java.lang.Exception is the type that Kotlin's Exception aliases, so this signature matches
     * the other two.
     */
    override fun onDecoderStartFailure(codecName: String, format: MediaFormat, exception: java.lang.Exception) {
        crashReporter.log("Decoder Start Failure: Codec Name:$codecName, format: $format, exception: $exception")
        crashReporter.recordException(exception)
    }
    override fun onDecoderReleaseFailure(codecName: String, format: MediaFormat, exception: Exception) {
        crashReporter.log("Decoder Release Failure: Codec Name:$codecName, format: $format, exception: $exception")
        crashReporter.recordException(exception)
    }
}
