/*
 * Pager adapter over a fixed list of fragments, where only the visible page is resumed and the
 * others are held at STARTED.
 */
package com.ellelio.browser.homepage.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TestFragmentAdapter extends FragmentStatePagerAdapter {
    List<? extends Fragment> fragments;

    public TestFragmentAdapter(List<? extends Fragment> fs, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = fs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields no pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
