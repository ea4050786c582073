/*
 * Pager adapter over a fixed list of fragments; when a parent is given, the constructor stores a
 * reference to it in each child's argument bundle under FRAGMENT_KEY via
 * FragmentManager.putFragment, so a child can get it back with getFragment.
 */
package com.letv.watchball.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdpater extends FragmentPagerAdapter {

    public static final String FRAGMENT_KEY = "fragment_key";
    private List<Fragment> mFragments;


    public FragmentAdpater(FragmentManager fm, List<Fragment> fragments, Fragment parent) {
        super(fm);
        this.mFragments = fragments;
        for (Fragment fragment : mFragments) {
            // Writes into the child's existing arguments bundle rather than creating a new one.
            Bundle args = fragment.getArguments();
            if (parent != null) {
                fm.putFragment(args, FRAGMENT_KEY, parent);
            }
        }
    }

    @Override
    public Fragment getItem(int index) {
        return mFragments == null ? null : mFragments.get(index);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
