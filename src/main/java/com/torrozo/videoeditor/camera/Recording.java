/*
 * Immutable description of one recorded file: its type, its path and, for video, its frame size.
 * Instances come either from the two factories, which know only a path, or from the VideoRecording
 * constructor, which also copies the recorder's width and height.
 */
package com.torrozo.videoeditor.camera;

import com.yalantis.avrecorder.VideoRecording;

/**
 * One recorded file: the video of a clip or its sound recorded separately. A video recording knows its frame
 * size once the recorder has finished it.
 */
public class Recording {

    public enum Type {
        VIDEO, SOUND
    }

    private final Type type;
    private final String recordingPath;
    /**
     * -1 means unknown; the value stays -1 for sound recordings and for video recordings built
     * from a path alone.
     */
    private int width = -1;
    private int height = -1;

    private Recording(Type type, String recordingPath) {
        this.type = type;
        this.recordingPath = recordingPath;
    }

    public Recording(VideoRecording videoRecording) {
        this(Type.VIDEO, videoRecording.getFile().getAbsolutePath());
        width = videoRecording.getWidth();
        height = videoRecording.getHeight();
    }

    public static Recording newVideoRecording(String path) {
        return new Recording(Type.VIDEO, path);
    }

    public static Recording newSoundRecording(String path) {
        return new Recording(Type.SOUND, path);
    }

    public String getRecordingPath() {
        return recordingPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVideo() {
        return type == Type.VIDEO;
    }

    public boolean isSound() {
        return type == Type.SOUND;
    }
}
