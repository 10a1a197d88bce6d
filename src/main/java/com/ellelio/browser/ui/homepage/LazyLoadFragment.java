/*
 * Turns the user-visible hint and the pause and resume lifecycle into one onVisibilityChanged
 * callback for subclasses, which supply their view through createContentView. The three flags
 * decide when it fires. It fires from onCreateView if the fragment was already visible, from
 * setUserVisibleHint on real changes once the view exists, and from onPause and onResume while the
 * fragment is visible with a view.
 */
package com.ellelio.browser.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 提供可见性变化回调的 Fragment
 */
public abstract class LazyLoadFragment extends Fragment {

    private boolean userVisible = false; // fragment可见性
    boolean viewCreated = false; // 用来标记View是否创建
    /**
     * Set on the first pause and cleared only in onDestroyView, so after one pause every later
     * resume while visible reports visible again.
     */
    boolean paused = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container);
        viewCreated = true;
        // The first resume after creation does not report, because paused is still false, so this
        // call covers the initial visible state.
        if (userVisible) {
            // View创建时fragment已可见，立即回调
            onVisibilityChanged(true);
        }
        return view;
    }

    public abstract View createContentView(LayoutInflater inflater,
                                           @Nullable ViewGroup container);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View销毁后，把各种状态MARK重置
        viewCreated = false;
        // Clearing userVisible means a recreated view reports visible only after the hint is set
        // to true again.
        userVisible = false;
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 界面不可见
        if (userVisible && viewCreated) {
            onVisibilityChanged(false);
        }
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从暂停状态恢复时，若fragment可见且View已创建，回调可见
        if (userVisible && viewCreated && paused) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userVisible != isVisibleToUser) {
            // 只有userVisible != isVisibleToUser的时候才回调，避免重复调用
            if (viewCreated) {
                // 如果view已创建，那么可见性立即回调
                onVisibilityChanged(isVisibleToUser);
            }
            // 否则，等onCreateView时 回调
            userVisible = isVisibleToUser;
        }
    }

    /**
     * 可见性提示变化、onResume、onPause 会触发此回调
     *
     * @param visible fragment可见性
     */
    public abstract void onVisibilityChanged(boolean visible);
}
