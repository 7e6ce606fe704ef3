/*
 * Base fragment that casts its host activity to BaseActivityCallback on attach and forwards
 * dialog, progress, toast, keyboard, system-UI and screen-metric calls to it, so subclasses call
 * these on themselves. The callback reference lives only between onAttach and onDetach. The dialog
 * and progress methods and runOnUiThread check for a null callback and log or skip instead of
 * failing; the others call it directly and need an attached fragment. It also fans pause and
 * resume out to registered listeners and stores the class name of the last stopped fragment in app
 * storage.
 */
package com.torrozo.videoeditor.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.dialog.ConfirmationDialogClickListener;
import com.torrozo.videoeditor.interfaces.ActivityResultListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.interfaces.OnViewDisappearedListener;
import com.torrozo.videoeditor.interfaces.PauseResumeListener;
import com.torrozo.videoeditor.interfaces.PermissionGrantedListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements PermissionGrantedListener, BaseActivityCallback {
	private static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Kept after onDetach; only the callback is cleared there.
	 */
	protected Activity activity;
	private BaseActivityCallback baseActivityCallback;

	public abstract String getFragmentTag();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// A host that does not implement BaseActivityCallback fails here with a message naming the
		// required interface.
		try {
			baseActivityCallback = (BaseActivityCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getLocalClassName() + " must implement" + BaseActivityCallback.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that calls after detach reach the null checks below instead of using a stale
		// activity.
		baseActivityCallback = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is created on the first add, so it is null until a listener is registered.
		if (mPauseResumeListeners != null && !mPauseResumeListeners.isEmpty()) {
			for (PauseResumeListener listener : mPauseResumeListeners) {
				listener.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPauseResumeListeners != null && !mPauseResumeListeners.isEmpty()) {
			for (PauseResumeListener listener : mPauseResumeListeners) {
				listener.onPause();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		Timber.d(TAG + ": last_fragment: " + getClass().getSimpleName());
		// Runs on every stop, so the stored value is the simple class name of the fragment that
		// stopped most recently, e.g. "WelcomeFragment".
		App.get().saveString("last_fragment", getClass().getSimpleName());
	}

	/**
	 * Returns false, meaning this fragment does not handle back; subclasses override it to consume
	 * the press.
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void setActivityResultListener(ActivityResultListener listener) {
		// No null check, so this needs the fragment attached.
		baseActivityCallback.setActivityResultListener(listener);
	}

	@Override
	public void onStoragePermissionsGranted() {
	}

	@Override
	public void onCameraPermissionsGranted() {
	}

	@Override
	public void updateTitleWithColor(String title, int color) {
		baseActivityCallback.updateTitleWithColor(title, color);
	}
	@Override
	public void updateTitle(String title) {
		baseActivityCallback.updateTitle(title);
	}

	@Override
	public void showConfirmationDialog(boolean cancelable, int iconId, int textId, int buttonTextId, ConfirmationDialogClickListener listener) {
		// While detached, the request is dropped and a warning with a stack trace is logged;
		// nothing is shown.
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!!!");
			return;
		}
		baseActivityCallback.showConfirmationDialog(cancelable, iconId, textId, buttonTextId, listener);
	}

	@Override
	public void hideConfirmationDialog() {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!!!");
			return;
		}
		baseActivityCallback.hideConfirmationDialog();
	}

	@Override
	public void showProgress(boolean determine, boolean cancelable, int stringId, DialogInterface.OnCancelListener listener) {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return;
		}
		baseActivityCallback.showProgress(determine, cancelable, stringId, listener);
	}
	@Override
	public void showProgress(boolean determine, boolean cancelable, int stringId, int max, DialogInterface.OnCancelListener listener) {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return;
		}
		baseActivityCallback.showProgress(determine, cancelable, stringId, max, listener);
	}

	@Override
	public void setProgress(float progress) {
		if (baseActivityCallback == null) {
			Timber.w(new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return;
		}
		baseActivityCallback.setProgress(progress);

	}

	@Override
	public void setDialogProgress(int progress) {
		if (baseActivityCallback == null) {
			Timber.w(new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return;
		}
		baseActivityCallback.setDialogProgress(progress);
	}

	@Override
	public void hideProgress() {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return;
		}
		baseActivityCallback.hideProgress();
	}

	@Override
	public boolean isProgressDialogShowing() {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			// Reports false while detached, so callers see no dialog as showing.
			return false;
		}
		return baseActivityCallback.isProgressDialogShowing();
	}
	@Override
	public boolean isDialogShowing() {
		if (baseActivityCallback == null) {
			Timber.w( new Exception("Avoided null pointer exception, check code!"), "Avoided null pointer exception, check code!");
			return false;
		}
		return baseActivityCallback.isDialogShowing();
	}

	@Override
	public void showViewSmooth(View hideView) {
		// From here on, calls are forwarded without a null check and need the fragment attached.
		baseActivityCallback.showViewSmooth(hideView);
	}

	@Override
	public void hideViewSmooth(View hideView, OnViewDisappearedListener listener) {
		baseActivityCallback.hideViewSmooth(hideView, listener);
	}

	@Override
	public void showErrorToast(String message) {
		baseActivityCallback.showErrorToast(message);
	}

	@Override
	public void showSuccessToast(String message) {
		baseActivityCallback.showSuccessToast(message);
	}

	@Deprecated
	@Override
	public void showAlertDialog(String message) {
		baseActivityCallback.showAlertDialog(message);
	}
	@Deprecated
	@Override
	public void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
		baseActivityCallback.showAlertDialog(message, listener);
	}
	@Override
	public void showKeyboard(boolean isShow) {
		baseActivityCallback.showKeyboard(isShow);
	}
	@Override
	public void hideKeyboard() {
		baseActivityCallback.hideKeyboard();
	}

	@Override
	public void hideStatusBar() {
		baseActivityCallback.hideStatusBar();
	}
	@Override
	public void showStatusBar() {
		baseActivityCallback.showStatusBar();
	}

	@Override
	public void hideSystemUi() {
		baseActivityCallback.hideSystemUi();
	}
	@Override
	public void showSystemUi() {
		baseActivityCallback.showSystemUi();
	}

	@Override
	public void setStatusBarColor(int color) {
		baseActivityCallback.setStatusBarColor(color);
	}

	@Override
	public int getToolbarHeight() {
		return baseActivityCallback.getToolbarHeight();
	}

	@Override
	public int getStatusBarHeight() {
		return baseActivityCallback.getStatusBarHeight();
	}
	@Override
	public DisplayMetrics getScreenParams() {
		return baseActivityCallback.getScreenParams();
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		// While detached the runnable is dropped, not queued for later.
		if (baseActivityCallback != null) {
			baseActivityCallback.runOnUiThread(runnable);
		}
	}

	/**
	 * Notified in insertion order; adding the same listener twice makes it run twice, and each
	 * remove call drops one occurrence.
	 */
	private List<PauseResumeListener> mPauseResumeListeners;

	public void addPauseResumeListener(PauseResumeListener pauseResumeListener) {
		if (mPauseResumeListeners == null) {
			mPauseResumeListeners = new ArrayList<>();
		}
		mPauseResumeListeners.add(pauseResumeListener);
	}
	public void removePauseResumeListener(PauseResumeListener pauseResumeListener) {
		if (mPauseResumeListeners != null) {
			mPauseResumeListeners.remove(pauseResumeListener);
		}
	}
}
