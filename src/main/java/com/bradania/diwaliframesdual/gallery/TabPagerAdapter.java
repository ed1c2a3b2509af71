/*
 * Feeds FrameGallery's pager a new FramesFragment for each index, and the index doubles as the
 * category selector; the fixed count of 4 matches the four categories FramesFragment
 * distinguishes.
 */
package com.bradania.diwaliframesdual.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * FrameGallery's pages in its tab order: 0 "Two", 1 "ONE", 2 "Best Double", 3 "Best Single".
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FramesFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
