/*
 * Runs the share tab. It builds the share bar once, ties the sharing lifecycle to the player,
 * binds the watermark controls to the project, and defers to the Instagram helper while that
 * screen is open. initTabEditBar(parentView) must run before the tab is shown or paused, because
 * both steps use the share bar it inflates. During a share the player is released; when the share
 * finishes or fails, the player is rebuilt and reattached either to the Instagram screen or to the
 * tab's own player view. Back presses go to the Instagram helper first.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.sharing.ShareInstagramManager;
import com.torrozo.videoeditor.sharing.ShareManager;
import com.torrozo.videoeditor.sharing.SharingListener;
import com.torrozo.videoeditor.view.ShareBar;

public class EditScreen_shareHelper extends EditScreen_playerTabHelper {

    private BaseActivityCallback mBaseActivityCallback;

    private ShareBar shareBar;


    private EditScreen_shareInstagramHelper mShareInstagramHelper;
    private EditScreen_tutorialHelper mTutorialHelper;

    private IViewWithContainer mParentView;

    public EditScreen_shareHelper(@NonNull Project project, @NonNull ProjectPlayerControl playerControl, @NonNull BaseActivityCallback baseActivityCallback, @NonNull Context c, EditScreen_shareInstagramHelper shareInstagramHelper, EditScreen_tutorialHelper mTutorialHelper, ActionListener actionListener) {
        // This tab passes no top bar to the base class.
        super(project, playerControl, null, c, actionListener);
        mBaseActivityCallback = baseActivityCallback;
        mShareInstagramHelper = shareInstagramHelper;
        this.mTutorialHelper = mTutorialHelper;
    }

    @Override
    @Deprecated
    public void prepareTabViewToDisplaying() {
        super.prepareTabViewToDisplaying();
    }

    @Override
    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {

        playerView.switchTo(GLExoPlayerView.PlayerViewState.SHARE);

        // When the Instagram screen is open, the base setup that takes the player view is skipped.
        // The view is only stored, and the helper's selected tab is told that it is visible.
        // Otherwise the base class attaches the player view and the GL surface resumes.
        if (!isShareInstagramScreenOpened()) {
            super.prepareTabViewToDisplaying(playerView);

            mPlayerView.resumeGLSurfaceView();
        } else {
            prepareTabViewToDisplaying();

            mPlayerView = playerView;
            mShareInstagramHelper.onResume();
        }


        mPlayerControl.setSeekbar(null);

        shareBar.onResume();

        mBaseActivityCallback.hideKeyboard();
    }

    @Override
    public void prepareViewToDestroying() {
        super.prepareViewToDestroying();

        mPlayerView.pauseGLSurfaceView();

        shareBar.onPause();

        // Only an open Instagram screen has a tab fragment to notify.
        if(isShareInstagramScreenOpened()) {

            mShareInstagramHelper.onPause();
        }

    }

    @Override
    public void onFragmentRemoved() {
        super.onFragmentRemoved();

        shareBar.onDestroy();
    }

    public void initTabEditBar(IViewWithContainer parentView) {

        // Makes the call run once: the bar and its listeners are built only on the first call.
        // mParentView must be set before initShareBar inflates into it.
        if(shareBar != null)
            return;

        mParentView = parentView;
        mShareInstagramHelper.initBar(parentView);
        initTabEditBar();
    }

    @Deprecated
    @Override
    public void initTabEditBar() {
        initShareBar();
    }

    private void initShareBar() {

        shareBar = (ShareBar) mParentView.inflateViewToContainer(LayoutInflater.from(mContext), R.layout.share_bar, false);

        ShareManager shareManager = new ShareManager(mBaseActivityCallback, mProject);
        shareManager.setSharingListener(new SharingListener() {
            @Override
            public void onStarted() {
                // The player stays released for the whole share; onFinished and onError both call
                // reinit, so every way a share can end rebuilds it.
                mPlayerControl.release();
            }

            @Override
            public void onProgress(final float progress) {
            }

            @Override
            public void onFinished(final boolean success, String... paths) {
                mPlayerControl.reinit();
                if(isShareInstagramScreenOpened())
                    mShareInstagramHelper.onResume();
                else
                    mPlayerControl.setPlayerView(mPlayerView);
            }

            @Override
            public void onError(final Throwable t) {
                mPlayerControl.reinit();
                if(isShareInstagramScreenOpened())
                    mShareInstagramHelper.onResume();
                else
                    mPlayerControl.setPlayerView(mPlayerView);
            }
        });
        shareBar.setShareManager(shareManager);

        shareBar.setOnInstagramClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A square project is shared directly. Any other aspect ratio opens the Instagram
                // screen, and the GL surface is paused while that screen covers the player.
                if(mProject.getAspectRatio() == AspectRatio.SQUARE) {
                    shareBar.shareToInstagram();
                } else {
                    mShareInstagramHelper.showBar(new ShareInstagramManager(shareManager));
                    mPlayerView.pauseGLSurfaceView();
                }

            }
        });

        final View goProLabel = shareBar.findViewById(R.id.watermark_pro_label);
        goProLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActionListener.onAction(ActionId.ACTION_FRAGMENT_BE_A_PRO);
                // Tapping the label starts the pro action and also turns the watermark off in the
                // project.
                mProject.turnOffWatermark(true);
            }
        });
        final Switch watermarkSwitch = (Switch) shareBar.findViewById(R.id.watermark_switch);
        final boolean isProActive = App.get().billingManager.hasActivePurchases();
        // Only with an active purchase does the switch reflect the project, and only then can it be
        // switched. It is checked when the watermark is on, the inverse of isWatermarkTurnedOff.
        if (isProActive) {
            goProLabel.setVisibility(View.INVISIBLE);
            watermarkSwitch.setChecked(!mProject.isWatermarkTurnedOff());
        }
        watermarkSwitch.setEnabled(isProActive);
        // The listener is added after setChecked, so setting the initial state does not write back
        // to the project. Checked means the watermark is on, so unchecking the switch turns it
        // off.
        watermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                mProject.turnOffWatermark(!isChecked);
            }
        });
    }





    public ShareBar getShareBar() {
        return shareBar;
    }

    public boolean isShareInstagramScreenOpened() {
        return mShareInstagramHelper.isShareInstagramViewOpened();
    }

    @Override
    public boolean onBackPressed() {
        // While the Instagram screen is open, back closes it instead of reaching the base class.
        if(mShareInstagramHelper.onBackPressed())
            return true;
        return super.onBackPressed();
    }

    @Override
    protected void showTutorial() {
    }
}
