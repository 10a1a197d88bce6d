/*
 * Installs a SkinFactory on the activity's layout inflater and reapplies the skin when SkinManager
 * notifies it. The activity attaches to SkinManager on every resume and detaches on destroy.
 * onThemeUpdate does nothing if the factory could not be installed.
 */
package com.obrerix.skinlib.base;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;

import com.ellelio.skinlib.core.SkinFactory;
import com.ellelio.skinlib.core.SkinManager;
import com.ellelio.skinlib.observer.ThemeObserver;

import java.lang.reflect.Field;

/**
 * SDK Manager子类FOR Fragment专用 Activity 继承. 之后即可以进行换肤相应的配置
 */
public class BaseFragmentActivity extends FragmentActivity implements ThemeObserver {

    private SkinFactory skinFactory;
    private boolean themeEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset mFactorySet so the skin factory can be installed on this inflater
        try {
            // LayoutInflater.setFactory throws once a factory is already set, so the private flag
            // is cleared first. If the field cannot be found or set, no factory is installed and
            // skinFactory stays null.
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(this.getLayoutInflater(), false);
            skinFactory = new SkinFactory();
            this.getLayoutInflater().setFactory(skinFactory);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
        }
    }

    /**
     * SkinManager去回调刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Attaching on each resume keeps this screen registered for SkinManager callbacks until
        // onDestroy detaches it.
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
    }

    @Override
    public void onThemeUpdate() {
        // themeEnable starts true and is never changed in this class, so in practice only a null
        // factory skips the update.
        if (!themeEnable || skinFactory == null) {
            return;
        }
        skinFactory.applySkin();
    }
}
