/*
 * Base activity that sets a transparent status bar colour in onCreate and passes the result of
 * isStatusBarEnabled to StatusBarUtils. Subclasses override that hook to change the flag.
 */
package com.ellelio.browser.base;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ellelio.browser.utils.StatusBarUtils;

public abstract class TestBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor( this, Color.TRANSPARENT, isStatusBarEnabled());
    }

    protected boolean isStatusBarEnabled(){
        return true;
    }

}
