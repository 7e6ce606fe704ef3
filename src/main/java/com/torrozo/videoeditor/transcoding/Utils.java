/*
 * Reads a video's width, height, rotation and duration through a MediaMetadataRetriever that each
 * call creates, uses once and releases in finally. Missing or non-numeric metadata turns into 0
 * through parse, so callers get numbers rather than nulls.
 */
package com.torrozo.videoeditor.transcoding;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * What a video file says about itself: its frame size (as displayed, rotation applied) and its duration.
 */
public final class Utils {

    private Utils() {}

    public static Point getVideoResolution(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A rotation of 90 or 270 swaps the sides, so a 1920x1080 frame stored with rotation
            // 90 comes back as 1080x1920.
            return rotation % 180 == 0 ? new Point(width, height) : new Point(height, width);
        } finally {
            release(retriever);
        }
    }

    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // An unreadable file or a failing retriever gives a duration of 0 instead of an
            // exception.
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Errors on release are dropped so they cannot replace the returned result or an exception
     * already on its way out.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
