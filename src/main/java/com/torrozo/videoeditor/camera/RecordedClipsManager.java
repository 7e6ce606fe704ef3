/*
 * Keeps the session's clips in a SparseArray keyed by position, seeded from the videos stored in
 * the data manager. New clips are appended at position size, and getLastIndex is size - 1, so it
 * points at the last clip only while the keys stay contiguous. saveVideos runs
 * SaveVideoPartsAsyncTask in the background. That task transcodes each clip that has no VideoPart
 * yet into a new file, stores the resulting part, and shows combined progress in a dialog while
 * holding a wake lock. The ActionListener is told of success or failure, and the dialog and wake
 * lock are released on success, error and cancel.
 */
package com.torrozo.videoeditor.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.PowerManager;
import android.util.SparseArray;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.SteyAsyncTask;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.transcoding.NoResourcesForCreateCodecException;
import com.torrozo.videoeditor.transcoding.ProgressListener;
import com.torrozo.videoeditor.transcoding.Transcoder;
import com.torrozo.videoeditor.transcoding.Utils;
import com.torrozo.videoeditor.util.DialogUtil;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.MultiProgressCounter;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.OneAudioPlayer;
import com.torrozo.videoeditor.util.SystemUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class RecordedClipsManager {

    /**
     * Clips keyed by position; the keys run 0..size-1 after init and after each createNewClip.
     */
    private SparseArray<Clip> videoByProgressIndex = new SparseArray<>();
    private File mWorkFolder;
    /**
     * Number of clips restored at construction, used to count only the clips added in this
     * session.
     */
    private final int mNumOfOldClips;
    private boolean mLastPartMarked;
    private ClipsNumberChangeListener mClipsNumberChangeListener;

    public RecordedClipsManager(File workFolder) {
        mWorkFolder = workFolder;
        init();
        // Captured right after the first init, so later init calls do not change it.
        mNumOfOldClips = videoByProgressIndex.size();
    }

    public void clear() {
        videoByProgressIndex.clear();
    }

    public int getNumOfClipsRecorded() {
        return videoByProgressIndex.size();
    }

    public int getNumOfClipsRecordedInCurrSession() {
        // Clamped at 0. For example, 3 restored clips with one removed leave size 2, and 2 - 3 =
        // -1 is reported as 0.
        int result = videoByProgressIndex.size() - mNumOfOldClips;
        if (result < 0) {
            return 0;
        }
        return result;
    }

    public void init() {
        // Reloads from storage and replaces all clips, keyed 0..n-1 in the stored order, then
        // clears the mark on the last part.
        List<VideoPart> recovered = App.get().dataManager.getSteyVideos();
        clear();
        for (int i = 0; i < recovered.size(); i++) {
            videoByProgressIndex.put(i, new Clip(recovered.get(i)));
        }
        mLastPartMarked = false;
    }

    public File createNewVideoClip() {
        return new File(mWorkFolder, FileUtil.createSteyVideoName());
    }

    public File createNewSound() {
        return new File(mWorkFolder, FileUtil.createSteySoundRecordName());
    }

    public Clip createNewClip(boolean isHasSoundInSeparateFile) {
        // Appends after the last index; for example, with clips at 0..2 the new one goes to 3.
        int position = getLastIndex() + 1;
        Clip clip = new Clip(isHasSoundInSeparateFile);
        videoByProgressIndex.put(position, clip);

        // The listener receives the new total, which includes the still-empty clip just added.
        if (mClipsNumberChangeListener != null) {
            mClipsNumberChangeListener.onClipsNumberChanged(getNumOfClipsRecorded());
        }

        return clip;
    }

    public void removePart(int position) {
        // Removing an absent position changes nothing. A present clip loses its saved part file,
        // its database entry and its recording files.
        Clip clip = videoByProgressIndex.get(position);
        videoByProgressIndex.remove(position);
        if (clip != null)
            clip.deleteFiles();
    }

    public void removeLastPart() {
        // Clears the mark before removing, so the next last part starts unmarked.
        setLastPartMarked(false);
        removePart(getLastIndex());
    }

    public Clip getLastPart() {
        // Returns null when there are no clips, because the index is then -1.
        return videoByProgressIndex.get(getLastIndex());
    }

    public int getLastIndex() {
        return videoByProgressIndex.size() - 1;
    }

    public boolean isLastPartMarked() {
        return mLastPartMarked;
    }

    public void setLastPartMarked(boolean lastPartMarked) {
        this.mLastPartMarked = lastPartMarked;
    }

    public void setClipsNumberChangeListener(ClipsNumberChangeListener clipsNumberChangeListener) {
        this.mClipsNumberChangeListener = clipsNumberChangeListener;
    }

    void saveVideos(ActionListener actionListener, BaseActivityCallback baseActivityCallback) {
        // The task receives the live SparseArray rather than a copy, so it saves the clips as they
        // are when it runs; the log counts all clips, old and new.
        SaveVideoPartsAsyncTask saveVideoPartsAsyncTask =
                new SaveVideoPartsAsyncTask(videoByProgressIndex, this, actionListener, baseActivityCallback);
        saveVideoPartsAsyncTask.execute();
        Logger.logNumOfVideosImportedFromCameraEvent(getNumOfClipsRecorded());
    }

    public interface ClipsNumberChangeListener {
        void onClipsNumberChanged(int numberOfClips);
    }

    public static class SaveVideoPartsAsyncTask extends SteyAsyncTask<Void, Integer, Void> {

        /**
         * Tag for the wake lock that keeps the device awake while saving.
         */
        private static final String STEY_LOCK = "STEY_LOCK";
        private SparseArray<Clip> videoByProgressIndex;
        /**
         * Dialog progress scale; the counter's value is multiplied by 100 before publishing to
         * match it.
         */
        private static final int MAX_PROGRESS = 100;
        private BaseActivityCallback mBaseActivityCallback;
        private ActionListener mActionListener;
        private RecordedClipsManager recordedClipsManager;
        private MultiProgressCounter mProgressCounter;
        private PowerManager.WakeLock wakeLock;

        public SaveVideoPartsAsyncTask(SparseArray<Clip> videoByProgressIndex, RecordedClipsManager recordedClipsManager,
                                       ActionListener actionListener, BaseActivityCallback baseActivityCallback) {
            this.videoByProgressIndex = videoByProgressIndex;
            this.recordedClipsManager = recordedClipsManager;
            this.mBaseActivityCallback = baseActivityCallback;
            this.mActionListener = actionListener;
            // One progress slot per clip present when the task is created.
            mProgressCounter = new MultiProgressCounter(videoByProgressIndex.size());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Acquired before any work starts and released in onTranscodeFinised on every way the
            // task ends.
            wakeLock = SystemUtils.acquireWakeLock(mBaseActivityCallback.getContext(), STEY_LOCK);
            Timber.d("showProgress from RecordedClipsManager");
            // Opens the import progress dialog and sets it to 0 before the background work
            // publishes updates.
            mBaseActivityCallback.showProgress(false, false, R.string.importing_video, MAX_PROGRESS, null);
            mBaseActivityCallback.setDialogProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Timber.d("onProgressUpdate() " + values.length + " ; " + values[0]);
            mBaseActivityCallback.setDialogProgress(values[0]);
        }

        @Override
        protected Void backgroundTask(Void... voids) throws Throwable {
            // Visits only keys 0..size-1, so it relies on the positions being contiguous.
            int loopCount = videoByProgressIndex.size();
            for (int i = 0; i < loopCount; i++) {
                Clip clip = videoByProgressIndex.get(i);
                // Each slot starts at 0 with a value of the clip's duration in ms for clips still
                // to transcode, and 2 for saved parts. A non-positive duration is logged and
                // replaced by 1000.
                int dialog = clip.getVideoPart() == null ? (int) clip.getDurationMs() : 2;
                if (dialog <= 0) {
                    Timber.e(new Exception("Incorrect initialization!"));
                    dialog = 1000;
                }
                mProgressCounter.onProgressUpdate(i, 0L, dialog);
            }
            // One Transcoder is created on the first clip that needs it and reused for the rest.
            Transcoder transcoder = null;
            VideoPart part;
            for (int i = 0; i < loopCount; i++) {
                final Clip clip = videoByProgressIndex.get(i);
                // An unrecorded clip is only logged; the loop still tries to save it.
                if (!clip.isRecorded()) {
                    Timber.e(new Exception("Try to save not recorded clip"));
                }

                if (clip.getVideoPart() == null) {
                    if (transcoder == null) {
                        transcoder = new Transcoder();
                    }
                    // Each transcoded clip gets a fresh output path, and the listener captures
                    // this clip's index so its progress lands in its own slot.
                    String outputFilePath = FileUtil.createVideoAbsPath();
                    transcoder.setOutFilePath(outputFilePath);
                    final int currPos = i;
                    transcoder.setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            mProgressCounter.onProgressUpdate(currPos, progress);
                            // Scales the counter's value by 100 to match MAX_PROGRESS.
                            publishProgress((int) (mProgressCounter.getProgressPercent() * 100));
                        }
                    });
                    transcoder.transcodeClip(clip);

                    // New parts are stored with the default width and height for
                    // AspectRatio.PORT_9to16, not with the recording's own size.
                    int width = AspectRatio.getDefaultWidth(AspectRatio.PORT_9to16);
                    int height = AspectRatio.getDefaultHeight(AspectRatio.PORT_9to16);
                    // Takes the shorter of the clip's duration and the output file's duration. If
                    // that is 0, it falls back to the audio player's reading of the output, then
                    // to the clip's own duration.
                    long duration = Math.min(clip.getDurationMs(), Utils.getDuration(outputFilePath));
                    if (duration == 0) {
                        duration = OneAudioPlayer.getInstance().getDuration(outputFilePath);
                    }
                    if (duration == 0) {
                        duration = clip.getDurationMs();
                    }
                    part = new VideoPart(i, new File(outputFilePath), width, height, duration, false);
                    // Setting the part before deleting the recordings keeps the clip recorded
                    // through its VideoPart once its recording files are gone.
                    clip.setVideoPart(part);
                    clip.deleteRecordings();
                    // The media scan result is only logged; saving continues without waiting for
                    // it.
                    MediaScannerConnection.scanFile(
                            App.getContext(), new String[]{outputFilePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Timber.d("onScanCompleted");
                                }
                            });
                    App.get().removeVal("last_tab");
                } else {
                    part = clip.getVideoPart();
                }
                // An empty or missing output file is logged but still stored.
                if (part.getFile().length() <= 0) {
                    Timber.e(new Exception("Import media checking: empty of non-existent file"));
                }
                Logger.logRecordedClipLenEvent(part.getDurationInProjectMs());
                // Every part, new or already saved, is written back, and its slot is marked
                // complete before progress is published.
                App.get().dataManager.updateSteyPart(part);
                mProgressCounter.onProgressUpdate(i, 1.0F);
                publishProgress((int) (mProgressCounter.getProgressPercent() * 100));
            }
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
            // Notifies the listener first, then closes the dialog and releases the wake lock.
            mActionListener.onAction(ActionId.RECORDED_CLIPS_MANAGER_VIDEOS_SAVED);
            onTranscodeFinised();
        }

        @Override
        protected void onError(Throwable th) {
            mActionListener.onAction(ActionId.RECORDED_CLIPS_MANAGER_ERROR_ON_SAVING_VIDEOS);
            onTranscodeFinised();
            // The alert text is chosen by exception type, with a generic import error for any
            // other failure.
            if (th instanceof NoResourcesForCreateCodecException) {
                DialogUtil.alert(mBaseActivityCallback.getContext(), R.string.not_sufficient_codec_resource_error, true, null);
            } else if (th instanceof NoSpaceAvailableException) {
                DialogUtil.alert(mBaseActivityCallback.getContext(), R.string.not_enough_memory, true, null);
            } else {
                DialogUtil.alert(mBaseActivityCallback.getContext(), R.string.error_on_importing_videos, true, null);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation sends no action to the listener; it only closes the dialog and releases
            // the wake lock.
            super.onCancelled();
            onTranscodeFinised();
        }

        private void onTranscodeFinised() {
            mBaseActivityCallback.hideProgress();
            SystemUtils.releseWakeLock(wakeLock);
        }
    }

}
