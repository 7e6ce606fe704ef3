/*
 * Shows first-run tutorial overlays on the edit screen. A full-size FrameLayout is added to a
 * parent view, and each step places a TutorialMessageView bubble on it, sometimes with extra
 * highlighted views such as a copy of a clip item, arrows or a share button. The public entry
 * points check per-step flags on App.get().tutorialsSPManager and show the first step not yet
 * seen. Closing a step sets its flag, fades the overlay out and then calls back into the entry
 * point, so the next step of the chain appears. Per-step views and layout listeners are tracked in
 * tempViews and tempListeners and removed on hide, while the overlay and bubble are kept for
 * reuse.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.AudioPart;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.view.ItemEditView;
import com.torrozo.videoeditor.view.MarkerView;
import com.torrozo.videoeditor.view.TutorialMessageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds at most one overlay and one message bubble at a time; every show method reuses them when
 * they already exist instead of creating new ones.
 */
public class EditScreen_tutorialHelper {

    /**
     * Layout-change listeners registered on tutorialLayout for the current step; hideTutorial
     * unregisters and clears them so an earlier step's listener cannot move the bubble during a
     * later step.
     */
    private List<View.OnLayoutChangeListener> tempListeners;
    /**
     * Views added to tutorialLayout for the current step only (item copies, arrows, the share
     * button); they are removed on hide, while the shared message bubble stays in the overlay.
     */
    private List<View> tempViews;

    /**
     * Only stores references; nothing is added to the view tree until a show method runs.
     */
    public EditScreen_tutorialHelper(Context context, TopbarCallback topbarCallback, ViewGroup parentView) {
        mContext = context;
        mTopbarCallback = topbarCallback;
        mParentView = parentView;
        tempListeners = new ArrayList<>();
        tempViews = new ArrayList<>();
    }

    private Context mContext;
    private TopbarCallback mTopbarCallback;
    /**
     * Container that receives the overlay for every step except the edit-video one, which uses the
     * parentView passed to showEditVideoScreenTutorial.
     */
    private ViewGroup mParentView;
    /**
     * Null until the first show method creates it, then reused; showEditVideoScreenTutorial
     * detaches it and builds a new one on another parent.
     */
    private FrameLayout tutorialLayout;
    /**
     * Created together with the overlay's first step and reused afterwards; only its text, button,
     * triangle and position change from step to step.
     */
    private TutorialMessageView tutorialMessageView;

    /**
     * The first five constants are tab bubbles, the next six point at items or share controls, and
     * EDIT_OPTIONS is handled only by the separate edit-video path; each handled step has its own
     * shown flag.
     */
    public enum Tutorials {
        ALBUM_TAB, VIDEO_TAB, MUSIC_TAB, FORMAT_TAB, SHARE_TAB,
        TRIM_VIDEO, REARRANGE_VIDEO, TRIM_MUSIC, REARRANGE_MUSIC,
        SHARE_INSTA_STORIES, REMOVE_WATERMARK, EDIT_OPTIONS, ADD_SONG
    }

    /**
     * Steps through tab bubble, trim, then rearrange. Each earlier step passes a listener that
     * calls this method again once its fade-out ends, and by then its flag is set, so the next
     * branch is taken. Example: with videosNum 3 the VIDEO_TAB bubble shows first; after OK the
     * call re-enters and shows trim; after that OK it shows rearrange because 3 > 1. With
     * videosNum 1 the chain stops after trim.
     */
    public void showVideoTabTutorial(final int recyclerViewTopY, final int videosNum, final VideoPart videoPart) {

        if (!App.get().tutorialsSPManager.isVideoTabTutorialShown()) {
            showTabTutorial(Tutorials.VIDEO_TAB, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showVideoTabTutorial(recyclerViewTopY, videosNum, videoPart);
                }
            });

        } else if (!App.get().tutorialsSPManager.isTrimClipTutorialShown()) {

            showTrimClipTutorial(recyclerViewTopY, videoPart, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showVideoTabTutorial(recyclerViewTopY, videosNum, videoPart);
                }
            });

        } else if (videosNum > 1 && !App.get().tutorialsSPManager.isRearrangeClipsTutorialShown()) {

            // No listener is passed, so the chain ends with this step.
            showRearrangeClipTutorial(recyclerViewTopY, videoPart);
        }
    }

    /**
     * Same chain as the video tab, but trim needs at least one audio part and rearrange at least
     * two. With audiosNum 0 only the tab bubble can appear.
     */
    public void showMusicTabTutorial(final int recyclerViewTopY, final int audiosNum, final AudioPart audioPart) {

        if (!App.get().tutorialsSPManager.isMusicTabTutorialShown()) {
            showTabTutorial(Tutorials.MUSIC_TAB, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showMusicTabTutorial(recyclerViewTopY, audiosNum, audioPart);
                }
            });

        } else if (audiosNum > 0 && !App.get().tutorialsSPManager.isTrimMusicTutorialShown()) {

            showTrimClipTutorial(recyclerViewTopY, audioPart, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showMusicTabTutorial(recyclerViewTopY, audiosNum, audioPart);
                }
            });

        } else if (audiosNum > 1 && !App.get().tutorialsSPManager.isRearrangeMusicTutorialShown()) {

            // Last step of the music chain; no follow-up listener.
            showRearrangeClipTutorial(recyclerViewTopY, audioPart);
        }
    }

    /**
     * Single step: the caller's listener runs after the fade only when the bubble was shown; if
     * the flag is already set nothing happens and the listener is never called.
     */
    public void showFormatTabTutorial(ActionListener actionListener) {

        if (!App.get().tutorialsSPManager.isFormatTabTutorialShown()) {
            showTabTutorial(Tutorials.FORMAT_TAB, actionListener);
        }
    }

    /**
     * No flag is checked here and no follow-up is chained, but closing it still records ALBUM_TAB
     * as shown in hideTutorial.
     */
    public void showAlbumTabTutorial() {
        showTabTutorial(Tutorials.ALBUM_TAB, null);
    }

    /**
     * Chain of tab bubble, Instagram stories button, then the remove-watermark bubble, which gets
     * a null listener and so ends the chain.
     */
    public void showShareTabTutorial(final int playerHeight, final View watermarkView, final View shareInstaViewContainer) {

        if (!App.get().tutorialsSPManager.isShareTabTutorialShown()) {
            showTabTutorial(Tutorials.SHARE_TAB, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showShareTabTutorial(playerHeight, watermarkView, shareInstaViewContainer);
                }
            });

        } else if (!App.get().tutorialsSPManager.isInstaStoriesTutorialShown()) {

            showShareTabInstaStoriesTutorial(playerHeight, shareInstaViewContainer, new ActionListener() {
                @Override
                public void onAction(ActionId actionId) {
                    showShareTabTutorial(playerHeight, watermarkView, shareInstaViewContainer);
                }
            });

        } else if (!App.get().tutorialsSPManager.isRemoveWatermarkTutorialShown()) {
            showShareTabRemoveWatermarkTutorial(watermarkView, null);
        }
    }

    /**
     * Y is the watermark's top plus the app bar height; X is the watermark's horizontal centre
     * shifted by the X of its grandparent view, giving overlay coordinates. Example: watermark at
     * x 40 with width 60 inside an item at x 200 puts the triangle at 40 + 30 + 200 = 270.
     * watermarkView must have two ancestor levels and its grandparent must be a View.
     */
    private void showShareTabRemoveWatermarkTutorial(View watermarkView, ActionListener tutorialActionListener) {

        View itemWatermarkView = (View) watermarkView.getParent().getParent();

        showTutorial(
                Tutorials.REMOVE_WATERMARK,
                watermarkView.getY() + ((EditScreenTopbar) mTopbarCallback).getAppBarLayoutHeight(),
                watermarkView.getX() + watermarkView.getWidth() / 2 + itemWatermarkView.getX(),
                tutorialActionListener,
                mParentView);
    }

    /**
     * Unlike the other steps, this one closes when the overlay itself is tapped, because
     * setupTutorialMessageView gives SHARE_INSTA_STORIES only a title and a message and no button.
     */
    private void showShareTabInstaStoriesTutorial(final int playerHeight, final View viewToCover, final ActionListener tutorialActionListener) {
        Timber.d("showShareTabInstaStoriesTutorial");
        View.OnClickListener tutCloseL = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTutorial(Tutorials.SHARE_INSTA_STORIES, tutorialActionListener);
            }
        };

        // Captured before the overlay is created; the bubble is added to the overlay only when it
        // is new, because adding a view that already has a parent throws IllegalStateException.
        boolean createMessage = tutorialMessageView == null;
        if(tutorialLayout == null) {
            tutorialLayout = addMainTutorialLayout(false, mParentView);
        }
        tutorialLayout.setOnClickListener(tutCloseL);

        // Inflated with mParentView only for layout params and not attached; it is added to the
        // overlay by hand and tracked in tempViews for removal on hide.
        View instaStoriesBtn = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_insta_stories, mParentView, false);
        tempViews.add(instaStoriesBtn);
        tutorialLayout.addView(instaStoriesBtn);


        if (createMessage) {
            tutorialMessageView = getTutorialMessageView(tutorialLayout);
        }
        setupTutorialMessageView(Tutorials.SHARE_INSTA_STORIES, tutorialMessageView, null);
        if (createMessage) {
            // Kept invisible while the new bubble is added; it is made visible below once the
            // layout listener is in place.
            tutorialLayout.setVisibility(View.INVISIBLE);
            tutorialLayout.addView(tutorialMessageView);
        }

        final int margin = mContext.getResources().getDimensionPixelSize(R.dimen.small_margin);

        // Positions are set on layout because widths are zero before the first layout pass. X
        // centres the button across viewToCover with integer division: width 1080 and button 400
        // give x 340. Y is the player height plus the app bar height plus a small margin.
        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View pView, int pLeft, int pTop, int pRight, int pBottom, int pOldLeft, int pOldTop, int pOldRight, int pOldBottom) {

                float instaBtnY = playerHeight + ((EditScreenTopbar) mTopbarCallback).getAppBarLayoutHeight();
                instaStoriesBtn.setX((viewToCover.getWidth() - instaStoriesBtn.getWidth()) / 2);
                instaStoriesBtn.setY(instaBtnY + margin);

                // The triangle points at the line just below the player (without the margin) and
                // at the horizontal centre of viewToCover.
                setTutorialMessageView(instaBtnY, viewToCover.getWidth() / 2);
            }
        };
        tempListeners.add(layoutChangeListener);
        tutorialLayout.addOnLayoutChangeListener(layoutChangeListener);

        tutorialLayout.setVisibility(View.VISIBLE);
        // Clearing the listener matters because the view's animator keeps the listener set by an
        // earlier hideTutorial fade; without this the end of the fade-in would hide the overlay
        // and fire that step's callback again.
        tutorialLayout.animate().alpha(1f).setDuration(300).setListener(null);
    }

    /**
     * Shows a copy of a clip item at posY over the real list and points the bubble at its start
     * marker; overlay taps do nothing, so only the bubble's button closes the step.
     */
    private void showTrimClipTutorial(final int posY, final MediaPart mediaPart, final ActionListener tutorialActionListener) {

        Timber.d("showTrimClipTutorial: %d", posY);

        // An empty listener still makes the overlay clickable, so it consumes taps and they do not
        // reach the views underneath.
        View.OnClickListener tutCloseL = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        boolean createMessage = tutorialMessageView == null;
        if(tutorialLayout == null) {
            tutorialLayout = addMainTutorialLayout(false, mParentView);
        }
        tutorialLayout.setOnClickListener(tutCloseL);

        // One enum value drives the item layout, the bubble text and the flag set on close, so
        // audio and video parts get separate trim steps.
        Tutorials tutorials = mediaPart.isAudio() ? Tutorials.TRIM_MUSIC : Tutorials.TRIM_VIDEO;
        final ItemEditView itemEditView = inflateItemEditView(tutorials);
        itemEditView.setPart(mediaPart);
        itemEditView.setActive();

        tempViews.add(itemEditView);
        tutorialLayout.addView(itemEditView);


        createMessage = tutorialMessageView == null;
        if (createMessage) {
            tutorialMessageView = getTutorialMessageView(tutorialLayout);
        }
        setupTutorialMessageView(tutorials, tutorialMessageView, tutorialActionListener);
        if (createMessage) {
            tutorialLayout.setVisibility(View.INVISIBLE);
            tutorialLayout.addView(tutorialMessageView);
        }

        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View pView, int pLeft, int pTop, int pRight, int pBottom, int pOldLeft, int pOldTop, int pOldRight, int pOldBottom) {

                // posY is the list's top Y from the caller, so the copy lies over the real first
                // row.
                itemEditView.setY(posY);

                MarkerView startMarker = (MarkerView) itemEditView.findViewById(R.id.startmarker);
                MarkerView endMarker = (MarkerView) itemEditView.findViewById(R.id.endmarker);
                startMarker.setListener(null);
                endMarker.setListener(null);

                View startMarkerV = itemEditView.findViewById(R.id.startmarker);
                // Holds the start marker's X plus the trim container's X, i.e. the marker's left
                // edge in item coordinates. Example: container at 48, marker at 0 with width 32
                // gives a triangle X of 48 + 16 = 64.
                float endMarkerX = startMarkerV.getX() + itemEditView.findViewById(R.id.trim_view_container).getX();

                Timber.d("endMarkerX %f ; startMarker.getX() %f ; startMarker W %d",
                        endMarkerX, startMarkerV.getX(), startMarkerV.getWidth());

                // Some item layouts carry a spacer at the top; its height pushes the bubble's
                // anchor down to the visible item, and a layout without it gives 0.
                View tMarginTop = itemEditView.findViewById(R.id.tutorial_margin_top);
                int marginTop = tMarginTop != null ? tMarginTop.getHeight() : 0;

                setTutorialMessageView(posY + marginTop, endMarkerX + startMarkerV.getWidth()/2);
            }
        };
        tempListeners.add(layoutChangeListener);
        tutorialLayout.addOnLayoutChangeListener(layoutChangeListener);

        tutorialLayout.setVisibility(View.VISIBLE);
        tutorialLayout.animate().alpha(1f).setDuration(300).setListener(null);
    }

    /**
     * Shows an item copy with arrows below it and points the bubble at the item's centre. Example:
     * item width 1080 gives wc 540; arrows 200 wide sit at x 440 and at y posY plus the item
     * height.
     */
    private void showRearrangeClipTutorial(final int posY, final MediaPart mediaPart) {

        Timber.d("showTrimClipTutorial: %d", posY);

        View.OnClickListener tutCloseL = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        boolean createMessage = tutorialMessageView == null;
        if(tutorialLayout == null) {
            tutorialLayout = addMainTutorialLayout(false, mParentView);
        }
        tutorialLayout.setOnClickListener(tutCloseL);

        Tutorials tutorials = mediaPart.isAudio() ? Tutorials.REARRANGE_MUSIC : Tutorials.REARRANGE_VIDEO;
        final ItemEditView itemEditView = inflateItemEditView(tutorials);
        itemEditView.setPart(mediaPart);
        itemEditView.setActive();

        tempViews.add(itemEditView);
        tutorialLayout.addView(itemEditView);

        final View tutorialArrows = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_rearrange_arrows, mParentView, false);

        tempViews.add(tutorialArrows);
        tutorialLayout.addView(tutorialArrows);


        createMessage = tutorialMessageView == null;
        if (createMessage) {
            tutorialMessageView = getTutorialMessageView(tutorialLayout);
        }
        // Null listener: rearranging is the last step of both the video and the music chains.
        setupTutorialMessageView(tutorials, tutorialMessageView, null);
        if (createMessage) {
            tutorialLayout.setVisibility(View.INVISIBLE);
            tutorialLayout.addView(tutorialMessageView);
        }

        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View pView, int pLeft, int pTop, int pRight, int pBottom, int pOldLeft, int pOldTop, int pOldRight, int pOldBottom) {

                itemEditView.setY(posY);

                int w = itemEditView.getWidth();
                // The integer division happens before the float conversion, so a width of 1081
                // gives 540.0.
                float wc = w / 2;

                tutorialArrows.setX(wc - tutorialArrows.getWidth() / 2);
                tutorialArrows.setY(posY + itemEditView.getHeight());

                View tMarginTop = itemEditView.findViewById(R.id.tutorial_margin_top);
                int marginTop = tMarginTop != null ? tMarginTop.getHeight() : 0;

                setTutorialMessageView(posY + marginTop, wc);

            }
        };
        tempListeners.add(layoutChangeListener);
        tutorialLayout.addOnLayoutChangeListener(layoutChangeListener);

        tutorialLayout.setVisibility(View.VISIBLE);
        tutorialLayout.animate().alpha(1f).setDuration(300).setListener(null);
    }

    /**
     * Treats the app bar as four equal tabs and aims the triangle at the centre of tab pos.
     * Example: width 1080 gives w 270; MUSIC_TAB at pos 1 gives 270 + 135 = 405. VIDEO_TAB and
     * MUSIC_TAB subtract the top bar height from posY; FORMAT_TAB, SHARE_TAB and ALBUM_TAB
     * (default pos 0) keep the full app bar height. mTopbarCallback must be an EditScreenTopbar or
     * the cast throws.
     */
    private void showTabTutorial(Tutorials tutorial, ActionListener tutorialActionListener) {

        int appBarLayoutWidth = ((EditScreenTopbar) mTopbarCallback).getAppBarLayoutWidth();
        float posY = ((EditScreenTopbar) mTopbarCallback).getAppBarLayoutHeight();

        int w = appBarLayoutWidth / 4;

        int pos = 0;

        switch (tutorial) {
            case VIDEO_TAB:

                pos = 0;
                posY -= ((EditScreenTopbar) mTopbarCallback).getTopBarLayoutHeight();
                break;

            case MUSIC_TAB:

                pos = 1;
                posY -= ((EditScreenTopbar) mTopbarCallback).getTopBarLayoutHeight();
                break;

            case FORMAT_TAB:

                pos = 2;
                break;

            case SHARE_TAB:

                pos = 3;
                break;
        }


        int triangePosX = pos*w + w/2;

        showTutorial(tutorial, posY, triangePosX, tutorialActionListener, mParentView);
    }

    /**
     * Bubble-only step at a fixed anchor; posY and triangelPosX are captured as finals and applied
     * again on every layout pass of the overlay.
     */
    private void showTutorial(final Tutorials whichTutorial, final float posY, final float triangelPosX, ActionListener tutorialActionListener, ViewGroup parentView) {

        boolean createMessage = tutorialMessageView == null;
        if(tutorialLayout == null) {
            tutorialLayout = addMainTutorialLayout(false, parentView);
        }
        // Consumes taps on the overlay so only the bubble's own button closes this step.
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        if (createMessage) {
            tutorialMessageView = getTutorialMessageView(tutorialLayout);
        }
        setupTutorialMessageView(whichTutorial, tutorialMessageView, tutorialActionListener);
        if (createMessage) {
            tutorialLayout.setVisibility(View.INVISIBLE);
            tutorialLayout.addView(tutorialMessageView);
        }

        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View pView, int pLeft, int pTop, int pRight, int pBottom, int pOldLeft, int pOldTop, int pOldRight, int pOldBottom) {

                setTutorialMessageView(posY, triangelPosX);
            }
        };
        tempListeners.add(layoutChangeListener);
        tutorialLayout.addOnLayoutChangeListener(layoutChangeListener);

        tutorialLayout.setVisibility(View.VISIBLE);
        tutorialLayout.animate().alpha(1f).setDuration(300).setListener(null);
    }

    /**
     * By default the bubble's left edge is at 0. If the triangle lies past the bubble's width
     * minus two margins, the bubble shifts right so the triangle sits three margins from its right
     * edge. Example: width 800, margin 24, triangle 945: 752 < 945, so posX = 945 - 728 = 217 and
     * the triangle lands at 728 inside the bubble. A triangle at 405 needs no shift. The check is
     * skipped while the measured width is still 0.
     */
    private void setTutorialMessageView(float posY, float triangelPosX) {

        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        float posX = 0;

        int tutorWidth = tutorialMessageView.getMeasuredWidth();
        Timber.d("width: %d ; triangelPosX: %f", tutorWidth, triangelPosX);

        if (tutorWidth > 0 && tutorWidth - margin*2 < triangelPosX) {
            Timber.d("width: %d ; triangelPosX: %f", tutorWidth, triangelPosX);
            posX = triangelPosX - (tutorWidth - margin * 3);
        }
        // When isOnTop() is true the bubble is raised by its own height, so its bottom edge sits
        // on posY.
        if (tutorialMessageView.isOnTop()) {
            posY -= tutorialMessageView.getHeight();
        }

        // The triangle position is relative to the bubble, so the bubble's own X is subtracted
        // from the overlay-space anchor.
        tutorialMessageView.setTrianglePos(triangelPosX - posX);
        tutorialMessageView.setX(posX);
        tutorialMessageView.setY(posY);

        Timber.d("margin: %d ; posX: %f ; trianglePosX: %f ; width: %d", margin, tutorialMessageView.getX(), triangelPosX, tutorWidth);
    }

    /**
     * The overlay is passed only for layout params; the caller adds the bubble itself, and only
     * when it is new.
     */
    private TutorialMessageView getTutorialMessageView(ViewGroup tutorialLayout) {
        return (TutorialMessageView) LayoutInflater.from(getContext())
                .inflate(R.layout.tutorial_message_view, tutorialLayout, false);
    }

    /**
     * Sets the text, button and triangle side for one step. Every button closes through
     * hideTutorial with the same step and listener, so the flag that is set and the callback that
     * runs match the step being shown. Tab steps use the top triangle and item or share steps the
     * bottom one. Steps without a case, such as EDIT_OPTIONS, leave the bubble unchanged. Returns
     * the same view it was given.
     */
    private TutorialMessageView setupTutorialMessageView(
            final Tutorials whichTutorial,
            final TutorialMessageView messageView,
            final ActionListener tutorialActionListener) {

        switch (whichTutorial) {

            case ALBUM_TAB:
                messageView.setMessage(R.string.t_album_tab);
                messageView.setButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showTopTriangle();
                break;

            case VIDEO_TAB:
                messageView.setMessage(R.string.t_video_tab);
                messageView.setButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showTopTriangle();
                break;

            case MUSIC_TAB:
                messageView.setMessage(R.string.t_music_tab);
                messageView.setButton(R.string.t_got_it,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showTopTriangle();
                break;

            case FORMAT_TAB:
                messageView.setMessage(R.string.t_format_tab);
                messageView.setButton(R.string.t_format_tab_cool,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showTopTriangle();
                break;

            case SHARE_TAB:
                messageView.setMessage(R.string.t_share_tab);
                messageView.setButton(R.string.t_share_tab_nice,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showTopTriangle();
                break;

            case TRIM_VIDEO:
                messageView.setMessage(R.string.t_trim_your_clip);
                messageView.setButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showBottomTriangle();
                break;

            case REARRANGE_VIDEO:
                messageView.setMessage(R.string.t_rearrange_tutorial_text);
                messageView.setButton(R.string.t_got_it,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showBottomTriangle();
                break;

            case TRIM_MUSIC:
                messageView.setMessage(R.string.t_trim_your_song);
                messageView.setButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showBottomTriangle();
                break;

            case REARRANGE_MUSIC:
                messageView.setMessage(R.string.t_rearrange_song_tutorial_text);
                messageView.setButton(R.string.t_got_it,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showBottomTriangle();
                break;

            case SHARE_INSTA_STORIES:
                messageView.setMessage(R.string.t_share_insta_stories_msg);
                messageView.setTitle(R.string.t_share_insta_stories_title);
                messageView.showBottomTriangle();
                break;

            case REMOVE_WATERMARK:
                messageView.setMessage(R.string.t_remove_watermark);
                messageView.setButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideTutorial(whichTutorial, tutorialActionListener);
                            }
                        });
                messageView.showBottomTriangle();
                break;
        }

        return messageView;
    }

    /**
     * Maps the four item steps to their layouts; any other step leaves -1, which is not a layout
     * resource, so inflation would throw. Each layout's root must be an ItemEditView for the cast
     * to succeed.
     */
    private ItemEditView inflateItemEditView(Tutorials tutorials) {

        int layoutRes = -1;

        switch (tutorials) {

            case TRIM_VIDEO:
                layoutRes = R.layout.video_item_trim_tutorial;
                break;

            case REARRANGE_VIDEO:
                layoutRes = R.layout.video_item_rearrange_tutorial;
                break;

            case TRIM_MUSIC:
                layoutRes = R.layout.music_item_trim_tutorial;
                break;

            case REARRANGE_MUSIC:
                layoutRes = R.layout.tutorial_music_item_rearrange;
                break;
        }

        return (ItemEditView)LayoutInflater.from(getContext()).inflate(layoutRes, mParentView, false);
    }

    /**
     * The flag is set first, so the entry point called again from the listener already sees this
     * step as shown. The fade takes 300 ms; when it ends the overlay becomes INVISIBLE and the
     * listener gets TUTORIAL_OK, which drives the chain. Step views and layout listeners are
     * removed right away, before the fade ends, while the overlay and bubble stay for the next
     * step.
     */
    private void hideTutorial(final Tutorials whichTutorial, final ActionListener tutorialActionListener) {

        switch (whichTutorial) {
            case ALBUM_TAB: App.get().tutorialsSPManager.setAlbumTabTutorialIsShown(); break;
            case VIDEO_TAB: App.get().tutorialsSPManager.setVideoTabTutorialIsShown(); break;
            case MUSIC_TAB: App.get().tutorialsSPManager.setMusicTabTTutorialIsShown(); break;
            case FORMAT_TAB: App.get().tutorialsSPManager.setFormatTabTTutorialIsShown(); break;
            case SHARE_TAB: App.get().tutorialsSPManager.setShareTabTTutorialIsShown(); break;
            case TRIM_VIDEO: App.get().tutorialsSPManager.setTrimClipTutorialIsShown(); break;
            case REARRANGE_VIDEO: App.get().tutorialsSPManager.setRearrangeClipsTutorialIsShown(); break;
            case TRIM_MUSIC: App.get().tutorialsSPManager.setTrimMusicTutorialIsShown(); break;
            case REARRANGE_MUSIC: App.get().tutorialsSPManager.setRearrangeMusicTutorialIsShown(); break;
            case SHARE_INSTA_STORIES: App.get().tutorialsSPManager.setInstaStoriesTutorialIsShown(); break;
            case REMOVE_WATERMARK: App.get().tutorialsSPManager.setRemoveWatermarkTutorialIsShown(); break;
        }

        // This listener stays on the view's animator until the next show method clears it with
        // setListener(null).
        tutorialLayout.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tutorialLayout.setVisibility(View.INVISIBLE);
                if(tutorialActionListener != null) {
                    tutorialActionListener.onAction(ActionId.TUTORIAL_OK);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        for (View view :
                tempViews) {
            tutorialLayout.removeView(view);
        }
        tempViews.clear();

        for (View.OnLayoutChangeListener listener :
                tempListeners) {
            tutorialLayout.removeOnLayoutChangeListener(listener);
        }
        tempListeners.clear();
    }


    void showEditMusicScreenTutorial(Tutorials tutorial) {

    }


    /**
     * Builds a new overlay on the given parent and drops any earlier overlay and bubble, then
     * shows the step. No shown flag is checked here.
     */
    void showEditVideoScreenTutorial(Tutorials tutorial, ViewGroup parentView, final EditScreen_videoHelper videoHelper) {

        // Detaching the old overlay keeps two overlays from stacking on the screen.
        if (tutorialLayout != null && tutorialLayout.getParent() != null) {
            ((ViewGroup) tutorialLayout.getParent()).removeView(tutorialLayout);
        }
        // The old bubble belongs to the detached overlay; clearing it makes the next show method
        // inflate a new one into the new overlay.
        tutorialMessageView = null;
        tutorialLayout = addMainTutorialLayout(false, parentView);
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        initTutorial(tutorial, false, videoHelper, parentView);
    }


    /**
     * The overlay fills the parent and is added as its last child, so it draws above the other
     * children. grayItem true gives a transparent background; every call here passes false, which
     * uses the tutorial_background color.
     */
    private FrameLayout addMainTutorialLayout(boolean grayItem, ViewGroup parentView) {

        FrameLayout tutorialLayout = new FrameLayout(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tutorialLayout.setBackgroundColor(grayItem ? 0x00000000 : getContext().getResources().getColor(R.color.tutorial_background));

        parentView.addView(tutorialLayout, lp);

        return tutorialLayout;
    }

    /**
     * Hides the real first item and shows a layout holding an item copy (R.id.video_item) with a
     * text-and-button block (R.id.tutorial_text_and_btn) whose bottom edge touches the copy's top.
     * Both ids and R.id.tutorial_ok must exist in the inflated layout or the lookups return null.
     * The OK button shows the real item again and closes through hideTutoriall.
     */
    private void initTutorial(final Tutorials whichTutorial, boolean dissmisable, final EditScreen_videoHelper videoHelper, final ViewGroup parentView) {
        final ItemEditView item = videoHelper.getItem(0);
        item.setVisibility(View.INVISIBLE);

        int tutorialLayoutId = getTutorialLayout(whichTutorial);
        View tutorialLayoutView = LayoutInflater.from(getContext()).inflate(tutorialLayoutId, tutorialLayout, false);

        final ItemEditView itemCopy = (ItemEditView) tutorialLayoutView.findViewById(R.id.video_item);

        View surfaceTopGray = parentView.findViewById(R.id.player_view);
        int surfY = surfaceTopGray.getHeight();

        final View tutorialTextAndButton = tutorialLayoutView.findViewById(R.id.tutorial_text_and_btn);
        // Freshly inflated views have zero size and position, so this first placement is rough;
        // the layout listener below repeats it once sizes are known.
        tutorialTextAndButton.setY(itemCopy.getY() - tutorialTextAndButton.getHeight());

        tutorialLayoutView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                tutorialTextAndButton.setY(itemCopy.getY() - tutorialTextAndButton.getHeight());

                // Only the EDIT_OPTIONS copy has markers whose listeners are cleared.
                if(whichTutorial == Tutorials.EDIT_OPTIONS) {
                    MarkerView startMarker = (MarkerView) itemCopy.findViewById(R.id.startmarker);
                    MarkerView endMarker = (MarkerView) itemCopy.findViewById(R.id.endmarker);
                    startMarker.setListener(null);
                    endMarker.setListener(null);
                }
            }
        });

        // The real item is restored before the overlay is hidden, so the list looks complete again
        // as soon as the overlay is gone.
        tutorialLayoutView.findViewById(R.id.tutorial_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setVisibility(View.VISIBLE);
                hideTutoriall(whichTutorial);
            }
        });

        // The copy gets a listener that does nothing, so actions raised by it have no effect.
        itemCopy.setItemActionListener(new ActionListener() {
            @Override
            public void onAction(ActionId actionId) {
                // Item actions are ignored while the tutorial copy is shown.
            }
        });

        // Tracked in tempViews so hideTutoriall removes it from the overlay.
        tempViews.add(tutorialLayoutView);
        tutorialLayout.addView(tutorialLayoutView);
    }

    /**
     * Adds a full-width strip of the given pixel height and color at Y to the current overlay;
     * tutorialLayout must already exist.
     */
    private FrameLayout addFrameLayout(int height, int color, int Y) {

        FrameLayout frameLayout = new FrameLayout(getContext());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        frameLayout.setBackgroundColor(color);
        frameLayout.setY(Y);

        tutorialLayout.addView(frameLayout, lp);

        return frameLayout;
    }

    /**
     * Closes the edit-video step at once, with no fade and no callback, removing the step's views;
     * EDIT_OPTIONS is the only step that gets its flag set here.
     */
    private void hideTutoriall(Tutorials whichTutorial) {
        tutorialLayout.setVisibility(View.GONE);
        for (View view : tempViews) {
            tutorialLayout.removeView(view);
        }
        tempViews.clear();

        switch (whichTutorial) {
            case EDIT_OPTIONS: App.get().tutorialsSPManager.setEditOptionsTutorialIsShown(); break;
        }
    }

    /**
     * Only EDIT_OPTIONS has a layout; any other step returns -1, which the inflation in
     * initTutorial cannot resolve.
     */
    private int getTutorialLayout(Tutorials whichTutorial) {

        int layout = -1;

        switch (whichTutorial) {
            case EDIT_OPTIONS: layout = R.layout.tutorial_options; break;
        }

        return layout;
    }

    /**
     * Returns true only for EDIT_OPTIONS while its flag is unset, and false for every other step.
     */
    private boolean needToShowTutorial(Tutorials whichTutorial) {

        boolean result = false;

        switch (whichTutorial) {
            case EDIT_OPTIONS: result = !App.get().tutorialsSPManager.isEditOptionsTutorialShown(); break;
        }

        return result;
    }

    /**
     * The stored context is used for all inflation and resource lookups in this class.
     */
    private Context getContext() {
        return mContext;
    }
}
