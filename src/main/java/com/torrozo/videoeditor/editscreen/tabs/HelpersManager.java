/*
 * Builds and caches the per-tab editing helpers for the edit screen from one set of collaborators
 * given to the constructor: project, player control, top-bar callback, activity callback, context,
 * tutorial helper, action listener and text editor view. Each getter creates its helper on the
 * first call and returns that same instance afterwards, so every caller shares one helper per tab.
 * The music, video and text helpers also receive the top-bar callback, while the filters and
 * aspect-ratio helpers do not. The lazy null checks hold no lock.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;

import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.view.TextEditorView;

public class HelpersManager {

	private Project mProject;
	private ProjectPlayerControl mPlayerControl;

	private EditScreen_musicHelper mMusicHelper;
	private TopbarCallback mTopbarCallback;
	private Context mContext;
	private EditScreen_videoHelper mVideoHelper;
	private EditScreen_filtersHelper mFiltersHelper;
	private EditScreen_formatHelper mAspectRatioHelper;

	private EditScreen_textTabHelper mTextHelper;

	private EditScreen_tutorialHelper mTutorialHelper;

	private ActionListener mActionListener;
	private BaseActivityCallback mBaseActivityCallback;
	private TextEditorView mTextEditorView;

	public HelpersManager(Project project, ProjectPlayerControl playerControl, TopbarCallback topbarCallback, BaseActivityCallback baseActivityCallback, Context context, EditScreen_tutorialHelper tutorialHelper,
						  ActionListener actionListener, TextEditorView textEditorView) {
		this.mProject = project;
		this.mPlayerControl = playerControl;
		this.mTopbarCallback = topbarCallback;
		this.mBaseActivityCallback = baseActivityCallback;

		this.mContext = context;

		this.mTutorialHelper = tutorialHelper;
		this.mActionListener = actionListener;

		this.mTextEditorView = textEditorView;
	}


	/**
	 * Created on the first call from the collaborators stored by the constructor; every later call
	 * returns the cached instance.
	 */
	public EditScreen_musicHelper getMusicHelper() {
		if (mMusicHelper == null) {
			mMusicHelper = new EditScreen_musicHelper(mProject, mPlayerControl, mTopbarCallback, mContext, mTutorialHelper, mActionListener);
		}
		return mMusicHelper;
	}

	public EditScreen_videoHelper getVideoHelper() {
		if (mVideoHelper == null) {
			mVideoHelper = new EditScreen_videoHelper(mProject, mPlayerControl, mTopbarCallback, mContext, mTutorialHelper, mActionListener);
		}
		return mVideoHelper;
	}

	public EditScreen_filtersHelper getFiltersHelper() {
		if (mFiltersHelper == null) {
			mFiltersHelper = new EditScreen_filtersHelper(mProject, mPlayerControl, mContext, mTutorialHelper, mActionListener);
		}
		return mFiltersHelper;
	}

	public EditScreen_formatHelper getAspectRatioHelper() {
		if (mAspectRatioHelper == null) {
			mAspectRatioHelper = new EditScreen_formatHelper(mProject, mPlayerControl, mContext, mTutorialHelper, mActionListener);
		}
		return mAspectRatioHelper;
	}

	public EditScreen_textTabHelper getTextHelper() {
		if (mTextHelper == null) {
			// Before the text helper is built, the text editor view is given a handler that
			// forwards keyboard show/hide requests to the activity callback; this happens once,
			// together with the helper's creation.
			mTextEditorView.setKeyboardHandler(new KeyboardHandler() {
				@Override
				public void showKeyboard(boolean isShow) {
					mBaseActivityCallback.showKeyboard(isShow);
				}
			});
			mTextHelper = new EditScreen_textTabHelper(mProject, mPlayerControl, mTopbarCallback, mContext, mTutorialHelper, mActionListener, mTextEditorView);
		}
		return mTextHelper;
	}

	/**
	 * Not lazy: returns the tutorial helper given to the constructor, the same instance every
	 * other helper was built with.
	 */
	public EditScreen_tutorialHelper getTutorialHelper() {
		return mTutorialHelper;
	}

	/**
	 * Lets a view request the soft keyboard without holding the activity callback; the instance
	 * set in getTextHelper forwards to BaseActivityCallback.showKeyboard.
	 */
	public interface KeyboardHandler {
		void showKeyboard(boolean show);
	}

}
