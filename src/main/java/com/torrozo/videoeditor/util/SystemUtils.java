/*
 * Static Android helpers that each stand alone; most intent launches go through startOrLog, which
 * adds FLAG_ACTIVITY_NEW_TASK and logs instead of throwing when no app can handle the intent.
 */
package com.torrozo.videoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.IOException;

import timber.log.Timber;

/**
 * Device helpers: links to the store, Instagram, mail and share intents, free internal storage, wake locks and
 * the rotation stored in a photo's EXIF data.
 */
public final class SystemUtils {

    private static final String INSTAGRAM_URL = "https://www.instagram.com/";
    private static final String MARKET_URL = "market://details?id=";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    private SystemUtils() {}

    public static void openLink(Context context, String url) {
        startOrLog(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openFilmrOnGooglePlay(Context context) {
        try {
            // Started directly rather than through startOrLog so that a missing store app throws
            // and reaches the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Opens the same package's store page in a browser when no app handles the market
            // scheme.
            openLink(context, PLAY_STORE_URL + context.getPackageName());
        }
    }

    public static void openFilmrOnInstagram(Context context) {
        openLink(context, INSTAGRAM_URL);
    }

    public static void sendText(Context context, String title, String text) {
        // Wrapped in a chooser so the user picks the receiving app even if a default is set.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startOrLog(context, Intent.createChooser(intent, title));
    }

    public static void composeEmail(Context context, String[] addresses, String text) {
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps; the addresses go in as the
        // recipient array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, addresses)
                .putExtra(Intent.EXTRA_TEXT, text);
        startOrLog(context, intent);
    }

    public static String getSystemInfoSummaryForUserFeedback(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e);
        }
        // Leading blank lines and a divider leave room for the user's message above; the version
        // stays empty if the package lookup fails.
        return "\n\n\n-----\nApp version: " + version
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static long getAvailableInternalMemorySizeBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large volumes do not overflow; example: 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off and has no timeout, so the
        // caller must hand it back to releseWakeLock.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire();
        return wakeLock;
    }

    public static void releseWakeLock(PowerManager.WakeLock wakeLock) {
        // Tolerates null and a lock no longer held, since releasing an unheld reference-counted
        // lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) that the photo's EXIF orientation asks for; 0 when it has none.
     */
    public static int getExifOrientation2(String path) {
        try {
            // A missing orientation tag reads as normal and maps to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here, so flips are reported as no
                // rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    public static float displayWidthToHeightAspectRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080x1920 portrait display gives 0.5625.
        return (float) metrics.widthPixels / metrics.heightPixels;
    }

    private static void startOrLog(Context context, Intent intent) {
        try {
            // NEW_TASK lets a non-Activity context, such as the application, start the activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No activity for %s", intent);
        }
    }
}
