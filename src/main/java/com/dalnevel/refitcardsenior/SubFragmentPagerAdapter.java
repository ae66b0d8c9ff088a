/*
 * Supplies the eight pages of a tabbed ViewPager and the on and off icons its PagerSlidingTabStrip
 * draws for them. Page position is the shared key: ICONS_ON, ICONS_OFF and the switch in getItem
 * must all list pages in the same order. getCount takes the page count from ICONS_ON. Every page
 * fragment is created with a 1-based number and the same DataDefine.FragmentEvent handed to the
 * constructor, so all pages report to one listener.
 */
package com.dalnevel.refitcardsenior;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.dalnevel.refitcardsenior.subfragments.ColorFragment;
import com.dalnevel.refitcardsenior.subfragments.HeartrateMeasureFragment;
import com.dalnevel.refitcardsenior.subfragments.LoveIndexFragment;
import com.dalnevel.refitcardsenior.subfragments.MusicFragment;
import com.dalnevel.refitcardsenior.subfragments.ProfileFragment;
import com.dalnevel.refitcardsenior.subfragments.RecordFragment;
import com.dalnevel.refitcardsenior.subfragments.SayingsFragment;
import com.dalnevel.refitcardsenior.subfragments.StressMeasureFragment;

public class SubFragmentPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider  {

    /**
     * Event callback passed into every page fragment.
     */
    private DataDefine.FragmentEvent mFragmentEventHandler = null;
    private Fragment[] mFragmentList = null;

    /**
     * Icons for the selected tab, indexed by page position; its length is the page count, so
     * ICONS_OFF and the switch in getItem must grow with it.
     */
    private final int[] ICONS_ON = new int[]{
            R.drawable.icon_hr_on,
            R.drawable.icon_stress_on,
            R.drawable.icon_color_on,
            R.drawable.icon_music_on,
            R.drawable.icon_wise_remark_on,
            R.drawable.icon_love_on,
            R.drawable.icon_record_on,
            R.drawable.icon_user_on
    };

    /**
     * Icons for unselected tabs, parallel to ICONS_ON.
     */
    private final int[] ICONS_OFF = new int[]{
            R.drawable.icon_hr_off,
            R.drawable.icon_stress_off,
            R.drawable.icon_color_off,
            R.drawable.icon_music_off,
            R.drawable.icon_wise_remark_off,
            R.drawable.icon_love_off,
            R.drawable.icon_record_off,
            R.drawable.icon_user_off
    };

    public SubFragmentPagerAdapter(FragmentManager fm, DataDefine.FragmentEvent fragmentEvent) {
        super(fm);
        mFragmentEventHandler = fragmentEvent;
        // One slot per icon, filled in the same order and with the same 1 to 8 numbering as
        // getItem.
        mFragmentList = new Fragment[ICONS_ON.length];
        mFragmentList[0] = HeartrateMeasureFragment.newInstance(1, mFragmentEventHandler);
        mFragmentList[1] = StressMeasureFragment.newInstance(2, mFragmentEventHandler);
        mFragmentList[2] = ColorFragment.newInstance(3, mFragmentEventHandler);
        mFragmentList[3] = MusicFragment.newInstance(4, mFragmentEventHandler);
        mFragmentList[4] = SayingsFragment.newInstance(5, mFragmentEventHandler);
        mFragmentList[5] = LoveIndexFragment.newInstance(6, mFragmentEventHandler);
        mFragmentList[6] = RecordFragment.newInstance(7, mFragmentEventHandler);
        mFragmentList[7] = ProfileFragment.newInstance(8, mFragmentEventHandler);
    }

    @Override
    public int getPageIconResId(int position, boolean isSelected) {
        int ret = -1;
        if(isSelected == true) {
            ret = ICONS_ON[position];
        } else {
            ret = ICONS_OFF[position];
        }
        return ret;
    }

    @Override
    public int getCount() {
        return ICONS_ON.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm = null;
        switch(position) {
            case 0:
                fm = HeartrateMeasureFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 1:
                fm = StressMeasureFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 2:
                fm = ColorFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 3:
                fm = MusicFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 4:
                fm = SayingsFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 5:
                fm = LoveIndexFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 6:
                fm = RecordFragment.newInstance(position+1, mFragmentEventHandler);
            break;
            case 7:
                fm = ProfileFragment.newInstance(position+1, mFragmentEventHandler);
            break;
        }
        return fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Hihi";
    }
}
