package com.ellelio.browser.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button question dialog: negative on the left, positive in the middle. A button runs its
 * listener, which decides whether the dialog closes.
 */
public class ConfirmDialog extends CommonDialog {

    public interface ButtonClickListener {
        void onClick(Dialog dialog, int which);
    }

    public ConfirmDialog(Context context) {
        super(context);
        getBottomBar().getButtonOption().setVisibility(View.GONE);
    }

    public void setMessage(CharSequence message) {
        setContentText(message);
    }

    public void setNegativeButton(String text, ButtonClickListener listener) {
        setLeftButton(text, asClickListener(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    public void setPositiveButton(String text, ButtonClickListener listener) {
        setOkButton(text, asClickListener(listener, DialogInterface.BUTTON_POSITIVE));
    }

    private View.OnClickListener asClickListener(final ButtonClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ConfirmDialog.this, which);
            }
        };
    }
}
