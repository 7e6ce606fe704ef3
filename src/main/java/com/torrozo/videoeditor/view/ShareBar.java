/*
 * onFinishInflate looks up the progress bar and four buttons, so this bar must come from a layout
 * that contains them before any other method runs. setShareManager registers this view as the
 * manager's sharing listener and wires three buttons to it; the fourth button gets its action
 * separately. The manager's callbacks drive the UI: start disables the buttons and shows progress
 * at zero, progress moves it, and finish or error hides it and enables the buttons again.
 * Lifecycle calls pass through to the manager, which must be set first.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.PauseResumeListener;
import com.torrozo.videoeditor.sharing.ShareManager;
import com.torrozo.videoeditor.sharing.SharingListener;

/**
 * The share tab's bar: save to the gallery, Instagram, Instagram Stories and other apps, the watermark switch,
 * and the export's progress. While a share runs its buttons are off. The Instagram button's action is the screen's.
 * It pauses and resumes with the tab that shows it.
 */
public class ShareBar extends LinearLayout implements SharingListener, PauseResumeListener {

    /**
     * The progress bar's range: a 0 to 1 fraction is scaled by it, so 0.25 becomes 250, giving
     * steps of a tenth of a percent.
     */
    private static final int PROGRESS_MAX = 1000;

    private ShareManager mShareManager;
    private ProgressBar mProgressBar;
    private View mSaveButton, mInstagramButton, mStoriesButton, mOtherButton;

    public ShareBar(final Context context) {
        super(context);
    }

    public ShareBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (ProgressBar) findViewById(R.id.share_progress);
        mProgressBar.setMax(PROGRESS_MAX);
        mSaveButton = findViewById(R.id.share_save);
        mInstagramButton = findViewById(R.id.share_instagram);
        mStoriesButton = findViewById(R.id.share_stories);
        mOtherButton = findViewById(R.id.share_other);
    }

    public void setShareManager(ShareManager shareManager) {
        mShareManager = shareManager;
        mShareManager.setShareBarListener(this);
        mSaveButton.setOnClickListener(v -> mShareManager.saveToGallery());
        mStoriesButton.setOnClickListener(v -> mShareManager.shareToInstagramStories());
        mOtherButton.setOnClickListener(v -> mShareManager.share());
    }

    public void setOnInstagramClickListener(View.OnClickListener listener) {
        mInstagramButton.setOnClickListener(listener);
    }

    /**
     * Lets the caller start the manager's shareToInstagram from its own click action;
     * setShareManager must have run first.
     */
    public void shareToInstagram() {
        mShareManager.shareToInstagram();
    }

    @Override
    public void onResume() {
        mShareManager.onResume();
    }

    @Override
    public void onPause() {
        mShareManager.onPause();
    }

    @Override
    public void onDestroy() {
        mShareManager.onDestroy();
    }

    @Override
    public void onStarted() {
        enableButtons(false);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(final float progress) {
        // ProgressBar clamps a fraction outside 0 to 1 to its 0 to 1000 range.
        mProgressBar.setProgress((int) (progress * PROGRESS_MAX));
    }

    @Override
    public void onFinished(final boolean success, final String... paths) {
        mProgressBar.setVisibility(View.GONE);
        enableButtons(true);
    }

    @Override
    public void onError(final Throwable t) {
        mProgressBar.setVisibility(View.GONE);
        enableButtons(true);
    }

    private void enableButtons(boolean enabled) {
        mSaveButton.setEnabled(enabled);
        mInstagramButton.setEnabled(enabled);
        mStoriesButton.setEnabled(enabled);
        mOtherButton.setEnabled(enabled);
    }
}
