/*
 * A FrameLayout that shows an OpenGL preview of an ExoPlayer-driven project, together with
 * play/pause buttons, two seek bars, time labels, watermarks and full-screen controls. setProject
 * registers the view as a listener on a Playlist. The project, playlist, media-part and text-part
 * callbacks then push text, filter, rotation and duration changes into the
 * GLExoPlayerViewVideoRenderer, wrapping GL-side work in surfaceView.queueEvent. setPlayer hooks a
 * ComponentListener onto the SimpleExoPlayer, which sends video size, first frame, position jumps
 * and keep-screen-on back into the renderer and views. Progress callbacks start, advance and end
 * transitions and switch text layers on and off. switchTo moves between NORMAL, SHARE and
 * SHARE_TO_INSTA modes, undoing the previous mode each time.
 */
package com.torrozo.videoeditor.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.FrameSelector;
import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.OnTextPartClickListener;
import com.torrozo.videoeditor.interfaces.PlayPauseListener;
import com.torrozo.videoeditor.interfaces.PlaylistUpdateListener;
import com.torrozo.videoeditor.interfaces.ProjectUpdateListener;
import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.listener.SelectPosTouchListener;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.model.ItemPosInPlaylistProvider;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.MediaPartUpdateType;
import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.RotationProvider;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TextPartUpdateType;
import com.torrozo.videoeditor.model.TransitionType;
import com.torrozo.videoeditor.player.observer.Instruction;
import com.torrozo.videoeditor.player.observer.InstructionType;
import com.torrozo.videoeditor.player.observer.ProgressObserverListener;
import com.torrozo.videoeditor.player.observer.ProgressUpdateType;
import com.torrozo.videoeditor.player.observer.TextInstruction;
import com.torrozo.videoeditor.player.observer.TransitionInstruction;
import com.torrozo.videoeditor.player.observer.TwoPartTransitionInstruction;
import com.torrozo.videoeditor.player.preview.GLExoPlayerViewVideoRenderer;
import com.torrozo.videoeditor.player.preview.VideoSurfaceView;
import com.torrozo.videoeditor.util.SystemUtils;
import com.torrozo.videoeditor.view.AudioSeekBar;
import com.torrozo.videoeditor.view.EditScreenSeekBar;
import com.torrozo.videoeditor.view.FreeTrialBar;
import com.torrozo.videoeditor.view.TimeTextView;

import java.util.List;

import com.google.android.exoplayer2.video.VideoSize;

import timber.log.Timber;

@TargetApi(16)
public final class GLExoPlayerView extends FrameLayout implements
                                                       ProjectUpdateListener,
                                                       PlaylistUpdateListener,
                                                       MediaPartUpdateListener,
                                                       TextPartUpdateListener,
                                                       ProjectPlayerControl.GlobalProgressListener,
                                                       ProgressObserverListener,
                                                       PlayPauseListener,
                                                       FrameSelector {

  /**
   * When false, the player-state log in ComponentListener.onPlayerStateChanged is never written.
   */
  private static final boolean SHOW_LOG = false;
  /**
   * Shared with surfaceView, which drives it. It receives the player, text parts, filter,
   * watermark, rotation and transitions, and pauseGLSurfaceView releases it.
   */
  private GLExoPlayerViewVideoRenderer render;

  /**
   * The modes switchTo selects. NORMAL adds nothing. SHARE asks the renderer to draw the
   * watermark. SHARE_TO_INSTA makes the outer frame square and lets the user drag the video inside
   * it.
   */
  public enum PlayerViewState {
    NORMAL,
    SHARE,
    SHARE_TO_INSTA
  }


  /**
   * Added to the current player in setPlayer and removed again when the player is replaced.
   */
  private final ComponentListener componentListener;
  /**
   * Outer frame whose aspect ratio is 0 in normal mode, 1 in Instagram mode and the display ratio
   * when expanded. Its measured size is the visible window that the drag bounds and shift values
   * are measured against.
   */
  private final AspectRatioFrameLayout outerLayout;
  /**
   * Inner video frame holding surfaceView at index 0. Instagram and full-screen modes change its
   * resize mode and its X/Y offset.
   */
  private final AspectRatioFrameLayout layout;
  private final GLSurfaceView surfaceView;
  private final View shutterView;
  private final SubtitleView subtitleLayout;
  private final View playPauseButton;
  private final SeekBar seekBar; // top seekbar
  private final View seekBarPlayPauseButton; // play pause button near top seek bar
  private final SeekBar fullScreenSeekBar; // seek bar near fullsreen button
  private final TimeTextView timeView; // textview near fullscreen button with current time
  private final TimeTextView projectDurationView; // textview near fullscreen button with playlist duration

  private final View fullScreenBtn;
  private final View constrictPlayerBtn;
  private FrameSelectorListener frameSelectorListener;
  private TextPosSelectorListener textPosSelectorListener;
  /**
   * True from pauseGLSurfaceView until resumeGLSurfaceView. While true, media-part updates are
   * ignored; resume does nothing unless it is set.
   */
  private boolean isPaused = false;

  private final View watermarkShare;
  private final View watermarkInsta;
  private final View proLabelView;
  private final View proLabelContainer;
  private final FreeTrialBar freeTrialBar;
  private final View seekHandler;

  /**
   * setShowWatermark forces this to true whenever there are no active purchases. Both watermark
   * helpers AND it with the requested visibility.
   */
  private boolean showWatermark;

  private PlayPauseListener mPlayPauseListener;
  private OnTextPartClickListener mTextPartClickListener;
  /**
   * Current mode; exitCurrentState reads it to undo that mode before the next one is applied.
   */
  private PlayerViewState mState;

  private ExpandFullScreenListener expandListener;
  /**
   * Cleared while a part's start or end time is being dragged, so the full-screen button stays
   * hidden during the drag.
   */
  private boolean isFullScreenBtnEnabled;

  // PlayPauseListener
  @Override
  public void onPlay(boolean notifyListener) {
    // The outside listener hears only calls with notifyListener set. The button change is posted
    // to the main-looper handler, so it runs on the main thread whichever thread calls this.
    if (notifyListener && mPlayPauseListener != null) {
      mPlayPauseListener.onPlay(true);
    }
    refreshUiHandler.post(showPlayBtnRunnable);
  }

  @Override
  public void onPause(boolean notifyListener) {
    if (notifyListener && mPlayPauseListener != null) {
      mPlayPauseListener.onPause(true);
    }
    refreshUiHandler.post(showPauseBtnRunnable);
  }

  private View.OnClickListener mPlayPauseClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      onPlayPauseClicked();
    }
  };

  /**
   * showPlayBtnRunnable marks the button selected while playing. An unselected button therefore
   * means paused, and a click starts playback; otherwise it pauses.
   */
  private void onPlayPauseClicked() {
    if (!playPauseButton.isSelected()) {
      onPlay(true);
    } else {
      onPause(true);
    }
  }

  public GLExoPlayerView(Context context) {
    this(context, /* attrs= */ null);
  }

  public GLExoPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, /* defStyleAttr= */ 0);
  }

  @SuppressLint("ClickableViewAccessibility") // views should override performClick call as described in docs
  public GLExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Defaults used when the view is built without XML attributes.
    int resizeMode = 0;
    int maxHeight = -1; //unlimited height
    boolean surfaceRenderer = false;
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GLExoPlayerView, 0, 0);
      try {
        // Attributes are read by their index in the GLExoPlayerView styleable array, so these
        // indices must match that array's order.
        surfaceRenderer = a.getBoolean(1, false);
        resizeMode = a.getInt(3, 0);
        maxHeight = a.getDimensionPixelSize(2, -1);
      } finally {
        // Recycled in finally so the TypedArray is returned even if a read throws.
        a.recycle();
      }
    }
    Timber.d("maxHeight %d ; resizeMode %d", maxHeight, resizeMode);
    // Created before the renderer, which takes this main-looper handler in its constructor.
    refreshUiHandler = new Handler(Looper.getMainLooper());
    LayoutInflater.from(context).inflate(R.layout.stey_player_view, this);

    outerLayout = (AspectRatioFrameLayout) findViewById(R.id.outer_aspect_ratio_frame_layout);
    componentListener = new ComponentListener();

    // Content frame.
    layout = findViewById(R.id.video_frame);

    // A maxHeight of -1 leaves the video frame's height unlimited.
    layout.setMaxHeight(maxHeight);
    layout.setResizeMode(resizeMode);

    // Shutter
    shutterView = findViewById(R.id.shutter);

    // Subtitles
    subtitleLayout = findViewById(R.id.subtitles);
    subtitleLayout.setUserDefaultStyle();
    subtitleLayout.setUserDefaultTextSize();

    // Controller
    fullScreenBtn = findViewById(R.id.fullScreen);
    fullScreenBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        expandPlayerToFullScreen();
      }
    });

    constrictPlayerBtn = findViewById(R.id.constrict);
    constrictPlayerBtn.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            constrictPlayer();
          }
        });

    proLabelView = findViewById(R.id.proLabel);
    proLabelContainer = findViewById(R.id.proLabelContainer);

    watermarkShare = findViewById(R.id.watermark_share);
    watermarkInsta = findViewById(R.id.watermark_insta);

    timeView = findViewById(R.id.timeTv);
    projectDurationView = findViewById(R.id.projectDurationTv);
    projectDurationView.setAccuracyMs(10L);

    seekBarPlayPauseButton = findViewById(R.id.seek_bar_play_pause_btn);
    seekBarPlayPauseButton.setOnClickListener(mPlayPauseClickListener);

    fullScreenSeekBar = findViewById(R.id.fullScreenSeekBar);

    seekHandler = findViewById(R.id.seek_handler);
    // The seek bar is cast to both EditScreenSeekBar and AudioSeekBar, so the layout must supply a
    // view of a type that is both; otherwise the casts throw ClassCastException.
    seekBar = findViewById(R.id.seekBar);
    ((EditScreenSeekBar) seekBar).setHandlerView(seekHandler);
    ((EditScreenSeekBar) seekBar).setSeekbarPlayPauseBtn(seekBarPlayPauseButton);
    ((AudioSeekBar) seekBar).setVideoMode(true);

    // The renderer gets the UI handler and the surfaceRenderer flag from the attributes;
    // VideoSurfaceView then drives it on its GL thread.
    render = new GLExoPlayerViewVideoRenderer(refreshUiHandler, surfaceRenderer);
    surfaceView = new VideoSurfaceView(context, render);
    surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Index 0 places the GL surface beneath the video frame's other children.
    layout.addView(surfaceView, 0);
    playPauseButton = findViewById(R.id.play_pause);
    frameSelectorListener = new FrameSelectorListener(getContext());
    textPosSelectorListener = new TextPosSelectorListener(getContext());
    // A tapped part is passed on only if its text layer is active in the renderer. A tap on no
    // text, or on a layer that is currently off, reaches the listener as null.
    textPosSelectorListener.setOnClickListener(new OnTextPartClickListener() {
      @Override
      public void onClick(TextPart textPart) {
        Timber.d("onClick: " + textPart);
        if (mTextPartClickListener == null) {
          return;
        }
        if (textPart != null && render.isTextLayerActive(textPart.getPosInList())) {
          mTextPartClickListener.onClick(textPart);
        } else {
          mTextPartClickListener.onClick(null);
        }
      }
    });

    // play pause - TODO check if new listener is able to replace touchlistener
    outerLayout.setOnClickListener(mPlayPauseClickListener);

    // Starting in NORMAL means the first switchTo finds nothing to undo in exitCurrentState.
    mState = PlayerViewState.NORMAL;
    isFullScreenBtnEnabled = true;
    freeTrialBar = findViewById(R.id.free_trial_bar);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Both drag bounds depend on measured sizes, so they are recomputed on every layout pass.
    frameSelectorListener.initMinMax();
    textPosSelectorListener.initMinMax(layout.getMeasuredWidth(), layout.getMeasuredHeight());
  }

  public SimpleExoPlayer getPlayer() {
    return mPlayer.getPlayer();
  }

  public View getVideoView() {
    return layout;
  }

  public SeekBar getFullScreenSeekBar() {
    return fullScreenSeekBar;
  }

  public SeekBar getSeekBar() {
    return seekBar;
  }

  public void hideSeekBar() {
    hideSeekBar(true);
  }

  /**
   * The seek bar's separate handle view is shown or hidden together with it.
   */
  public void hideSeekBar(boolean hide) {
    int visibility = hide ? View.GONE : View.VISIBLE;
    getSeekBar().setVisibility(visibility);
    seekHandler.setVisibility(visibility);
  }

  /**
   * Pauses the GL surface, detaches it from the frame and releases the renderer.
   * resumeGLSurfaceView reattaches the same surface at index 0.
   */
  public void pauseGLSurfaceView() {
    Timber.d("pauseGLSurfaceView");
    surfaceView.onPause();
    layout.removeView(surfaceView);
    render.release();
    isPaused = true;
  }

  public void resumeGLSurfaceView() {
    // Without this guard a second addView of a surface that already has a parent would throw
    // IllegalStateException.
    if (!isPaused) {
      return;
    }
    Timber.d("resumeGLSurfaceView");
    isPaused = false;
    layout.addView(surfaceView, 0);
    surfaceView.onResume();
  }

  /**
   * Setting the same player again does nothing. The old player loses the listener and its video
   * surface before the swap. A null player just clears the field. A wrapper with no
   * SimpleExoPlayer shows the shutter and is not given to the renderer.
   */
  public void setPlayer(VideoPlayer player) {
    Timber.i("setPlayer()");
    if (mPlayer == player) {
      return;
    }
    if (mPlayer != null && mPlayer.getPlayer() != null) {
      mPlayer.getPlayer().removeListener(componentListener);
      mPlayer.getPlayer().setVideoSurface(null);
    }

    mPlayer = player;

    if (player == null) {
      return;
    }

    SimpleExoPlayer p = player.getPlayer();

    if (p != null) {
      render.setPlayer(mPlayer);
      p.addListener(componentListener);
    } else {
      shutterView.setVisibility(View.VISIBLE);
    }
  }

  public void setResizeMode(int resizeMode) {
    layout.setResizeMode(resizeMode);
  }

  /**
   * The full-screen button is re-evaluated because its visibility depends on the new ratio.
   */
  private void setAspectRatio(AspectRatio ratio) {
    layout.setAspectRatio(ratio.getWidthToHeightAspectRatio());
    updateFullscreenBtnVisibility();
  }

  private void showFullScreenBtn(boolean show) {
    if (show) {
      updateFullscreenBtnVisibility();
    } else {
      fullScreenBtn.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Hidden when disabled, when no expand listener is set, or when already expanded. Otherwise it
   * is hidden only when the frame's ratio is closest to SQUARE; for example, a ratio of 1.0 hides
   * it.
   */
  private void updateFullscreenBtnVisibility() {

      if (!isFullScreenBtnEnabled
              || expandListener == null
              || isExpanded()) {
          fullScreenBtn.setVisibility(View.INVISIBLE);
      } else {
          int buttonVisibility = AspectRatio.getClosestRatio(layout.getAspectRatio()) == AspectRatio.SQUARE
                  ? View.INVISIBLE
                  : View.VISIBLE;
          fullScreenBtn.setVisibility(buttonVisibility);
      }
  }

  public void enableFullScreenBtn(boolean isEnabled) {
    this.isFullScreenBtnEnabled = isEnabled;
    updateFullscreenBtnVisibility();
  }

  /**
   * Disabling also disables outerLayout, so tapping the preview no longer toggles playback.
   */
  private void enablePlayButton(boolean isEnabled) {
      int visibility = isEnabled ? View.VISIBLE : View.INVISIBLE;
      playPauseButton.setVisibility(visibility);
      outerLayout.setEnabled(isEnabled);
  }

  /**
   * For SHARE_TO_INSTA the first styleParams value is isPortrait. Without it a warning is logged
   * and the Instagram resize is not applied.
   */
  public void switchTo(PlayerViewState state, boolean... styleParams) {
    exitCurrentState();
    switch (state) {
      case SHARE_TO_INSTA :
        if (styleParams.length <= 0) {
          Timber.w("Wrong params: you have to call switchTo with boolean");
          break;
        }
        boolean isPortrait = styleParams[0];
        turnOnResizeForInstagramMode(true, isPortrait);
        break;
      case SHARE :
        showShareWatermark(true);
        break;
    }
    mState = state;
  }

  /**
   * NORMAL has no case here because it changes nothing that must be undone.
   */
  private void exitCurrentState() {
    switch (mState) {
      case SHARE :
        showShareWatermark(false);
        break;
      case SHARE_TO_INSTA :
        turnOnResizeForInstagramMode(false, false);
        break;
    }
  }

  private void turnOnResizeForInstagramMode(boolean turnOn, boolean isPortraitVideo) {

    // Offsets that center the video frame in the outer frame, taken from sizes measured before the
    // aspect change. Example: widths 1200 and 1000 give dX = -(200)/2 = -100.
    int dX = -(layout.getMeasuredWidth() - outerLayout.getMeasuredWidth()) / 2;
    int dY = -(layout.getMeasuredHeight() - outerLayout.getMeasuredHeight()) / 2;

    float aspectRatio = 0;
    if (turnOn) {
      aspectRatio = 1f;
    }
    // Turning the mode off restores 0, the same value constrictPlayer uses.
    outerLayout.setAspectRatio(aspectRatio);

    if (turnOn) {
      if (isPortraitVideo) {
        layout.setX(dX);
        layout.setY(dY);
        // The mode is picked from the video frame's ratio. In a portrait project a frame ratio
        // below 1 (e.g. 0.5625) gets 2, otherwise 1; the landscape branch below uses the opposite
        // choice.
        int resizeMode = layout.getAspectRatio() < 1
                ? 2
                : 1;
        layout.setResizeMode(resizeMode);
      } else {
        int resizeMode = layout.getAspectRatio() < 1
                ? 1
                : 2;
        layout.setResizeMode(resizeMode);
      }
    } else {
      // Turning off uses resize mode 3, as constrictPlayer does, and recenters with the offsets
      // measured above.
      layout.setResizeMode(3);
      layout.setX(dX);
      layout.setY(dY);
    }
    showInstaWatermark(turnOn);
    timeView.setVisibility(turnOn ? View.INVISIBLE : View.VISIBLE);
    // Exact float comparison: the full-screen button is toggled only for a 9:16 portrait frame.
    if (layout.getAspectRatio() == AspectRatio.PORT_9to16.getWidthToHeightAspectRatio()) {
        showFullScreenBtn(!turnOn);
    }

    // In Instagram mode, drags on the outer frame move the video through FrameSelectorListener;
    // leaving the mode removes that listener.
    outerLayout.setOnTouchListener(turnOn ? frameSelectorListener : null);
  }

  /**
   * The Instagram watermark is an overlay view, unlike the share watermark, which the renderer
   * draws into the frame.
   */
  private void showInstaWatermark(boolean show) {
    // do not allow show watermark if user purchased
    boolean visible = showWatermark && show;
    watermarkInsta.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Re-applies the watermark rule, for example after showWatermark changes, but only while in
   * Instagram mode.
   */
  public void refreshInstaWatermark() {
    if (mState == PlayerViewState.SHARE_TO_INSTA) {
      showInstaWatermark(true);
    }
  }

  /**
   * The share watermark is drawn into the GL frame, so a render is requested to show the change
   * even when playback is stopped.
   */
  private void showShareWatermark(boolean show) {
    // do not allow show watermark if user purchased
    show = show && showWatermark;

    render.showWatermark(show);
    render.requestRender();
  }

  public void refreshShareWatermark() {
    if (mState == PlayerViewState.SHARE) {
      showShareWatermark(true);
    }
  }

  /**
   * While on, touches on the video frame go to textPosSelectorListener, tapping the outer frame no
   * longer toggles playback, and the small seek-bar button replaces the centre play button.
   */
  public void turnOnTextPosSelectionMode(boolean isOn) {
    layout.setOnTouchListener(isOn ? textPosSelectorListener : null);
    playPauseButton.setVisibility(isOn ? View.INVISIBLE : View.VISIBLE);
    seekBarPlayPauseButton.setVisibility(isOn ? View.VISIBLE : View.GONE);
    outerLayout.setOnClickListener(isOn ? null : mPlayPauseClickListener);
  }

  public void setPlayPauseListener(PlayPauseListener mPlayPauseListener) {
    this.mPlayPauseListener = mPlayPauseListener;
  }

  public void setExpandListener(ExpandFullScreenListener listener) {
    expandListener = listener;
    updateFullscreenBtnVisibility();
  }

  public void setTextPartClickListener(OnTextPartClickListener listener) {
    mTextPartClickListener = listener;
  }

  public View getVideoSurfaceView() {
    return surfaceView;
  }

  /**
   * Returning true for ACTION_DOWN, only when a player is set, makes the view the target for the
   * rest of that gesture; every other action returns false.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mPlayer == null) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        return true;
      default:
        break;
    }
    return false;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    if (mPlayer == null) {
      return false;
    }
    return true;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }

  /**
   * Horizontal offset of the video frame from its centered position, as a fraction of the frame
   * width. Example: width 1200, outer 1000 so dX = -100, and X = -200 gives (-200 + 100) / 1200 ≈
   * -0.083.
   */
  @Override
  public float getShiftX() {
    int dX = -(layout.getMeasuredWidth() - outerLayout.getMeasuredWidth()) / 2;
    return (layout.getX() - dX) / layout.getMeasuredWidth();
  }

  /**
   * The operands are reversed relative to getShiftX, so a frame moved up from center gives a
   * positive value. Example: heights 1200 and 1000 so dY = -100, and Y = -200 gives (-100 + 200) /
   * 1200 ≈ 0.083.
   */
  @Override
  public float getShiftY() {
    int dY = -(layout.getMeasuredHeight() - outerLayout.getMeasuredHeight()) / 2;
    return (dY - layout.getY()) / layout.getMeasuredHeight();
  }

  /**
   * The outer frame takes the display's aspect ratio, and the full-screen seek bar replaces the
   * top one. Making constrictPlayerBtn visible is what isExpanded later reads as the expanded
   * state.
   */
  private void expandPlayerToFullScreen() {
    setResizeMode(1);
    float aspect = SystemUtils.displayWidthToHeightAspectRatio(getContext());
    outerLayout.setAspectRatio(aspect);
    constrictPlayerBtn.setVisibility(View.VISIBLE);

    timeView.setVisibility(View.INVISIBLE);

    fullScreenSeekBar.setVisibility(View.VISIBLE);
    hideSeekBar(true);
    showFullScreenBtn(false);
    proLabelContainer.setVisibility(View.INVISIBLE);

    if (expandListener != null) {
      expandListener.onExpand();
    }

  }

  /**
   * constrictPlayerBtn is hidden before showFullScreenBtn(true), so isExpanded is already false
   * when the full-screen button's visibility is recomputed.
   */
  public void constrictPlayer() {
    outerLayout.setAspectRatio(0);
    setResizeMode(3);
    constrictPlayerBtn.setVisibility(View.INVISIBLE);

    timeView.setVisibility(View.VISIBLE);
    fullScreenSeekBar.setVisibility(View.INVISIBLE);
    hideSeekBar(false);
    showFullScreenBtn(true);
    proLabelContainer.setVisibility(View.VISIBLE);


    if (expandListener != null) {
      expandListener.onConstrict();
    }
  }

  /**
   * The expanded state is read from the constrict button's visibility; there is no separate flag.
   */
  public boolean isExpanded() {
    return constrictPlayerBtn.getVisibility() == View.VISIBLE;
  }

  /**
   * Whatever the project says, the watermark is forced on when there are no active purchases. Only
   * the share watermark is refreshed here, and only in SHARE mode.
   */
  private void setShowWatermark(boolean showWatermark) {
    this.showWatermark = showWatermark;
    if (!App.get().billingManager.hasActivePurchases()) {
      this.showWatermark = true;
    }
    refreshShareWatermark();
  }

  /**
   * The label is shown only when the project needs the pro version and there are no active
   * purchases.
   */
  public void showProLabel(boolean showProLabel) {
    showProLabel = showProLabel && !App.get().billingManager.hasActivePurchases();
    proLabelView.setVisibility(showProLabel ? View.VISIBLE : View.INVISIBLE);
  }

  public void setProLabelClickListener(OnClickListener onClickListener) {
    proLabelView.setOnClickListener(onClickListener);
  }

  public void showFreeTrialBar(String text, OnClickListener clickListener) {
    freeTrialBar.show(text, clickListener);
  }

  public void hideFreeTrialBar() {
    freeTrialBar.hide();
  }

  @Override
  public void onProjectUpdate(ProjectUpdateListener.UpdateType type, Project project) {
    switch (type) {
      case ASPECT_RATIO:
        setAspectRatio(project.getAspectRatio());
        break;
      case WATERMARK_TURNED_OFF:
        setShowWatermark(!project.isWatermarkTurnedOff());
        break;
      case TEXT_LIST:
        // Text parts are handed to the renderer inside the GL thread's queue, followed by a
        // redraw.
        surfaceView.queueEvent(() -> {
          render.setTextParts(project.getTextParts());
          render.requestRender();
        });
        break;
      case PROJECT_FILTER:
        // The player is read here, on its own thread, and the GL thread is handed the result. A
        // view the player has left (another tab's) shows no transition.
        boolean onTransition = mPlayer != null
            && project.getPlaylist().getVideo(mPlayer.getCurWindowIndex()).isTransition();
        surfaceView.queueEvent(() -> {
          render.setFilter(project.getFilter());
          // A blend of 0 keeps the filter off while a transition item is current, matching the
          // blend that onProgressUpdate sets when a transition starts.
          if (onTransition) {
            render.setFilterBlend(0f);
          } else {
            render.setFilterBlend(1f);
          }
          render.requestRender();
        });
        break;
      case PRO_STATE:
        showProLabel(project.isProRequired());
        break;
    }
  }

  @Override
  public void onPlaylistUpdate(PlaylistUpdateListener.PlaylistUpdateType type, Playlist playlist) {
    switch (type) {
      // The new total duration also scales global progress in onProgressUpdate(float).
      case PLAYLIST_INFO:
        setProjectDurationMs(playlist.getPlaylistDurationMs());
        break;
    }
  }

  /**
   * Each property is pushed to the renderer by the part's position in the list. TEXT_APPEARANCE
   * sets every property without requesting a render; the redraw comes when onEndUpdating turns the
   * layer back on.
   */
  @Override
  public void onUpdate(TextPartUpdateType type, TextPart textPart) {
    switch (type) {
      case ALIGNMENT:
        render.setTextAlignment(textPart.getPosInList(), textPart.getTextAlignment());
        render.requestRender();
        break;
      case COLOR:
        render.setTextColor(textPart.getPosInList(), textPart.getColor());
        render.requestRender();
        break;
      case FONT:
        render.setTextTypeface(textPart.getPosInList(), textPart.getTypeface());
        render.requestRender();
        break;
      case ROTATION:
        render.setTextRotation(textPart.getPosInList(), textPart.getRotation());
        render.requestRender();
        break;
      case TEXT:
        render.setText(textPart.getPosInList(), textPart.getText());
        render.requestRender();
        break;
      case TEXT_SIZE:
        render.setTextSize(textPart.getPosInList(), textPart.getTextSize());
        render.requestRender();
        break;
      // All three position kinds pass both coordinates in one call.
      case POS:
      case POS_X:
      case POS_Y:
        render.setTextShift(textPart.getPosInList(), textPart.getPosX(), textPart.getPosY());
        render.requestRender();
        break;
      case TEXT_APPEARANCE:
        render.setText(textPart.getPosInList(), textPart.getText());
        render.setTextSize(textPart.getPosInList(), textPart.getTextSize());
        render.setTextColor(textPart.getPosInList(), textPart.getColor());
        render.setTextTypeface(textPart.getPosInList(), textPart.getTypeface());
        render.setTextAlignment(textPart.getPosInList(), textPart.getTextAlignment());
        break;
    }
  }

  @Override
  public void onStartUpdating(TextPartUpdateType type, TextPart textPart) {
    // The layer is hidden while its appearance is edited; onEndUpdating shows it again and
    // redraws.
    if (type == TextPartUpdateType.TEXT_APPEARANCE) {
      render.setTextLayerActive(textPart.getPosInList(), false);
      render.requestRender();
    }
  }

  @Override
  public void onEndUpdating(TextPartUpdateType type, TextPart textPart) {
    if (type == TextPartUpdateType.TEXT_APPEARANCE) {
      render.setTextLayerActive(textPart.getPosInList(), true);
      render.requestRender();
    }
  }

  @Override
  public void onUpdate(MediaPartUpdateType type, MediaPart part) {
    // Ignored while the GL surface is paused, and for non-video parts such as audio, since
    // setProject also registers for audio-part updates.
    if (isPaused) {
      return;
    }
    if (!part.isVideo()) {
      return;
    }

    switch (type) {
      case ROTATION:
        // Rotation can differ per item, so it is recomputed for the current window before the
        // surface parameters are reapplied.
        componentListener.updateRotation();
        render.applySurfaceParams();
        render.requestRender();
        break;
      case SPLIT:
        // The time label moves to the split point only when the split falls before the part's end.
        if (part.getSplitEndMs() < part.getEndTimeMs()) {
          timeView.setTimeMs(mPartPosInProjectProvider.getPartSplitEndMs(part, false));
        }
        break;
    }
  }

  @Override
  public void onStartUpdating(MediaPartUpdateType type, MediaPart part) {
      // While a video part's start or end is being dragged, the duration label is shown and full
      // screen and play are disabled until onEndUpdating.
      switch (type) {
          case START_TIME:
          case END_TIME:
              if (part.isVideo()) {
                  projectDurationView.setVisibility(View.VISIBLE);
              }
              enableFullScreenBtn(false);
              enablePlayButton(false);
              break;
      }
  }

  @Override
  public void onEndUpdating(MediaPartUpdateType type, MediaPart part) {
    switch (type) {
      case START_TIME:
        if (part.isVideo()) {
          // The label jumps to the new boundary, converted to project time by the position
          // provider.
          timeView.setTimeMs(mPartPosInProjectProvider.getPartStartMs(part));
        }
        break;
      case END_TIME:
        if (part.isVideo()) {
          timeView.setTimeMs(mPartPosInProjectProvider.getPartEndMs(part));
        }
        break;
    }
    switch (type) {
        case START_TIME:
        case END_TIME:
            if (part.isVideo()) {
                projectDurationView.setVisibility(View.INVISIBLE);
            }
            // Re-enables what onStartUpdating disabled, for both start and end drags.
            enablePlayButton(true);
            enableFullScreenBtn(true);
            break;
    }
  }

  @Override
  public void onProgressUpdate(int windowSequenceNumber, int positionMs,
                               ProgressUpdateType updateType, InstructionType instructionType,
                               Instruction instruction) {
    // Instruction fields and player state are read on the calling thread; only the renderer calls
    // are queued onto the GL thread.
    if (instructionType == InstructionType.TRANSITION) {
      TransitionInstruction transitionInstruction = (TransitionInstruction) instruction;
      TransitionType type = transitionInstruction.getType();
      switch (updateType) {
        case INSTRUCTION_BECOME_ACTIVE:
          surfaceView.queueEvent(() -> {
            if (type.isVideo()) {
              render.setFilterBlend(0f);
            }
            // Starting progress for a transition that just became active. A two-part transition
            // starts its first part at 0 and its second at 0.50001.
            float progress = 0.50001f;
            if (transitionInstruction instanceof TwoPartTransitionInstruction) {
              TwoPartTransitionInstruction instr = (TwoPartTransitionInstruction) transitionInstruction;
              progress = instr.isFirst()
                  ? 0f
                  : 0.50001f;
            }
            render.applyTransition(progress, type);
          });
          break;
        case INSTRUCTION_IN_PROGRESS:
          // skip all progresses if Strobe comes
          if (type == TransitionType.STROBE) {
            break;
          }
          // Progress is computed here from the window and position and captured by value for the
          // GL event.
          float progress = transitionInstruction.getProgress(windowSequenceNumber, positionMs);
          surfaceView.queueEvent(() -> {
            render.applyTransition(progress, type);
          });
          break;
        case INSTRUCTION_BECOME_INACTIVE:
          // Playback state is read before queueing. While playing, the first part of a two-part
          // transition leaves the effect in place; in every other case the renderer is reset to
          // NONE at progress 0.
          boolean playing = mPlayer != null && mPlayer.isPlaying();
          surfaceView.queueEvent(() -> {
            if (type.isVideo()) {
              render.setFilterBlend(1f);
            }
            if (playing) {
              if (transitionInstruction instanceof TwoPartTransitionInstruction) {
                TwoPartTransitionInstruction instr = (TwoPartTransitionInstruction) transitionInstruction;
                // keep the transition applied while playback moves on to the second part
                if (instr.isFirst()) {
                  return;
                }
              }
            }
            render.applyTransition(0, TransitionType.NONE);
          });
          break;
      }
    } else if (instructionType == InstructionType.TEXT) {
      TextInstruction textInstruction = (TextInstruction) instruction;
      int posInList = textInstruction.getPosInList();
      // Turning a layer on requests a redraw only when the player is not playing. Turning one off
      // requests none.
      if (updateType == ProgressUpdateType.INSTRUCTION_BECOME_ACTIVE) {
        render.setTextLayerActive(posInList, true);
        if (mPlayer != null && !mPlayer.isPlaying()) {
          render.requestRender();
        }
      } else if (updateType == ProgressUpdateType.INSTRUCTION_BECOME_INACTIVE) {
        render.setTextLayerActive(posInList, false);
      }
    }
  }

  /**
   * Sends player events to subtitles, the renderer and keep-screen-on. It also tracks the applied
   * rotation so the renderer hears only about changes.
   */
  private final class ComponentListener implements Player.Listener {
    /**
     * Starts at 0; setRotateAngle is called only when a window's rotation differs from this value.
     */
    private int currentRotation = 0;
    private RotationProvider mRotationProvider = null;

    // TextRender.Output

    @Override
    public void onCues(List<Cue> cues) {
      subtitleLayout.setCues(cues);
    }

    // SimpleExoPlayer.VideoListener

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
      // The renderer needs the new size before its surface parameters are recomputed.
      render.setVideoSize(videoSize.width, videoSize.height);
      render.applySurfaceParams();
    }

    @Override
    public void onRenderedFirstFrame() {
      render.applySurfaceParams();
      // Uncovers the video once the first frame is drawn; setPlayer shows the shutter again when a
      // wrapper has no SimpleExoPlayer.
      shutterView.setVisibility(View.GONE);
    }

    // Player.EventListener

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      if (SHOW_LOG) {
        Timber.d("GLExoPlayerView playWhenReady %b, playbackState %d", playWhenReady, playbackState);
      }
      // The screen stays on only while the player is neither idle nor ended and playWhenReady is
      // true. For example, STATE_READY with playWhenReady false lets it turn off.
      if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !playWhenReady) {
        setKeepScreenOn(false);
      } else {
        setKeepScreenOn(true);
      }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }


    @Override
    public void onPositionDiscontinuity(int reason) {
      // The current window may have changed, and rotation is looked up per window.
      updateRotation();
      render.applySurfaceParams();
    }



    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }



    public void setRotationProvider(RotationProvider rotationProvider) {
      mRotationProvider = rotationProvider;
    }

    public void updateRotation() {
      // This needs setProject to have set the provider and a player to be attached; otherwise it
      // logs a warning with a stack trace and returns. Windows without video keep the previous
      // rotation.
      if (mRotationProvider == null || mPlayer == null) {
        Timber.w(new Exception("Missed call updateRotation()"), "Missed call updateRotation()");
        return;
      }
      if (!mRotationProvider.hasVideo(mPlayer.getCurWindowIndex())) {
        return;
      }

      int rotation = mRotationProvider.getVideoRotation(mPlayer.getCurWindowIndex());
      if (currentRotation != rotation) {
        currentRotation = rotation;
        render.setRotateAngle(currentRotation);
      }
    }
  }

  /**
   * Set in setProject; converts part times into project times for the time label.
   */
  protected ItemPosInPlaylistProvider mPartPosInProjectProvider;

  private VideoPlayer mPlayer;

  /**
   * Total playlist duration in ms, used to turn global progress into a time.
   */
  private long mDurationMs = 0;

  private void setProjectDurationMs(long durationMs) {
    mDurationMs = durationMs;
    projectDurationView.setTimeMs(mDurationMs);
  }

  public void setProject(Playlist playlist) {
    // setRotationProvider runs before the final updateRotation, which would otherwise only log a
    // warning.
    setShowWatermark(!playlist.isWatermarkTurnedOff());
    textPosSelectorListener.setTextPartsProvider(playlist.getTextPartsProvider());
    mPartPosInProjectProvider = playlist.getItemPosInPlaylistProvider();
    setAspectRatio(playlist.getAspectRatio());
    showProLabel(playlist.isProRequired());

    // update projectDurationView near fullscreen button
    setProjectDurationMs(playlist.getPlaylistDurationMs());

    ((EditScreenSeekBar) fullScreenSeekBar).setData(playlist);
    ((EditScreenSeekBar) seekBar).setData(playlist);
    // Registers for every update kind, including audio parts, which onUpdate filters out through
    // isVideo.
    playlist.addProjectUpdateListener(this);
    playlist.addPlaylistUpdateListener(this);
    playlist.addVideoPartUpdateListener(this);
    playlist.addAudioPartUpdateListener(this);
    playlist.addTextPartUpdateListener(this);
    componentListener.setRotationProvider(new RotationProvider(playlist));
    // Once the renderer is initialized, its state changes go through the GL thread's queue; before
    // that they are set directly.
    if (render.isInitialized()) {
      surfaceView.queueEvent(() -> {
        render.setTextParts(playlist.getTextParts());
        render.setFilter(playlist.getFilter());
      });
    } else {
      render.setTextParts(playlist.getTextParts());
      render.setFilter(playlist.getFilter());
    }
    componentListener.updateRotation();
  }

  @Override
  public void onProgressUpdate(float globalProgress) {
    // Example: a duration of 60000 ms at progress 0.25 shows 15000 ms.
    long current = (long) (mDurationMs * globalProgress);
    timeView.setTimeMs(current);
  }

  /**
   * In Instagram mode, drags the video frame inside the square outer frame within the bounds from
   * initMinMax; a tap toggles playback.
   */
  private class FrameSelectorListener extends SelectPosTouchListener {

    public FrameSelectorListener(Context context) {
      super(context);
    }

    private float minX, minY, maxX, maxY;

    /**
     * X ranges from minus the overflow up to 0. Example: widths 1200 and 1000 give X in [-200, 0];
     * Y works the same way.
     */
    void initMinMax() {
      int w = layout.getMeasuredWidth();
      int h = layout.getMeasuredHeight();

      maxX = 0;
      minX = -(w - outerLayout.getMeasuredWidth());
      maxY = 0;
      minY = -(h - outerLayout.getMeasuredHeight());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Only one axis moves: horizontal when the frame is wider than the window, otherwise
      // vertical when it is taller. The scroll distance is previous minus current, so it is
      // subtracted.
      if (layout.getMeasuredWidth() > outerLayout.getMeasuredWidth()) {
        float x = Math.max(minX, Math.min(layout.getX() - distanceX, maxX));
        layout.setX(x);
      } else if (layout.getMeasuredHeight() > outerLayout.getMeasuredHeight()) {
        float y = Math.max(minY, Math.min(layout.getY() - distanceY, maxY));
        layout.setY(y);
      }
      return true;
    }

    @Override
    protected void onClick(MotionEvent e) {
      onPlayPauseClicked();
    }
  }

  /**
   * Told when the player expands or shrinks. Without one, the full-screen button stays hidden.
   */
  public interface ExpandFullScreenListener {
    void onExpand();
    void onConstrict();
  }

  /**
   * Main-looper handler that runs the button runnables on the UI thread.
   */
  private Handler refreshUiHandler;

  /**
   * Selected means playing; the centre button fades out over 100 ms.
   */
  private Runnable showPlayBtnRunnable = new Runnable() {
    @Override
    public void run() {
      seekBarPlayPauseButton.setSelected(true);
      playPauseButton.setSelected(true);
      // for big play/pause button on center of the screen
      playPauseButton.animate().alpha(0f).setDuration(100);
    }
  };

  /**
   * The centre button returns to full opacity at once, with no fade.
   */
  private Runnable showPauseBtnRunnable = new Runnable() {
    @Override
    public void run() {
      seekBarPlayPauseButton.setSelected(false);
      playPauseButton.setSelected(false);
      // for big play/pause button on center of the screen
      playPauseButton.animate().alpha(1.0f).setDuration(0);
    }
  };

}
