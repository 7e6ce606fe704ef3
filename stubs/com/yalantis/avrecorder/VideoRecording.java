// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): a finished video file and
// its frame size.
package com.yalantis.avrecorder;

import java.io.File;

public class VideoRecording {

    private final File file;
    private final int width;
    private final int height;

    public VideoRecording(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public File getFile() {
        return file;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
