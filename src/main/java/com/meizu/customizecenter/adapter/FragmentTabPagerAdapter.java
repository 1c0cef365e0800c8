/*
 * Feeds a fixed list of fragments to a ViewPager. Each fragment is added to the pager container
 * under a tag equal to its position, and on later calls it is only shown again, not recreated.
 * instantiateItem collects add and show operations in one shared FragmentTransaction. finishUpdate
 * commits that transaction, runs it at once and clears it, so the next instantiateItem opens a new
 * one. destroyItem does nothing, so every fragment that was added stays in the manager.
 */
package com.meizu.customizecenter.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private List<Fragment> fragments = null;

    public FragmentTabPagerAdapter(FragmentManager fm, List<Fragment> views) {
        super(fm);
        this.fragmentManager = fm;
        // A transaction is opened up front so the first instantiateItem calls have one to add to.
        this.transaction = this.fragmentManager.beginTransaction();
        this.fragments = views;
    }

    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged, so
        // items are instantiated again; fragments already tagged in the manager are then shown
        // rather than added twice.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }

        // The tag is the decimal position, e.g. position 2 looks up tag "2".
        Fragment fragment = this.fragmentManager.findFragmentByTag(String.valueOf(position));
        if (fragment != null) {
            this.transaction.show(fragment);
        } else {
            fragment = this.getItem(position);
            this.transaction.add(container.getId(), fragment, String.valueOf(position));
        }

        return fragment;
    }

    // Fragments are kept attached; nothing is removed here.
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (this.transaction != null) {
            this.transaction.commitAllowingStateLoss();
            this.transaction = null;
            // Running pending transactions right away creates the added fragments' views before
            // the pager compares them in isViewFromObject.
            this.fragmentManager.executePendingTransactions();
        }
    }

    @NonNull
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
