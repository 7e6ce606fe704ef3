/*
 * Wraps ActivityCompat and ContextCompat: the has methods check the current grant state, the
 * request methods show the system dialog, and the is-granted methods read the results the activity
 * later receives. Each group is one fixed array, so checking and requesting always cover the same
 * permissions.
 */
package com.torrozo.videoeditor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the camera (request code 0) and of the storage for the gallery (request code 1):
 * from Android 13 (API 33) on, the media the old editor reads (the gallery's videos and photos, the Music
 * tab's songs), before it read and write external storage; BaseActivity.onRequestPermissionsResult routes
 * the answers by these codes.
 */
public final class PermissionsHelper {

    public static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0;
    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Recording needs both; lacking either one fails the camera check.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Chosen once at class load from the running SDK level; on API 33 and up the external storage
     * pair is replaced by the three per-media read permissions.
     */
    private static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionsHelper() {}

    public static boolean hasCameraPermissions(Context context) {
        return hasAll(context, CAMERA_PERMISSIONS);
    }

    public static boolean hasStoragePermissions(Context context) {
        return hasAll(context, STORAGE_PERMISSIONS);
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, CAMERA_PERMISSIONS_REQUEST_CODE);
    }

    public static void requestStoragePermissionForGallery(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, STORAGE_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Both result checks share allGranted, since only the request code tells the two requests
     * apart.
     */
    public static boolean isCameraPermissionsGranted(int[] grantResults) {
        return allGranted(grantResults);
    }

    public static boolean isStoragePermissionsGranted(int[] grantResults) {
        return allGranted(grantResults);
    }

    /**
     * Returns false at the first permission not granted; an empty array would count as granted.
     */
    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean allGranted(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
