/*
 * Start screen with record and gallery buttons; each checks its permission and either sends the
 * matching action to the action listener or requests that permission. When
 * onCameraPermissionsGranted or onStoragePermissionsGranted is called after a grant, the same
 * action is sent, so one tap leads to the screen whether or not permission was already held. A
 * tutorial overlay is made visible on a resume when the stored flag says it has not been shown
 * yet, and the flag is set straight away.
 */
package com.torrozo.videoeditor.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.PermissionsHelper;

import timber.log.Timber;

public class WelcomeFragment extends ActionFragment {

	public static WelcomeFragment newInstance(ActionListener actionListener) {
		WelcomeFragment fragment = new WelcomeFragment();
		// The listener is passed with a setter call, not through a Bundle.
		fragment.setActionListener(actionListener);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome, container, false);

		view.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PermissionsHelper.hasCameraPermissions(getContext())) {
					openCamera();
				} else {
					PermissionsHelper.requestCameraPermission(getActivity());
				}
			}
		});

		view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PermissionsHelper.hasStoragePermissions(getContext())) {
					openGallery();
				} else {
					PermissionsHelper.requestStoragePermissionForGallery(getActivity());
				}
			}
		});

		Logger.logContentView("Welcome");

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marked as shown as soon as it is made visible, so later resumes leave the overlay
		// hidden.
		if (!App.get().tutorialsSPManager.isWelcomeTutorialShown()) {
			getView().findViewById(R.id.welcome_tutorial).setVisibility(View.VISIBLE);
			App.get().tutorialsSPManager.setWelcomeTutorialIsShown();
		}
	}

	@Override
	public String getFragmentTag() {
		return WelcomeFragment.class.getSimpleName();
	}

	@Override
	public void onCameraPermissionsGranted() {
		super.onCameraPermissionsGranted();
		Timber.d("onCameraPermissionsGranted");
		openCamera();
	}

	@Override
	public void onStoragePermissionsGranted() {
		super.onStoragePermissionsGranted();
		Timber.d("onStoragePermissionsGranted");
		openGallery();
	}

	/**
	 * Both paths, a click with permission already held and the grant callback, end here.
	 */
	private void openCamera() {
		onAction(ActionId.ACTION_FRAGMENT_RECORD);
	}

	private void openGallery() {
		onAction(ActionId.ACTION_FRAGMENT_GALLERY);
	}

}
