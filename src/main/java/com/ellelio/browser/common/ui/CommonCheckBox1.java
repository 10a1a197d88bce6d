package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellelio.browser.R;

/**
 * Check box drawn as an image: a tap toggles it, then the click listener (if any) runs.
 */
public class CommonCheckBox1 extends ImageView implements CheckableWithListener {

    private boolean checked;
    private OnCheckChangedListener listener;

    public CommonCheckBox1(Context context) {
        this(context, null);
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        updateImage();
    }

    private void updateImage() {
        setImageResource(checked ? R.drawable.common_check_on : R.drawable.common_check_off);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateImage();
        if (listener != null) {
            listener.onCheckChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setOnCheckedChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }
}
