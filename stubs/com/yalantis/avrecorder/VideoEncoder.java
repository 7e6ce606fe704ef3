// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): the encoder that turns the
// preview frames into the output file. Encoding is the device's: this stand-in opens the output file, counts the
// frames it is given and, when stopped, reports the file through the handler. It writes no picture data.
package com.yalantis.avrecorder;

import java.io.File;
import java.io.IOException;

public class VideoEncoder {

    private final CameraHandler mHandler;
    private File mOutputFile;
    private int mWidth;
    private int mHeight;
    private int mFrames;

    public VideoEncoder(CameraHandler handler) {
        mHandler = handler;
    }

    public void startRecording(File outputFile, int width, int height, VideoConfig config) {
        mOutputFile = outputFile;
        mWidth = width;
        mHeight = height;
        mFrames = 0;
        try {
            File parent = outputFile.getParentFile();
            if (parent != null) parent.mkdirs();
            outputFile.createNewFile();
        } catch (IOException e) {
            mOutputFile = null;
            mHandler.sendEncodingError(e);
        }
    }

    public void frameAvailable(long timestampNs) {
        if (mOutputFile != null) mFrames++;
    }

    public int getFrameCount() {
        return mFrames;
    }

    public boolean isRecording() {
        return mOutputFile != null;
    }

    public void stopRecording() {
        if (mOutputFile == null) {
            return;
        }
        VideoRecording recording = new VideoRecording(mOutputFile, mWidth, mHeight);
        mOutputFile = null;
        mHandler.sendEncodingCompleted(recording);
    }
}
