// Stand-in for com.astuetz PagerSlidingTabStrip (not served here, and the app needs the
// two-argument IconTabProvider): a HorizontalScrollView holding one row of tabs, one per
// ViewPager page. Icon tabs show the adapter's "on" icon when selected and "off" otherwise.
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs bound to a ViewPager, with one tab per adapter page; tapping a tab
 * selects its page, and each page selection marks that tab, swaps its icons and scrolls it into
 * view. Every page event is also passed on to the delegate listener. Unlike the library, this stub
 * draws no indicator line.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Implemented by the pager's adapter to give each tab its selected and unselected icon. */
    public interface IconTabProvider {
        /**
         * The library's IconTabProvider takes only the position. This stub adds isSelected and
         * asks again on every page selection.
         */
        int getPageIconResId(int position, boolean isSelected);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    /** Builds one tab per adapter page; a tap on a tab selects its page. */
    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageButton button = new ImageButton(getContext());
                button.setBackgroundColor(Color.TRANSPARENT);
                tab = button;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Every tab gets an equal share of the width here, while the library does this only
            // when tabs are set to expand.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            if (adapter instanceof IconTabProvider && tab instanceof ImageButton) {
                ((ImageButton) tab).setImageResource(((IconTabProvider) adapter).getPageIconResId(i, selected));
            }
        }
        View selectedTab = tabsContainer.getChildAt(position);
        if (selectedTab != null) {
            smoothScrollTo(selectedTab.getLeft(), 0);
        }
    }
}
