/*
 * Declares the dialog operations a screen uses: one progress dialog with show, update, hide and
 * state queries, plus full-screen Pro block screens with show, hide and is-opened checks.
 * DialogsManager implements it over a ProgressDialog and a FrameLayout of dialog views.
 */
package com.torrozo.videoeditor.util;

import android.content.DialogInterface;

import com.torrozo.videoeditor.model.ProFeaturesHelper;
import com.torrozo.videoeditor.view.ProBlockShareDialogView;
import com.torrozo.videoeditor.view.ProBlockShareRemoveAllDialogView;

import java.util.List;

public interface IDialogsManager {

    void showProgress(boolean show, boolean isIndeterminate, int textResId, DialogInterface.OnCancelListener listener);

    void showProgress(boolean show, boolean isIndeterminate, int textResId, int max, DialogInterface.OnCancelListener listener);

    /**
     * DialogsManager treats this as a fraction of the dialog max, so 0.5 with a max of 200 sets
     * 100.
     */
    void setProgress(float progress);

    void setDialogProgress(int textResId);

    void hideProgress();

    boolean isProgressDialogShowing();

    boolean isDialogShowing();

    void hideDialog();

    void showProBlockShareScreen(List<ProFeaturesHelper.ProItem> proItems, ProBlockShareDialogView.Listener listener);

    void hideProBlockShareScreen();

    boolean isProBlockShareScreenOpened();

    void showProBlockShareRemoveAllScreen(ProBlockShareRemoveAllDialogView.Listener listener);

    void hideProBlockShareRemoveAllScreen();

    boolean isProBlockShareRemoveAllScreenOpened();
}
