/*
 * Public fields filled from a media store record. The two checks compare mediaType with the
 * MediaStore file-type constants, so any other type counts as neither video nor image.
 */
package com.torrozo.videoeditor.model;

import android.provider.MediaStore;

/**
 * One photo or video of the device's media store, as the gallery and the camera import read it.
 */
public class MediaFileInfo {
    public long id;
    public String path;
    public String thumbPath;
    /**
     * MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO.
     */
    public int mediaType;
    public String mimeType;
    public int width;
    public int height;
    public int durationMs;
    public int rotation;

    public boolean isVideo() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public boolean isImage() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }
}
