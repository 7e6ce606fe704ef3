package com.torrozo.videoeditor.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.activity.BaseActivity;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.util.UserUpgradeStatusManager;

/**
 * Opens the screens of the old editor in the host activity's fragment_content and moves between them by the
 * ActionIds they report. When the editor choice says the new editor shows, the new editor's onboarding starts
 * instead and the host closes.
 */
public class FragmentsManagerImpl extends FragmentsManager implements ActionListener {

	static final String NEW_EDITOR_ACTIVITY = "io.invideo.muses.androidInvideo.onboarding.OnboardingActivity";
	static final String PREF_SHOW_NEW_EDITOR = "SHOW_NEW_EDITOR";
	static final String PREF_EDITOR_CHOICE_COMPLETED = "EDITOR_CHOICE_COMPLETED";
	static final String EVER_LOGIN_BEFORE = "has_ever_login_before";
	static final String USER_APP_STATE = "user_app_state";

	private final BaseActivity activity;
	private int currentFragmentId = WELCOME_FRAGMENT;

	public FragmentsManagerImpl(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected FragmentManager getSupportFragmentManager() {
		return activity.getSupportFragmentManager();
	}

	@Override
	public void openCurrentFragment() {
		UserUpgradeStatusManager.INSTANCE.manage();
		SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		if (sp.getBoolean(PREF_EDITOR_CHOICE_COMPLETED, false) && sp.getBoolean(PREF_SHOW_NEW_EDITOR, false)) {
			startNewEditor();
			return;
		}
		openFragment(currentFragmentId, false, true);
	}

	/**
	 * Starts the new editor's onboarding by class name, so this part does not depend on it, with the login and
	 * upgrade state the splash screen reads.
	 */
	private void startNewEditor() {
		Intent intent = new Intent().setClassName(activity, NEW_EDITOR_ACTIVITY);
		intent.putExtra(EVER_LOGIN_BEFORE, App.get().projectSp.getBoolean(EVER_LOGIN_BEFORE, false));
		intent.putExtra(USER_APP_STATE, UserUpgradeStatusManager.INSTANCE.getUserUpgradeState().ordinal());
		activity.startActivity(intent);
		activity.finish();
	}

	private void openFragment(int fragmentId, boolean addToBackStack, boolean removeAllPrevious) {
		Fragment fragment;
		switch (fragmentId) {
			case WELCOME_FRAGMENT:
			default:
				fragment = WelcomeFragment.newInstance(this);
				fragmentId = WELCOME_FRAGMENT;
				break;
		}
		currentFragmentId = fragmentId;
		setFragment(fragment, R.id.fragment_content, addToBackStack, removeAllPrevious, R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onAction(ActionId actionId) {
		switch (actionId) {
			case ACTION_FRAGMENT_BACK:
			case ACTION_FRAGMENT_CLOSE:
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					openFragment(WELCOME_FRAGMENT, false, true);
				}
				break;
			default:
				break;
		}
	}
}
