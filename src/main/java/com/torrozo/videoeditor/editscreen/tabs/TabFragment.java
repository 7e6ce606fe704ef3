/*
 * Base for edit-screen tab fragments that tracks whether the tab is currently shown, separately
 * from the fragment lifecycle. The hosting code flips the flag through the appear, disappear and
 * removed hooks; setAppearsOnResume defers the appear hook to the next onResume, which fires it
 * once.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.torrozo.videoeditor.fragments.BaseFragment;
import com.torrozo.videoeditor.util.Logger;

public abstract class TabFragment extends BaseFragment {

	private boolean isOnScreen;
	/**
	 * When true, the next onResume calls onFragmentAppearedOnScreen and then clears this flag.
	 */
	protected boolean appearsOnResume = false;

	public void setAppearsOnResume(boolean appears) {
		appearsOnResume = appears;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(getClass().getSimpleName() + ": onActivityCreated()");
		// Reset whenever the activity is created, so a recreated fragment starts off screen.
		isOnScreen = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("TabFragment: onResume()");
		if (appearsOnResume) {
			Logger.i("TabFragment: onResume(): onFragmentAppearedOnScreen()");
			onFragmentAppearedOnScreen();

			//Avoid calling onFragmentAppearedOnScreen() again on the next resume
			appearsOnResume = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.i(getClass().getSimpleName() + ": onSaveInstanceState()");
	}

	public void onFragmentAppearedOnScreen() {
		isOnScreen = true;
	}

	public void onFragmentDisappearedFromScreen() {
		isOnScreen = false;
	}

	public void onFragmentRemovedFromTabs() {
		isOnScreen = false;
	}

	/**
	 * For subclasses that override the appear/disappear hooks without calling super, as the share
	 * tab does.
	 */
	protected void setIsOnScreen(boolean b) {
		isOnScreen = b;
	}

	public boolean isOnScreen() {
		return isOnScreen;
	}
}
