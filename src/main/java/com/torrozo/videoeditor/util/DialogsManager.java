/*
 * Manages two independent kinds of dialogs for one screen: a single platform ProgressDialog
 * created through DialogUtil, and full-screen dialog views inflated into a caller-supplied
 * FrameLayout. mProgressDialog and mDialog each track the current instance. showProgress replaces
 * any open progress dialog. The Pro block screens reuse mDialog when it already has the wanted
 * type and inflate a new view otherwise. Hiding a full-screen view keeps the reference, and only
 * the onClosed callback removes the view from the container and clears mDialog.
 */
package com.torrozo.videoeditor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.model.ProFeaturesHelper;
import com.torrozo.videoeditor.view.FullScreenDialogView;
import com.torrozo.videoeditor.view.ProBlockShareDialogView;
import com.torrozo.videoeditor.view.ProBlockShareRemoveAllDialogView;

import java.util.List;

import timber.log.Timber;

public class DialogsManager implements IDialogsManager {

    /**
     * Used both to inflate full-screen dialog layouts and to create the progress dialog.
     */
    private Context mContext;
    private FrameLayout mDialogContainer;

    /**
     * Null whenever no progress dialog is tracked; showProgress sets it and hideProgress clears
     * it.
     */
    private ProgressDialog mProgressDialog;
    private FullScreenDialogView mDialog;

    public DialogsManager(Context context, FrameLayout dialogContainer) {
        mContext = context;
        mDialogContainer = dialogContainer;
    }

    /**
     * Registered on every inflated dialog. It always removes the closed view from the container,
     * but it clears mDialog only when that view is still the current one, so an older view closing
     * does not drop the newer reference.
     */
    private FullScreenDialogView.IFullScreenDialogListener mFullScreenDialogListener = new FullScreenDialogView.IFullScreenDialogListener() {

        @Override
        public void onClosed(View dialog) {
            getDialogContainer().removeView(dialog);
            if (mDialog == dialog) {
                mDialog = null;
            }
        }
    };


    private FrameLayout getDialogContainer() {
        return mDialogContainer;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void showProgress(boolean show, boolean isIndeterminate, int textResId, DialogInterface.OnCancelListener listener) {
        // Uses a max of 100, so a later setProgress(0.42f) shows 42.
        showProgress(show, isIndeterminate, textResId, 100, listener);
    }

    @Override
    public void showProgress(boolean show, boolean isIndeterminate, int textResId, int max, DialogInterface.OnCancelListener listener) {
        Logger.i("showProgress");
        // At most one progress dialog is kept: an existing one is dismissed first, and the warning
        // logs a stack trace to find the caller that did not hide it.
        if (mProgressDialog != null) {
            Timber.w(new Exception("showProgress called when another progress dialog is displaying"), "check code!");
            hideProgress();
        }
        mProgressDialog = DialogUtil.progress(getContext(), show, isIndeterminate, textResId, max, listener);
    }

    @Override
    public void setProgress(float progress) {
        if (mProgressDialog == null) {
            Timber.w(new Exception("avoided NullPointerException"), "check code!");
            return;
        }
        // progress is a fraction scaled by the dialog max; with max 100, 0.425 gives 42.5, which
        // the cast truncates to 42.
        mProgressDialog.setProgress((int) (progress * mProgressDialog.getMax()));
    }

    @Override
    public void setDialogProgress(int textResId) {
        if (mProgressDialog == null) {
            Timber.w(new Exception("avoided NullPointerException"), "check code!");
            return;
        }
        // The int is passed straight to setProgress, so it is read as an absolute progress value
        // against getMax().
        mProgressDialog.setProgress(textResId);
    }

    @Override
    public void hideProgress() {
        Logger.i("hideProgress");
        if (mProgressDialog == null) {
            Timber.w(new Exception("avoided NullPointerException"), "check code!");
            return;
        }
        mProgressDialog.dismiss();
        // Clearing the field makes isProgressDialogShowing return false and lets the next
        // showProgress run without the replacement warning.
        mProgressDialog = null;
    }

    @Override
    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public boolean isDialogShowing() {
        // Any visible child of the container counts, not only mDialog, so views added by other
        // code also make this true; children that are INVISIBLE or GONE are ignored.
        if (getDialogContainer().getChildCount() == 0) {
            return false;
        } else {
            for (int i = 0; i < getDialogContainer().getChildCount(); i ++) {
                if (getDialogContainer().getChildAt(i).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void hideDialog() {
        if (mDialog == null) {
            return;
        }
        // mDialog is kept, so a later show of the same type reuses this view.
        mDialog.hide();
    }

    @Override
    public void showProBlockShareScreen(List<ProFeaturesHelper.ProItem> proItems, ProBlockShareDialogView.Listener listener) {
        if (mDialog != null) {
            // A view of another type is only dereferenced here. It stays in the container until
            // its own onClosed removes it, and a new view is inflated below.
            if (!(mDialog instanceof ProBlockShareDialogView)) {
                 mDialog = null;
            }
        }
        if (mDialog == null) {
            mDialog = addDialogToContainer(R.layout.pro_block_share_full_screen_dialog);
        }
        // The cast holds because mDialog is either the kept instance of this type or one just
        // inflated from the matching layout.
        ProBlockShareDialogView proBlockShareDialogView = (ProBlockShareDialogView) mDialog;
        proBlockShareDialogView.setProItemsList(proItems);
        proBlockShareDialogView.setListener(listener);
        mDialog.show();
    }

    @Override
    public void hideProBlockShareScreen() {
        hideDialog();
    }

    @Override
    public boolean isProBlockShareScreenOpened() {
        // Requires both VISIBLE visibility and the matching type, so a hidden but still referenced
        // view reports false.
        return mDialog != null && mDialog.getVisibility() == View.VISIBLE && mDialog instanceof ProBlockShareDialogView;
    }

    @Override
    public void showProBlockShareRemoveAllScreen(ProBlockShareRemoveAllDialogView.Listener listener) {
        if (mDialog != null) {
            if (!(mDialog instanceof ProBlockShareRemoveAllDialogView)) {
                mDialog = null;
            }
        }
        if (mDialog == null) {
            mDialog = addDialogToContainer(R.layout.pro_block_share_remove_all_full_screen_dialog);
        }
        ProBlockShareRemoveAllDialogView proBlockShareRemoveAllDialogView =
                (ProBlockShareRemoveAllDialogView) mDialog;
        proBlockShareRemoveAllDialogView.setListener(listener);
        mDialog.show();
    }

    @Override
    public void hideProBlockShareRemoveAllScreen() {
        hideDialog();
    }

    @Override
    public boolean isProBlockShareRemoveAllScreenOpened() {
        return mDialog != null && mDialog.getVisibility() == View.VISIBLE &&
                mDialog instanceof ProBlockShareRemoveAllDialogView;
    }

    private FullScreenDialogView addDialogToContainer(int layoutId) {
        FullScreenDialogView dialog = (FullScreenDialogView) LayoutInflater.from(getContext())
                .inflate(layoutId, getDialogContainer(), false);
        dialog.setDialogListener(mFullScreenDialogListener);
        getDialogContainer().addView(dialog);
        return dialog;
    }
}
