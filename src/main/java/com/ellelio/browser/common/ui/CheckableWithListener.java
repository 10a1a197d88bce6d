package com.ellelio.browser.common.ui;

import android.view.View;
import android.widget.Checkable;

/**
 * A checkable view that reports each change of its checked state.
 */
public interface CheckableWithListener extends Checkable {

    interface OnCheckChangedListener {
        void onCheckChanged(View view, boolean checked);
    }

    void setOnCheckedChangedListener(OnCheckChangedListener listener);
}
