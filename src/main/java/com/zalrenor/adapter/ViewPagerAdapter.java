/*
 * Serves a fixed array of fragments to a pager, with optional tab titles from a parallel array.
 */
package com.zalrenor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    public Fragment[] mFragments;
    public String[] mTitles;

    public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    /**
     * With a null title array, every page gets an empty title. Otherwise titles must be at least
     * as long as the fragments.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles == null ? "" : mTitles[position];
    }

    /**
     * The page count comes from the fragments alone.
     */
    @Override
    public int getCount() {
        return mFragments.length;
    }
}
