/*
 * Shows toasts, alert dialogs and at most one tracked progress dialog through a single shared
 * instance; the progress dialog is held in a field so a later call can dismiss it.
 */
package io.bluemoon.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();
    /**
     * The progress dialog currently tracked, or null; replaced by each showProgressDialog and
     * cleared by dismissProgressDialog.
     */
    private ProgressDialog progressDialog;

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, int stringId) {
        showToast(context, context.getString(stringId));
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context, int messageId) {
        // Closes any earlier dialog first, so an older one is never left on screen with no field
        // pointing to it.
        dismissProgressDialog();
        if (context != null) {
            progressDialog = ProgressDialog.show(context, null, context.getString(messageId), true);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a repeated dismiss does nothing.
        progressDialog = null;
    }

    /** A dialog with one OK button; titleId 0 for none. */
    public void showSingleDialog(Context context, int titleId, int messageId, boolean cancelable, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(messageId).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, listener);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.show();
    }
}
