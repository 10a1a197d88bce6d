package com.ellelio.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.model.bean.LoginInfo;
import com.ellelio.browser.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen: platform sign-in (which fails here, no platform app) and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aFailedQqSignInSavesNoUser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_logout).getVisibility());

        activity.findViewById(R.id.fl_qq_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(ConfigManager.getInstance().getLoginInfo());
    }

    @Test
    public void signingOutLeavesTheLogoutUser() {
        ConfigManager.getInstance().saveLoginInfo(new LoginInfo("42-QQ", "Tester", "", "token"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_logout).getVisibility());

        activity.findViewById(R.id.fl_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("logout", ConfigManager.getInstance().getLoginInfo().getId());
        assertTrue(activity.isFinishing());
    }
}
