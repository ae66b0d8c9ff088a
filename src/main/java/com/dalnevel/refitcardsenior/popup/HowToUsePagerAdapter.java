/*
 * Supplies a fixed set of four pages to a view pager, building each page fragment from its
 * zero-based position through HowToUsePageFragment.create.
 */
package com.dalnevel.refitcardsenior.popup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HowToUsePagerAdapter extends FragmentPagerAdapter {

    private final int MAX_PAGE_COUNT = 4;

    public HowToUsePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HowToUsePageFragment.create(position);
    }

    @Override
    public int getCount() { return MAX_PAGE_COUNT; }
}
