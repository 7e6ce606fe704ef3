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
import com.torrozo.videoeditor.transcoding.Transcoder;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.Logger;

import java.io.File;

/**
 * Exports the project into a video file and hands it on: to the gallery (Movies/Filmr), to the system share
 * sheet or to Instagram. The export runs the Transcoder on a background task, one at a time. Its file is kept
 * as the project's compiled path, which every edit of the project clears, so sharing again reuses it until then.
 * An export that ends while the screen is paused is handed on when the screen resumes.
 */
public class ShareManager {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String VIDEO_MIME = "video/mp4";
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

    public boolean isSharing() {
        return mExportTask != null;
    }

    public void saveToGallery() {
        Logger.logUserAction("Share.Save to gallery");
        export(paths -> {
            for (String path : paths) {
                FileUtil.copyShareFileToSD(new File(path));
            }
            mBaseActivityCallback.showSuccessToast(getContext().getString(R.string.share_saved));
        });
    }

    public void share() {
        Logger.logUserAction("Share.Other apps");
        export(paths -> startActivity(Intent.createChooser(sendIntent(paths), getContext().getString(R.string.share_chooser_title))));
    }

    public void shareToInstagram() {
        Logger.logUserAction("Share.Instagram");
        export(paths -> startActivity(sendIntent(paths).setPackage(INSTAGRAM_PACKAGE)));
    }

    public void onResume() {
        mPaused = false;
        if (mPendingHandOn != null) {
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
            mExportTask.cancel(true);
            mExportTask = null;
        }
        mPendingHandOn = null;
    }

    private void export(Target target) {
        if (mExportTask != null) {
            return;
        }
        notifyStarted();
        String[] compiledPaths = mProject.getCompiledProjectPath();
        if (compiledPaths.length > 0 && FileUtil.areExist(compiledPaths)) {
            onExported(compiledPaths, target);
            return;
        }
        mExportTask = new ExportTask(target);
        mExportTask.execute();
    }

    private void onExported(String[] paths, Target target) {
        notifyFinished(paths);
        Runnable handOn = () -> target.handOn(paths);
        if (mPaused) {
            mPendingHandOn = handOn;
        } else {
            handOn.run();
        }
    }

    private Intent sendIntent(String[] paths) {
        Context context = getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, new File(paths[0]));
        return new Intent(Intent.ACTION_SEND)
                .setType(VIDEO_MIME)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
     * Writes the project's video parts into one new file of the work folder.
     */
    private class ExportTask extends SteyAsyncTask<Void, Float, String[]> {

        private final Target mTarget;

        ExportTask(Target target) {
            mTarget = target;
        }

        @Override
        protected String[] backgroundTask(Void... params) throws Throwable {
            String path = FileUtil.createVideoAbsPath();
            Transcoder transcoder = new Transcoder();
            transcoder.setOutFilePath(path);
            transcoder.setProgressListener(progress -> publishProgress(progress));
            transcoder.transcodeProject(mProject);
            return new String[]{path};
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            notifyProgress(values[values.length - 1]);
        }

        @Override
        protected void onSuccess(String[] paths) {
            mExportTask = null;
            mProject.setCompiledProjectPath(paths);
            onExported(paths, mTarget);
        }

        @Override
        protected void onError(Throwable t) {
            mExportTask = null;
            Logger.i("Export failed: " + t);
            notifyError(t);
            mBaseActivityCallback.showErrorToast(getContext().getString(R.string.share_error));
        }
    }
}
