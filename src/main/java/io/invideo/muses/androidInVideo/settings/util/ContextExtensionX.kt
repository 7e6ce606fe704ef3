/*
 * Adds Context extensions that launch other apps through implicit intents: a store page, a share
 * sheet, an email draft and an Instagram page. A launcher either catches ActivityNotFoundException
 * or checks resolveActivity first, so a missing handler leads to a fallback intent, a toast or no
 * action. A separate builder gathers app, device, OS, storage and language details into text for
 * feedback, using the private helpers at the end for the device name and storage sizes.
 */
package io.invideo.muses.androidInvideo.settings.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.widget.Toast

import io.invideo.muses.androidInvideo.settings.R

import java.util.Locale

/**
 * The packageName is put into the market_details format string; if no activity handles that URI,
 * the play_store_link format is tried with the same package.
 */
fun Context.openFilmrOnGooglePlay() {
    val uri = Uri.parse(String.format(getString(R.string.market_details), packageName))
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // starts it in a separate task.
    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    )
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format(getString(R.string.play_store_link), packageName))
            )
        )
    }
}

fun Context.sendText(title: String, content: String) {
    // NEW_TASK allows launching from a non-activity context; when no app accepts the intent, a
    // toast is shown instead.
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TITLE, title)
        putExtra(Intent.EXTRA_TEXT, content)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        type = "text/plain"
    }
    try {
        startActivity(sendIntent)
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(this, R.string.cant_handle_action, Toast.LENGTH_LONG).show()
    }
}


/**
 * ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, and the subject is a fixed
 * resource; nothing happens if no app resolves the intent.
 */
fun Context.composeEmail(emailAddress: Array<String>, content: String) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, emailAddress)
        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_to_invideo))
        putExtra(
            Intent.EXTRA_TEXT, content
        )
    }

    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.openFilmrOnInstagram() {
    val uri = Uri.parse(getString(R.string.instagram_page))
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
        // Targets the Instagram app; if it is missing, the catch opens the same URI with any
        // viewer.
        setPackage("com.instagram.android")
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_page))))
    }
}


fun Context.getSystemInfoSummaryForUserFeedback(): String {
    val capacityText = Formatter.formatShortFileSize(this, getDeviceStorageCapacity())
    val availableText =
        Formatter.formatShortFileSize(this, getAvailableInternalMemorySizeBytes())
    // The text opens with three newlines and a --- divider, then one "label: value" line per item.
    val feedbackText = with(StringBuilder()) {
        append("\n")
        append("\n")
        append("\n")
        append("---")
        append("\n")
        append(getString(R.string.feedback_to_filmr_app_name))
        append(": ")
        append(getString(io.invideo.muses.androidInvideo.core.ui.R.string.app_name))
        append("\n")

        // If the package lookup fails, only the version line is left out.
        try {
            packageManager.getPackageInfo(packageName, 0).let { pi ->
                append(getString(R.string.feedback_to_filmr_app_version))
                append(": ")
                append(pi.versionName)
                append("\n")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // doing nothing at the moment
        }
        append(getString(R.string.feedback_to_filmr_device))
        append(": ")
        append(getDeviceName())
        append("\n")
        append(getString(R.string.feedback_to_filmr_android_sdk))
        append(": ")
        append(Build.VERSION.SDK_INT)
        append("\n")
        append(getString(R.string.feedback_to_filmr_android_version))
        append(": ")
        append(Build.VERSION.RELEASE)
        append("\n")
        append(getString(R.string.feedback_to_filmr_capacity))
        append(": ")
        append(capacityText)
        append("\n")
        append(getString(R.string.feedback_to_filmr_available))
        append(": ")
        append(availableText)
        append("\n")
        append(getString(R.string.feedback_to_filmr_language))
        append(": ")
        append(Locale.getDefault().language)
        append("\n")

        toString()
    }
    return feedbackText
}


/**
 * When the model starts with the manufacturer, only the model is used, e.g. "fooX1" gives "FooX1";
 * otherwise manufacturer "foo" and model "X1" give "Foo X1".
 */
private fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    fun Char.capitalize(): String {
        val c = this
        return if (c.isLowerCase())
            c.titlecase(Locale.US)
        else
            c.toString()
    }

    return if (model.startsWith(manufacturer)) {
        model.replaceFirstChar { it.capitalize() }
    } else {
        "${manufacturer.replaceFirstChar { it.capitalize() }} $model"
    }
}

/**
 * Total size in bytes of the filesystem holding the data directory.
 */
private fun getDeviceStorageCapacity(): Long {
    val stat = StatFs(Environment.getDataDirectory().absolutePath)
    return stat.totalBytes
}

/**
 * Available bytes are block size times available blocks, e.g. 4096 × 1000 = 4096000.
 */
private fun getAvailableInternalMemorySizeBytes(): Long {
    val stat = StatFs(Environment.getExternalStorageDirectory().path)
    val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
    return bytesAvailable
}
