/*
 * Base for classes that swap fragments into a container through a FragmentManager supplied by the
 * subclass, with integer constants naming the app's screens.
 */
package com.torrozo.videoeditor.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentsManager {
	public static final int WELCOME_FRAGMENT = 0;
	public static final int CAMERA_FRAGMENT = 1;
	public static final int GALLERY_FRAGMENT = 2;
	public static final int EDIT_FRAGMENT = 3;
	public static final int ADD_MUSIC_FRAGMENT = 4;
	public static final int SHARE_FRAGMENT = 5;
	public static final int BE_A_PRO_FRAGMENT = 6;
	public static final int APP_SETTINGS_FRAGMENT = 7;
	public static final int PROJECT_FRAGMENT = 8;

	protected abstract FragmentManager getSupportFragmentManager();

	/**
	 * animIds: four values set enter, exit, pop-enter and pop-exit; two or three set only enter
	 * and exit, a third being ignored; fewer than two keep the default animations.
	 */
	protected void setFragment(Fragment fragment, int containerResId, boolean addToBackStack, boolean removeAllPrevious, int... animIds) {
		if (removeAllPrevious) {
			// Pops every back-stack entry first, so with addToBackStack the new transaction
			// becomes the only entry.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animIds.length >= 2) {
			if (animIds.length == 4) {
				transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
			} else {
				transaction.setCustomAnimations(animIds[0], animIds[1]);
			}
		}
		transaction.replace(containerResId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// Commits even after the host has saved its state, in which case the change is not part of
		// that saved state.
		transaction.commitAllowingStateLoss();
	}

	public abstract void openCurrentFragment();

	/**
	 * Returns the fragment currently in the container, or null if it holds none.
	 */
	public Fragment getFragmentOnTop(int containerId) {
		return getSupportFragmentManager().findFragmentById(containerId);
	}
}
