/*
 * Tracks one camera clip, which is either an already saved VideoPart or a new clip filled by a
 * video Recording plus, when sound goes to a separate file, a sound Recording. setRecording
 * accepts each kind once and fires the listener whenever the new clip is complete. Duration is
 * read from the video recording, or else from the part's file, and then cached. deleteFiles
 * removes the part's file and database entry, then any recording files.
 */
package com.torrozo.videoeditor.camera;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.transcoding.Utils;

import java.io.File;

import timber.log.Timber;

public class Clip {

    private OnClipRecordedListener mOnClipRecordedListener;
    /**
     * Cached duration in milliseconds; -1 means it has not been read yet.
     */
    private long clipDuration = -1;
    private VideoPart videoPart;
    private Recording videoRecording;
    private Recording soundRecording;

    /**
     * When true, a new clip is complete only after both a video and a sound recording have
     * arrived.
     */
    private boolean hasSoundInSeparateFile = false;

    public Clip() {
        this(false);
    }

    public Clip(VideoPart videoPart) {
        this();
        this.videoPart = videoPart;
    }

    public Clip(boolean hasSoundInSeparateFile) {
        this.hasSoundInSeparateFile = hasSoundInSeparateFile;
    }

    public void setVideoPart(VideoPart videoPart) {
        this.videoPart = videoPart;
    }

    public VideoPart getVideoPart() {
        return videoPart;
    }

    public Recording getVideoRecording() {
        return videoRecording;
    }

    public Recording getSoundRecording() {
        return soundRecording;
    }

    public int getVideoRecordingWidth() {
        if (videoRecording == null) {
            return -1;
        }
        return videoRecording.getWidth();
    }

    public int getVideoRecordingHeight() {
        if (videoRecording == null) {
            return -1;
        }
        return videoRecording.getHeight();
    }

    /**
     * @return length of clip in milliseconds
     */
    public long getDurationMs() {
        if (!isRecorded()) {
            throw new RuntimeException("Trying to get duration of not recorded clip");
        }
        // Reads the duration once, preferring the new video recording over the saved part. A
        // result of 0 is cached too, since only a negative value triggers another read.
        if (clipDuration < 0) {
            clipDuration = Utils.getDuration(videoRecording != null
                    ? videoRecording.getRecordingPath() : videoPart.getFile().getAbsolutePath());
        }
        return clipDuration;
    }

    public void setOnClipRecordedListener(OnClipRecordedListener listener) {
        mOnClipRecordedListener = listener;
    }

    public void setRecording(Recording recording) {
        // A second recording of the same kind throws. A recording that is neither video nor sound
        // is stored nowhere but still triggers the completeness check below.
        if (recording.isVideo()) {
            if (videoRecording != null) {
                throw new RuntimeException("Clip already have video record");
            }
            videoRecording = recording;
        } else if (recording.isSound()) {
            if (soundRecording != null) {
                throw new RuntimeException("Clip already have sound record");
            }
            // The sound recording is still kept; the warning only logs that this clip was not
            // created to expect a separate sound file.
            if (!hasSoundInSeparateFile) {
                Timber.w(new Exception("Lost sound from separate file."));
            }
            soundRecording = recording;
        }

        // Fires on every setRecording call while the clip is complete. For example, with
        // hasSoundInSeparateFile false the listener runs as soon as the video arrives, and again
        // if a sound recording is added later.
        if (isRecordedNewClip() && mOnClipRecordedListener != null) {
            mOnClipRecordedListener.onClipRecorded(this);
        }
    }

    public boolean isRecorded() {
        Timber.d("isRecorded() clip video part = " +
                videoPart + ", video recording = " + videoRecording +
                ", sound recording = " + soundRecording + ", hasSoundInSeparateFile = " + hasSoundInSeparateFile);
        // A clip restored from a VideoPart counts as recorded even with no recordings.
        return isRecordedNewClip() || videoPart != null;
    }

    public boolean hasSoundInSeparateFile() {
        return hasSoundInSeparateFile;
    }

    private boolean isRecordedNewClip() {
        // Complete when the video exists and the sound either exists or is not expected in a
        // separate file.
        return videoRecording != null && (soundRecording != null || !hasSoundInSeparateFile);
    }

    public void deleteFiles() {
        if (videoPart != null) {
            // File.delete returns false when the file is absent, which is only logged; the
            // database entry is still removed, keyed by the part id.
            boolean deleted = videoPart.getFile().delete();
            Timber.i("deleteFiles() videoPart " + videoPart.getFile().getName() + (deleted ? " deleted" : " doesn't exist"));
            App.get().dataManager.deleteSteyVideoPart(videoPart.getId());
            videoPart = null;
        }
        deleteRecordings();
    }

    public void deleteRecordings() {
        if (videoRecording != null) {
            boolean deleted = new File(videoRecording.getRecordingPath()).delete();
            Timber.i("deleteRecordings() videoRecording " + videoRecording.getRecordingPath() + (deleted ? " deleted" : " doesn't exist"));
            // Clearing the references lets a later setRecording accept new recordings instead of
            // throwing.
            videoRecording = null;
        }
        if (soundRecording != null) {
            boolean deleted = new File(soundRecording.getRecordingPath()).delete();
            Timber.i("deleteRecordings() soundRecording " + soundRecording.getRecordingPath() + (deleted ? " deleted" : " doesn't exist"));
            soundRecording = null;
        }
    }

    public interface OnClipRecordedListener {
        void onClipRecorded(Clip clip);
    }
}
