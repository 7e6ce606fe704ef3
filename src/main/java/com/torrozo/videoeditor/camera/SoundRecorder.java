/*
 * Starts and stops a background thread that copies microphone samples into the file of a Recording
 * obtained from the RecordingsManager. recording(true) asks for the file and starts the thread.
 * recording(false) clears the volatile flag that keeps the read loop running, waits for the thread
 * and only then returns the Recording through onRecorded.
 */
package com.torrozo.videoeditor.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Records the microphone into a raw PCM file (16-bit mono, SAMPLE_RATE Hz) while a clip is recorded, for cameras
 * whose recorder writes no sound; the clip's save encodes it next to the video.
 */
public class SoundRecorder implements ISoundRecorder {

    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 1;

    private final RecordingsManager mRecordingsManager;
    private volatile boolean mRecording;
    private Thread mThread;
    private Recording mCurrentRecording;

    public SoundRecorder(RecordingsManager recordingsManager) {
        mRecordingsManager = recordingsManager;
    }

    @Override
    public void recording(boolean enabled) {
        // A repeated call with the same value does nothing, so a stop without a start never
        // reaches join on a null thread.
        if (enabled == mRecording) {
            return;
        }
        mRecording = enabled;
        if (enabled) {
            mCurrentRecording = mRecordingsManager.createNewRecording(Recording.Type.SOUND);
            final String path = mCurrentRecording.getRecordingPath();
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(path);
                }
            }, "SoundRecorder");
            mThread.start();
        } else {
            try {
                // Waiting here means the output stream is closed and the audio recorder released
                // before onRecorded sees the file. An interrupt ends the wait early and restores
                // the thread's interrupt flag.
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mRecordingsManager.onRecorded(mCurrentRecording);
        }
    }

    private void record(String path) {
        // Each read uses at least 4096 bytes. At 16-bit mono and 44100 Hz, 4096 bytes hold 2048
        // samples, which is about 46 ms of sound.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(path)) {
            audioRecord.startRecording();
            while (mRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A read of 0 bytes just loops again; a negative value is an AudioRecord error
                // code and ends the recording early, keeping what has been written so far.
                if (read > 0) {
                    out.write(buffer, 0, read);
                } else if (read < 0) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Sound recording failed");
        } finally {
            try {
                // stop() throws IllegalStateException on a recorder that never initialised; the
                // exception is ignored so that release() still runs.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
        }
    }

    @Override
    public boolean isEncoding() {
        return mRecording;
    }
}
