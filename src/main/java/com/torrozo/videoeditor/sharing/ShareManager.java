/*
 * Each share method calls export with a Target that says how to hand the files on. export either
 * reuses the compiled files or starts an ExportTask. onExported then notifies the listeners and
 * runs the hand-off at once, or holds it until onResume. Only one task runs at a time: a request
 * made while one runs is dropped. onDestroy cancels the task and drops any held hand-off.
 */
package com.torrozo.videoeditor.sharing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.SteyAsyncTask;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.transcoding.Transcoder;
import com.torrozo.videoeditor.util.Const;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Exports the project into a video file and hands it on: to the gallery (Movies/Filmr), to the system share
 * sheet, to Instagram or, in pieces, to Instagram Stories. The export runs the Transcoder on a background task, one at a time. Its file is kept
 * as the project's compiled path, which every edit of the project clears, so sharing again reuses it until then.
 * An export that ends while the screen is paused is handed on when the screen resumes.
 */
public class ShareManager {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String VIDEO_MIME = "video/mp4";
    /**
     * Added to the app's package name to form the FileProvider authority, which has to match a
     * provider the app declares.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private interface Target {
        void handOn(String[] paths);
    }

    private final BaseActivityCallback mBaseActivityCallback;
    private final Project mProject;
    private SharingListener mSharingListener;
    private SharingListener mShareBarListener;

    private ExportTask mExportTask;
    private boolean mPaused;
    /**
     * Set when an export ends while paused; onResume runs it and clears it.
     */
    private Runnable mPendingHandOn;

    public ShareManager(BaseActivityCallback baseActivityCallback, Project project) {
        mBaseActivityCallback = baseActivityCallback;
        mProject = project;
    }

    public void setSharingListener(SharingListener sharingListener) {
        mSharingListener = sharingListener;
    }

    /**
     * The share bar's own listener (its progress), told after the screen's.
     */
    public void setShareBarListener(SharingListener shareBarListener) {
        mShareBarListener = shareBarListener;
    }

    public void saveToGallery() {
        Logger.logUserAction("Share.Save to gallery");
        export(paths -> {
            for (String path : paths) {
                FileUtil.copyShareFileToSD(new File(path));
            }
            mBaseActivityCallback.showSuccessToast(getContext().getString(R.string.share_saved));
        }, false);
    }

    public void share() {
        Logger.logUserAction("Share.Other apps");
        export(paths -> startActivity(Intent.createChooser(sendIntent(paths), getContext().getString(R.string.share_chooser_title))), false);
    }

    public void shareToInstagram() {
        Logger.logUserAction("Share.Instagram");
        // The same send intent, limited to the Instagram package; if no app handles it,
        // startActivity shows the no-app toast.
        export(paths -> startActivity(sendIntent(paths).setPackage(INSTAGRAM_PACKAGE)), false);
    }

    /**
     * Instagram Stories take the video in pieces of INSTA_STORIES_VIDEO_PIECE_LENGTH_SEC, in order; a last piece
     * shorter than MINIMAL_VIDEO_PIECE_LENGTH_MS is left out. The pieces are written into the gallery's folder.
     */
    public void shareToInstagramStories() {
        Logger.logUserAction("Share.Instagram Stories");
        export(paths -> {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                uris.add(uriOf(path));
            }
            // Sends all pieces in one ACTION_SEND_MULTIPLE, with read permission on their content
            // URIs.
            startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE)
                    .setType(VIDEO_MIME)
                    .setPackage(INSTAGRAM_PACKAGE)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }, true);
    }

    public void onResume() {
        mPaused = false;
        if (mPendingHandOn != null) {
            // Cleared before running, so the same hand-off never runs twice.
            Runnable handOn = mPendingHandOn;
            mPendingHandOn = null;
            handOn.run();
        }
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        if (mExportTask != null) {
            // Cancels the running export and forgets it and any held hand-off, so nothing is
            // handed on after the screen is gone.
            mExportTask.cancel(true);
            mExportTask = null;
        }
        mPendingHandOn = null;
    }

    private void export(Target target, boolean forStories) {
        // A share asked for while an export runs is dropped without notice.
        if (mExportTask != null) {
            return;
        }
        notifyStarted();
        String[] compiledPaths = mProject.getCompiledProjectPath();
        // Stories always export again, since their pieces never become the compiled path. Other
        // shares reuse the compiled files while all of them still exist, skipping the task.
        if (!forStories && compiledPaths.length > 0 && FileUtil.areExist(compiledPaths)) {
            onExported(compiledPaths, target);
            return;
        }
        mExportTask = new ExportTask(target, forStories);
        mExportTask.execute();
    }

    private void onExported(String[] paths, Target target) {
        // Listeners hear of the finish even while paused; only the hand-off waits.
        notifyFinished(paths);
        Runnable handOn = () -> target.handOn(paths);
        if (mPaused) {
            mPendingHandOn = handOn;
        } else {
            handOn.run();
        }
    }

    private Intent sendIntent(String[] paths) {
        // Only the first path is sent; exports that are not for Stories have exactly one.
        return new Intent(Intent.ACTION_SEND)
                .setType(VIDEO_MIME)
                .putExtra(Intent.EXTRA_STREAM, uriOf(paths[0]))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private Uri uriOf(String path) {
        Context context = getContext();
        // FileProvider gives a content URI that the receiving app can read with the granted
        // permission; the file must lie under a path the provider is set up for.
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, new File(path));
    }

    private void startActivity(Intent intent) {
        try {
            mBaseActivityCallback.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mBaseActivityCallback.showErrorToast(getContext().getString(R.string.share_no_app));
        }
    }

    private Context getContext() {
        return mBaseActivityCallback.getContext();
    }

    private void notifyStarted() {
        if (mSharingListener != null) mSharingListener.onStarted();
        if (mShareBarListener != null) mShareBarListener.onStarted();
    }

    private void notifyProgress(float progress) {
        if (mSharingListener != null) mSharingListener.onProgress(progress);
        if (mShareBarListener != null) mShareBarListener.onProgress(progress);
    }

    private void notifyFinished(String[] paths) {
        if (mSharingListener != null) mSharingListener.onFinished(true, paths);
        if (mShareBarListener != null) mShareBarListener.onFinished(true, paths);
    }

    private void notifyError(Throwable t) {
        if (mSharingListener != null) mSharingListener.onError(t);
        if (mShareBarListener != null) mShareBarListener.onError(t);
    }

    /**
     * Writes the project's video parts into one new file of the work folder, or for Stories into its pieces.
     */
    private class ExportTask extends SteyAsyncTask<Void, Float, String[]> {

        private final Target mTarget;
        private final boolean mForStories;

        ExportTask(Target target, boolean forStories) {
            mTarget = target;
            mForStories = forStories;
        }

        @Override
        protected String[] backgroundTask(Void... params) throws Throwable {
            Transcoder transcoder = new Transcoder();
            if (!mForStories) {
                String path = FileUtil.createVideoAbsPath();
                transcoder.setOutFilePath(path);
                transcoder.setProgressListener(progress -> publishProgress(progress));
                transcoder.transcodeProject(mProject);
                return new String[]{path};
            }
            // The length to split is the sum of the video parts' real durations.
            long durationMs = 0;
            for (VideoPart part : mProject.getVideoParts()) {
                durationMs += part.getRealDurationMs();
            }
            long pieceMs = Const.Sharing.INSTA_STORIES_VIDEO_PIECE_LENGTH_SEC * 1000L;
            // Full pieces, plus one for a remainder at least the minimal length, and at least one
            // in all; e.g. if pieces were 15000 ms and the minimum 1000 ms, 40000 ms would give 2
            // full pieces and a 10000 ms remainder, so 3.
            int count = (int) (durationMs / pieceMs);
            if (durationMs % pieceMs >= Const.Sharing.MINIMAL_VIDEO_PIECE_LENGTH_MS || count == 0) {
                count++;
            }
            String[] paths = FileUtil.createShareSteyFilesAbsPaths(count);
            for (int i = 0; i < count; i++) {
                final int piece = i;
                final int pieces = count;
                transcoder.setOutFilePath(paths[i]);
                // Overall progress: piece i of n at progress p reports (i + p) / n; e.g. the
                // second of 3 pieces, half done, gives 0.5.
                transcoder.setProgressListener(progress -> publishProgress((piece + progress) / pieces));
                // Each piece covers the project from i to i + 1 piece lengths, so the last window
                // can end past the video length.
                transcoder.transcodeProject(mProject, i * pieceMs, (i + 1) * pieceMs);
            }
            return paths;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            // Only the newest of the batched values is passed on.
            notifyProgress(values[values.length - 1]);
        }

        @Override
        protected void onSuccess(String[] paths) {
            // Cleared first, so a share started from the hand-off is not dropped.
            mExportTask = null;
            if (!mForStories) {
                // Only full exports become the compiled path that export reuses.
                mProject.setCompiledProjectPath(paths);
            }
            onExported(paths, mTarget);
        }

        @Override
        protected void onError(Throwable t) {
            // Cleared so the user can try again; the error goes to both listeners and to a toast,
            // and no hand-off runs.
            mExportTask = null;
            Logger.i("Export failed: " + t);
            notifyError(t);
            mBaseActivityCallback.showErrorToast(getContext().getString(R.string.share_error));
        }
    }
}
