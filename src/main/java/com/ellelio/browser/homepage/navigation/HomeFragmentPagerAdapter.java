/*
 * Serves a fixed list of fragments as pager pages, one page per list entry in list order.
 */
package com.ellelio.browser.homepage.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    List<? extends Fragment> fragments;

    public HomeFragmentPagerAdapter(List<? extends Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is not called for it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
