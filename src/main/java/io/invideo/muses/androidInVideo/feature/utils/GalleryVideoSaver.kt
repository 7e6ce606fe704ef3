/*
 * Copies a video file into shared storage so it shows up in the device gallery. saveToGallery
 * builds a timestamped name and picks a path by API level. On Q and later it inserts a MediaStore
 * row under Movies and streams the file into the returned URI. Below Q it writes into the public
 * Downloads folder and asks the media scanner to index the file. Both copies run on the IO
 * dispatcher, so callers need a coroutine.
 */
package io.invideo.muses.androidInvideo.feature.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GalleryVideoSaver {
    internal suspend fun saveToGallery(
        videoPath: String,
        context: Context,
        extension: String
    ) {
        // The pattern yields day_month_year_hour_minute_second. Two saves within the same second
        // therefore produce the same name.
        val simpleDateFormat = SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
        // The extension is appended exactly as given, so it must include its own leading dot.
        val fileName = "$VIDEO_NAME_PREFIX${simpleDateFormat.format(Date())}$extension"
        // RELATIVE_PATH, which the MediaStore path relies on, is only available from Q onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            saveVideoAndroid10AndPlus(context, videoPath, fileName)
        else
            saveVideoAndroid10Minus(context, videoPath, fileName)
    }

    private suspend fun saveVideoAndroid10AndPlus(
        context: Context,
        videoPath: String,
        fileName: String
    ): Unit = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            // The MIME type is always video/mp4, whatever extension the caller passes.
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        }
        // insert can return null; in that case no bytes are copied and the function returns
        // without error.
        val contentUri =
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

        contentUri?.let { uri ->
            FileInputStream(videoPath).use { inputStream ->
                resolver.openOutputStream(uri).use { outputStream ->
                    inputStream.copyTo(outputStream!!, bufferSize = DEFAULT_BUFFER_SIZE)
                }
            }
        }
    }

    private suspend fun saveVideoAndroid10Minus(
        context: Context,
        videoPath: String,
        fileName: String
    ) = withContext(Dispatchers.IO) {
        val downloadsFolder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Creates Downloads if it is missing, before the output stream opens the destination file.
        if (!downloadsFolder.exists()) {
            downloadsFolder.mkdirs()
        }
        val destinationFile = File(downloadsFolder, fileName)
        FileInputStream(videoPath).use { input ->
            FileOutputStream(destinationFile).use { output ->
                input.copyTo(output)
            }
        }
        // Writing the file does not add it to the media index; this scan does. The callback only
        // logs, and it may run after this function has returned.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(destinationFile.path),
            null
        ) { _, _ ->
            Log.d("GalleryVideoSaver", "Video saved to gallery with path ${destinationFile.path}")
        }
    }

    companion object {
        private const val VIDEO_NAME_PREFIX = "VID_InVideo_"
    }
}
