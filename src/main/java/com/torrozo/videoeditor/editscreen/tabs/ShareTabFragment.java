/*
 * Share tab of the edit screen: the parent class builds the player-with-container view, the
 * injected share helper then sets up the tab bar with this fragment, and its share bar is shown in
 * the container. The helper arrives through newInstance as a plain field rather than through
 * fragment arguments, so a fragment recreated by the system has none, and each lifecycle hook
 * checks for that.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import android.os.Process;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrozo.videoeditor.util.Logger;

import timber.log.Timber;

public class ShareTabFragment extends PlayerTabWithBottomContainerFragment {

	EditScreen_shareHelper mShareHelper;

	public static ShareTabFragment newInstance(EditScreen_shareHelper shareHelper) {
		ShareTabFragment fragment = new ShareTabFragment();
		fragment.mShareHelper = shareHelper;

		Logger.i("newInstance, shareHelper" + (shareHelper == null ? " == null" : " != null"));
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// With no helper, the error is logged, reported through Timber and the process is killed;
		// the early return keeps showInContainer from running on a null helper.
		if (mShareHelper != null) {
			mShareHelper.initTabEditBar(this);
		} else {
			final String message2 = "Avoided NullPointerException: onCreateView() ! Check code!";
			Logger.i(message2);
			Timber.e(new NullPointerException(message2), message2);
			Process.killProcess(Process.myPid());
			return view;
		}

		// Must follow initTabEditBar, which first hands this fragment to the helper.
		showInContainer(mShareHelper.getShareBar(), true);
		return view;
	}

	@Override
	public String getFragmentTag() {
		return getClass().getSimpleName();
	}

	/**
	 * The share tab does nothing on constrict or expand.
	 */
	@Override
	public void onConstrict() {}

	@Override
	public void onExpand() {}

	@Override
	public void onFragmentAppearedOnScreen() {
		Logger.i("onFragmentAppearedOnScreen(): isOnScreen " + isOnScreen());
		// The flag is set before the helper check, so it reflects visibility even when there is no
		// helper.
		setIsOnScreen(true);
		Logger.logContentView("Share");
		if (mShareHelper == null) {
			return;
		}
		// mExoPlayerView is inherited from the parent class and passed to the helper for display.
		mShareHelper.prepareTabViewToDisplaying(mExoPlayerView);
	}

	@Override
	public void onFragmentDisappearedFromScreen() {
		Timber.d("share tab fragment onFragmentDisappearedFromScreen");
		setIsOnScreen(false);
		if (mShareHelper != null) {
			mShareHelper.prepareViewToDestroying();
		} else {return;}
	}

	@Override
	public void onFragmentRemovedFromTabs() {
		super.onFragmentRemovedFromTabs();

		if (mShareHelper != null) {
			mShareHelper.onFragmentRemoved();
		} else {return;}
	}

}
