package com.torrozo.videoeditor.camera;

import android.media.MediaRecorder;

import timber.log.Timber;

/**
 * Records the microphone into an AAC file while a clip is recorded, for cameras whose recorder writes no sound.
 */
public class SoundRecorder implements ISoundRecorder {

    private final RecordingsManager mRecordingsManager;
    private MediaRecorder mMediaRecorder;
    private Recording mRecording;

    public SoundRecorder(RecordingsManager recordingsManager) {
        mRecordingsManager = recordingsManager;
    }

    @Override
    public void recording(boolean enabled) {
        if (enabled == isEncoding()) {
            return;
        }
        if (enabled) {
            mRecording = mRecordingsManager.createNewRecording(Recording.Type.SOUND);
            mMediaRecorder = new MediaRecorder();
            try {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setOutputFile(mRecording.getRecordingPath());
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (Exception e) {
                Timber.e(e, "Sound recording failed to start");
                mMediaRecorder.release();
                mMediaRecorder = null;
                mRecordingsManager.onRecorded(null);
            }
        } else {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Timber.e(e, "Sound recording stopped before any data");
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            mRecordingsManager.onRecorded(mRecording);
        }
    }

    @Override
    public boolean isEncoding() {
        return mMediaRecorder != null;
    }
}
