/*
 * Small media-screen helpers: clock-style duration text, an end drawable, an expanded bottom
 * sheet, a snackbar, a domain-to-timeline media mapping, and copying content-URI media into
 * private storage. The copy runs on the disk dispatcher. It names the target from a SHA-256 hex of
 * the URI and writes the bytes to a cache temp file, which it then renames into the userFile
 * folder. Because the name depends only on the URI and extension, a repeated copy of the same URI
 * returns the existing file.
 */
package io.invideo.muses.androidInvideo.media.util

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInvideo.contentresolverschemer.getFileUriOrNull
import io.invideo.muses.androidInvideo.media.R
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType

import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.withContext

import okio.ByteString.Companion.toByteString

/**
 * Stands in as the path of every media item mapped to the BLANK type.
 */
private const val BLANK_IMAGE_PATH = "blankimage.png"
private const val USER_FILE_DIR = "userFile"

/**
 * These are moduli for toDigitalClock: seconds and minutes wrap at 60 and hours wrap at 24, so
 * whole days are dropped.
 */
const val UNIT_SECOND = 60
const val UNIT_MINUTE = 60
const val UNIT_HOUR = 24

/**
 * For example, 3_725_000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so
 * "1:02:05". 65_000 ms gives "01:05", 5_000 ms gives "00:05", and anything under one second gives
 * "00:00".
 */
fun Long.toDigitalClock(): String {
    val hour = TimeUnit.MILLISECONDS.toHours(this).toInt() % UNIT_HOUR
    val minute = TimeUnit.MILLISECONDS.toMinutes(this).toInt() % UNIT_MINUTE
    val second = TimeUnit.MILLISECONDS.toSeconds(this).toInt() % UNIT_SECOND
    return when {
        hour > 0 -> String.format(Locale.ROOT, "%d:%02d:%02d", hour, minute, second)
        minute > 0 -> String.format(Locale.ROOT, "%02d:%02d", minute, second)
        second > 0 -> String.format(Locale.ROOT, "00:%02d", second)
        else -> "00:00"
    }
}

fun TextView.setDrawableEnd(@DrawableRes resId: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
}

fun BottomSheetDialogFragment.setExpandMode(view: View) {
    val vto: ViewTreeObserver = view.viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself on the first layout pass, so the sheet is forced open
            // once and later layouts leave the user's drag state alone.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val dialog = dialog as BottomSheetDialog?
            val bottomSheet = dialog?.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            val behavior = BottomSheetBehavior.from(bottomSheet as View)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    })
}

/**
 * The length is a Snackbar duration in milliseconds, so the default shows it for five seconds.
 */
fun Fragment.showSnackbar(text: String, length: Int = 5000) {
    Snackbar.make(requireView(), text, length).show()
}

fun io.invideo.muses.androidInvideo.media.domain.data.Media.toMediaModel(): Media {
    // The domain type is matched to the timeline enum by name. A null type becomes BLANK, and a
    // name with no timeline counterpart makes valueOf throw.
    val type = mediaType?.name?.let { MediaType.valueOf(it) } ?: MediaType.BLANK
    val mediaPath = if (type == MediaType.BLANK) {
        BLANK_IMAGE_PATH
    } else {
        path
    }
    // Width and height are each checked on their own, so a zero in either falls back to that
    // dimension of the default size.
    val size = MediaSize(
        width.toDouble().takeIf { it != 0.0 } ?: MediaSize.DEFAULT.width,
        height.toDouble().takeIf { it != 0.0 } ?: MediaSize.DEFAULT.height
    )
    // Only videos pass a duration. Other types take the constructor's defaults for it.
    return if (type == MediaType.VIDEO) {
        Media.VisualMedia(mediaPath, duration, id, type, size)
    } else {
        Media.VisualMedia(path = mediaPath, id = id, mediaType = type, mediaSize = size)
    }
}

// Copies the content behind the URI into the app's files dir, reusing an earlier copy of the same URI
suspend fun copyFileToFilesDir(
    context: Context,
    mediaContentUri: String,
    mediaExtension: String?,
    dispatchers: AppDispatchers
): Result<String> = withContext(dispatchers.disk) {
    val baseDir = createDir(context)
    val fileName = getFileName(contentUri = mediaContentUri, mediaExtension = mediaExtension)
    val targetFile = File(baseDir, fileName)

    // An earlier copy of the same URI and extension is returned without reading the source again.
    if (targetFile.exists()) {
        return@withContext Result.success(targetFile.absolutePath)
    }

    // Writing to a cache temp file first keeps a partial copy from ever appearing under the target
    // name.
    val tempFile = File.createTempFile(fileName, null, context.cacheDir)
    try {
        val originalUri = Uri.parse(mediaContentUri)
        // A direct file URI is used when the resolver can produce one; otherwise the content URI
        // is read.
        val fileUri = context.contentResolver.getFileUriOrNull(originalUri) ?: originalUri

        context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
            tempFile.outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        } ?: return@withContext Result.failure(
            Throwable(context.getString(R.string.inputstream_error))
        )

        // renameTo reports failure by returning false, not by throwing, so that case is turned
        // into a failure result here.
        if (tempFile.renameTo(targetFile)) {
            Result.success(targetFile.absolutePath)
        } else {
            Result.failure(Throwable(context.getString(R.string.renaming_error)))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    } finally {
        // After a successful rename the temp path no longer exists, so this only cleans up failed
        // or partial copies.
        tempFile.delete()
    }
}

/**
 * This returns the 64-character SHA-256 hex of the URI, plus "." and the extension when one is
 * given.
 */
private fun getFileName(contentUri: String, mediaExtension: String?): String {
    val hashedURI = contentUri.hashString()
    return if (mediaExtension != null) "$hashedURI.$mediaExtension" else hashedURI
}

private fun String.hashString(): String {
    return this.encodeToByteArray().toByteString().sha256().hex()
}

private suspend fun createDir(context: Context): File {
    val directory = File(context.filesDir, USER_FILE_DIR)
    if (!directory.exists()) directory.mkdirs()
    return directory
}
