/*
 * Gives a ViewPager its pages from a fragment list the caller supplies: position n gets the n-th
 * fragment, and the count is the list's size.
 */
package com.meizu.customizecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ranked list, one fragment per tab, in tab order.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as given, not copied, and must not be null.
     */
    private final List<Fragment> fragments;

    public RankPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
