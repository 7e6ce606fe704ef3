/*
 * Provides helpers for music screens: formatting a Duration as clock text, probing a content URI
 * for valid audio, and checking that a URI can be queried and opened.
 */
package io.invideo.muses.androidInvideo.feature.music.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log

import io.invideo.shared.libs.media.avcore.AndroidAVUtils

import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Formats [Duration] for view.
 * Approximates value to seconds.
 * If no hours in interval, returns minutes and seconds.
 */
fun Duration.formatDuration(): String {
    // Every part is truncated with inWhole values. 3725 s gives hours 1, minutes 2, seconds 5,
    // formatted "1:02:05". 125 s gives "02:05". Hours are never capped.
    val hours = inWholeHours
    val minutes = (inWholeMinutes % 60).toInt()
    val seconds = (inWholeSeconds % 60).toInt()
    val nanos = (inWholeNanoseconds % 1_000_000_000).toInt()
    return if (hours > 0) {
        String.format(
            Locale.ENGLISH,
            "%d:%02d:%02d",
            hours,
            minutes,
            seconds
        )
    } else {
        String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            minutes,
            seconds
        )
    }
}

suspend fun isAudioValid(context: Context, uri: Uri): Boolean {
    // Probing the media reads the source, so it runs on the IO dispatcher rather than the caller's
    // thread.
    return withContext(Dispatchers.IO) {
        val androidAVUtils = AndroidAVUtils(context)
        with(androidAVUtils) {
            val media = sourceMediaConfig(uri)
            // Returns false when the source config or its audio config is null.
            media?.audioConfig?.isValid() ?: false
        }
    }
}

/**
 * Check both file_validation and content_validation
 */
fun isUriValid(uri: Uri, context: Context): Boolean {
    var cursor: Cursor? = null
    try {
        // Passing a null projection and selection asks for all columns. A null cursor or an empty
        // one yields false.
        cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.moveToFirst() ?: false
    } catch (e: Throwable) {
        Log.e("isUriValid", "error querying uri : ${e.message}")
        false
    } finally {
        // Closing happens in finally, whether the query succeeded or threw, and does not change
        // the Boolean the try expression produced.
        try {
            cursor?.close()
        } catch (e: IOException) {
            Log.e("isUriValid", "IOException : ${e.message}")
        }
    }.let {
        if (!it) {
            return false
        } else {
            try {
                // Opening a stream shows the content itself is reachable. Only
                // FileNotFoundException is caught here, so other exceptions reach the caller.
                context.contentResolver.openInputStream(uri)
            } catch (e: FileNotFoundException) {
                Log.e("isUriValid", "file does not exist : ${e.message}")
                return false
            }
        }
    }
    return true
}
