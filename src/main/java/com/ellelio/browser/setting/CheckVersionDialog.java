package com.ellelio.browser.setting;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.DialogController;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.update.UpdateChecker;
import com.ellelio.browser.update.UpdateHandler;

/**
 * 设置页的“检查更新”：显示“正在检查”，在后台向升级接口查询。UpdateHandler 按结果调用本对话框：
 * 已是最新版本时 show()，检查失败时 hide()，有新版本时 dismiss() 后弹出升级提示
 */
public class CheckVersionDialog extends Dialog implements DialogController {
    private final TextView messageText;
    private boolean checking;

    public CheckVersionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_check_version);
        messageText = findViewById(R.id.tv_check_version);
    }

    /**
     * The first call opens the dialog and starts the check; a call during the check reports that
     * the app is up to date.
     */
    @Override
    public void show() {
        if (!checking) {
            checking = true;
            messageText.setText(R.string.check_version_checking);
            super.show();
            ThreadManager.runInBackground(new UpdateChecker(new UpdateHandler(getContext(), this), false, null));
        } else {
            messageText.setText(R.string.check_version_latest);
        }
    }

    /**
     * The check failed; the dialog stays up with the failure until dismissed.
     */
    @Override
    public void hide() {
        messageText.setText(R.string.check_version_failed);
    }
}
