/*
 * Services an activity offers to the screens it hosts: progress and confirmation dialogs, toasts
 * and alerts, status bar and system UI visibility, title updates, the keyboard, animated showing
 * and hiding of views, screen and toolbar metrics, and forwarding of activity results.
 * Implementations own the dialogs, so a caller changes them only through these methods.
 */
package com.torrozo.videoeditor.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrozo.videoeditor.dialog.ConfirmationDialogClickListener;

public interface BaseActivityCallback {
    Context getContext();
    Activity getActivity();
    void setProgress(float value);
    void runOnUiThread(Runnable runnable);
    /**
     * The two showProgress overloads differ only by the title resource id, which the shorter one
     * leaves out.
     */
    void showProgress(boolean indeterminate, boolean cancelable, int titleId,
                      int messageId, DialogInterface.OnCancelListener onCancelListener);
    void showProgress(boolean indeterminate, boolean cancelable, int messageId,
                      DialogInterface.OnCancelListener onCancelListener);
    void hideProgress();
    boolean isProgressDialogShowing();
    @Deprecated
    void showAlertDialog(String message);
    @Deprecated
    void showAlertDialog(String message, DialogInterface.OnClickListener listener);
    void showErrorToast(String message);
    void showSuccessToast(String message);
    void showStatusBar();
    void hideStatusBar();
    void setStatusBarColor(int color);
    int getStatusBarHeight();
    void updateTitle(String title);
    void updateTitleWithColor(String title, int color);
    DisplayMetrics getScreenParams();
    void hideSystemUi();
    void showSystemUi();
    void showKeyboard(boolean b);
    void hideKeyboard();
    void showViewSmooth(View view);
    /**
     * The listener is passed so that the caller can act after the view is gone.
     */
    void hideViewSmooth(View view, OnViewDisappearedListener listener);
    void showConfirmationDialog(boolean isTheme, int themeId, int theme, int warning,
                                ConfirmationDialogClickListener listener);
    void hideConfirmationDialog();
    boolean isDialogShowing();
    void setDialogProgress(int progress);
    /**
     * The registered listener receives results in the form declared by ActivityResultListener.
     */
    void setActivityResultListener(ActivityResultListener listener);

    int getToolbarHeight();
}
