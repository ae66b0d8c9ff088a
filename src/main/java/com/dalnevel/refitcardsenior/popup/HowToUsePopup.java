/*
 * Shows a dialog with a four-page pager of usage pages, a row of four page dots and a checkbox.
 * onCreateView builds the three listeners through initHandler first, then attaches them to the
 * pager and the checkbox. A page selection is posted as a message to the handler, which repaints
 * the dots so that only the selected one is on. Changing the checkbox stores the inverse of its
 * state as the "show" setting, and closes the dialog unless setIsCallMenu(true) was called before.
 */
package com.dalnevel.refitcardsenior.popup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.StaticTypeface;

public class HowToUsePopup extends DialogFragment {
    private final String TAG = HowToUsePopup.class.getSimpleName();
    /**
     * Message code for page-selection messages; the handler ignores any other code.
     */
    private final int UPDATE_PAGE_INDICATOR = 100;
    private Handler mEventHandler = null;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = null;
    private View mRootView = null;
    private HowToUsePagerAdapter mPagerAdapter = null;
    /**
     * When true, changing the checkbox keeps the dialog open; it stays false unless setIsCallMenu
     * is called.
     */
    private boolean mIsCallMenu = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_howtouse, container, false);
        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), mRootView.findViewById(R.id.MainLayout));

        // Must run before the listeners are attached below, or addOnPageChangeListener and
        // setOnCheckedChangeListener would receive null fields.
        initHandler();

        ViewPager vp = (ViewPager)mRootView.findViewById(R.id.vp_howToUsePager);
        mPagerAdapter = new HowToUsePagerAdapter(getChildFragmentManager());
        vp.setAdapter(mPagerAdapter);
        vp.addOnPageChangeListener(mOnPageChangeListener);

        CheckBox cb = (CheckBox)mRootView.findViewById(R.id.cb_howToUseNextShow);
        // The checkbox is the inverse of the stored setting: a stored true shows unchecked, a
        // stored false shows checked.
        if( AppSettings.getInstance().getHowToUseShow()) {
            cb.setChecked(false);
        } else {
            cb.setChecked(true);
        }
        // The listener is attached after setChecked, so setting the initial state neither saves
        // the setting nor dismisses the dialog.
        cb.setOnCheckedChangeListener(mOnCheckedChangeListener);

        return mRootView;
    }

    private void initHandler() {
        initEventHandler();
        initOnPageChangeListener();
        initOnCheckedChangeListener();
    }

    private void initOnCheckedChangeListener() {
        mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    AppSettings.getInstance().setHowToUseShow(false);
                } else {
                    AppSettings.getInstance().setHowToUseShow(true);
                }

                // The setting is saved either way; only the closing depends on how the popup was
                // opened.
                if(!mIsCallMenu) {
                    dismiss();
                }
            }
        };
    }

    private void initOnPageChangeListener() {
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position travels in arg1, and the dots are repainted when the
                // handler processes the message.
                Message msg = new Message();
                msg.what = UPDATE_PAGE_INDICATOR;
                msg.arg1 = position;
                mEventHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void initEventHandler() {
        // A Handler built without arguments uses the looper of the creating thread, which is the
        // thread that ran onCreateView.
        mEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch(msg.what) {
                    case UPDATE_PAGE_INDICATOR:
                        updatePageIndicator(msg.arg1);
                        break;
                }
            }
        };
    }

    /**
     * Turns all four dots off and then turns on the one for position, so a position outside 0 to 3
     * leaves every dot off. For example, position 2 lights only the third dot.
     */
    private void updatePageIndicator(int position) {
        ImageView ivIndicator1 = (ImageView)mRootView.findViewById(R.id.iv_howToUseIndicate1);
        ivIndicator1.setImageResource(R.drawable.page_indicate_off);
        ImageView ivIndicator2 = (ImageView)mRootView.findViewById(R.id.iv_howToUseIndicate2);
        ivIndicator2.setImageResource(R.drawable.page_indicate_off);
        ImageView ivIndicator3 = (ImageView)mRootView.findViewById(R.id.iv_howToUseIndicate3);
        ivIndicator3.setImageResource(R.drawable.page_indicate_off);
        ImageView ivIndicator4 = (ImageView)mRootView.findViewById(R.id.iv_howToUseIndicate4);
        ivIndicator4.setImageResource(R.drawable.page_indicate_off);

        switch (position) {
            case 0:
                ivIndicator1.setImageResource(R.drawable.page_indicate_on);
                break;
            case 1:
                ivIndicator2.setImageResource(R.drawable.page_indicate_on);
                break;
            case 2:
                ivIndicator3.setImageResource(R.drawable.page_indicate_on);
                break;
            case 3:
                ivIndicator4.setImageResource(R.drawable.page_indicate_on);
                break;
        }
    }

    /**
     * The flag is read on each checkbox change, so it only needs to be set before the user touches
     * the checkbox.
     */
    public void setIsCallMenu(boolean isCallMenu) {
        mIsCallMenu = isCallMenu;
    }
}
