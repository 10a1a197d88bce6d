package com.ellelio.browser.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.browser.R;

/**
 * Tells the user the points a task earned, with the advertised app's icon and one button.
 */
public class RewardDialog extends Dialog {
    private final TextView content;
    private final ImageView icon;
    private final View button;

    public RewardDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_reward);
        content = findViewById(R.id.reward_content);
        icon = findViewById(R.id.reward_icon);
        button = findViewById(R.id.reward_button);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setIconUrl(String url) {
        Glide.with(getContext()).load(url).into(icon);
    }

    public void setClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void showDialog() {
        show();
    }
}
