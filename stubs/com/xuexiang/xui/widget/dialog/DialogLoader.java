// Stand-in for XUI (com.xuexiang.xui), which no registry serves: the dialog loader's confirm dialog.
package com.xuexiang.xui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogLoader {
    private static volatile DialogLoader sInstance;

    private DialogLoader() {
    }

    public static DialogLoader getInstance() {
        if (sInstance == null) {
            synchronized (DialogLoader.class) {
                if (sInstance == null) {
                    sInstance = new DialogLoader();
                }
            }
        }
        return sInstance;
    }

    /** A dialog with a message and a confirm and a cancel button; it can't be cancelled otherwise. */
    public Dialog showConfirmDialog(Context context, String content, String submitText,
                                    DialogInterface.OnClickListener submitListener, String cancelText,
                                    DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(submitText, submitListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .show();
    }
}
