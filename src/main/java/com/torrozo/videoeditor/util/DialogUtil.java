/*
 * Builds and immediately shows alert, progress and confirm dialogs from string resource ids. Any
 * exception during construction becomes a null return, so callers must null-check the result. The
 * shorter alert overloads pass -1 to the full version, meaning "no title" and "no cancel button".
 */
package com.torrozo.videoeditor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.Window;

import com.torrozo.videoeditor.R;

import timber.log.Timber;

public class DialogUtil {
    public static final int PROGRESS_MAX = 100;

    public static AlertDialog alert(Context context, int message, boolean cancelable, DialogInterface.OnClickListener ok) {
        return alert(context, -1, message, cancelable, R.string.ok, ok, -1, null);
    }

    public static AlertDialog alert(Context context, int title, int message, boolean cancelable, int okText, DialogInterface.OnClickListener ok) {
        return alert(context, title, message, cancelable, okText, ok, -1, null);
    }

    /**
     * A negative title hides the title bar, and that window feature is requested before show, as
     * it must be. The negative button is added only when cancelText is above 0.
     */
    public static AlertDialog alert(Context context, int title, int message, boolean cancelable, int okText, DialogInterface.OnClickListener ok, int cancelText, DialogInterface.OnClickListener cancel) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            if (title < 0) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(title);
            }
            dialog.setMessage(context.getResources().getString(message));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(okText), ok);
            if (cancelText > 0) {
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(cancelText), cancel);
            }
            dialog.setCancelable(cancelable);
            // Touching outside never dismisses the dialog; when cancelable, the back key still
            // does.
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            return dialog;
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }


    /**
     * Always uses the horizontal bar style, set before show as ProgressDialog requires.
     * Determinate dialogs count up to steps, while indeterminate ones hide the number and percent
     * text by clearing both formats.
     */
    public static ProgressDialog progress(Context context, boolean indeterminate, boolean cancelable, int message, int steps, DialogInterface.OnCancelListener cancel) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIndeterminate(indeterminate);
            dialog.setMessage(context.getResources().getString(message));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            // The Cancel button calls cancel(), which fires the OnCancelListener registered just
            // above, so the back key and the button share one path; non-cancelable dialogs get no
            // button.
            if (cancelable) {
                dialog.setOnCancelListener(cancel);
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.cancel();
                        }
                    }
                });
            }
            if (!indeterminate) {
                dialog.setMax(steps);
            } else {
                dialog.setProgressNumberFormat(null);
                dialog.setProgressPercentFormat(null);
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            dialog.show();
            return dialog;
        } catch (Exception e) {
            // Unlike alert and confirm, a failure here returns null without logging.
            return null;
        }
    }


    /**
     * Both buttons share one listener, which tells them apart by its which argument; title and
     * message are skipped when their id is 0 or less.
     */
    public static AlertDialog confirm(Context context, int title, int ok, int cancel, int message, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (title > 0) {
                builder.setTitle(title);
            }

            builder.setPositiveButton(context.getString(ok), listener);
            builder.setNegativeButton(context.getString(cancel), listener);
            if (message > 0) {
                builder.setMessage(message);
            }
            return builder.show();
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

}
