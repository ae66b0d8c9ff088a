/*
 * One Robolectric test taps each of the eight tabs and checks the page that opens. The page must
 * report the matching fragment ID, be on screen across the whole pager width, and be the only page
 * whose tab shows its "on" icon. ICONS_ON and ICONS_OFF are indexed by tab position, and
 * drawScreen renders the window first so that visibility can be measured.
 */
package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Index i holds the icon for tab i in both arrays; the eight entries must follow the order of
     * the tab strip's children.
     */
    private static final int[] ICONS_ON = {R.drawable.icon_hr_on, R.drawable.icon_stress_on,
            R.drawable.icon_color_on, R.drawable.icon_music_on, R.drawable.icon_wise_remark_on,
            R.drawable.icon_love_on, R.drawable.icon_record_on, R.drawable.icon_user_on};
    private static final int[] ICONS_OFF = {R.drawable.icon_hr_off, R.drawable.icon_stress_off,
            R.drawable.icon_color_off, R.drawable.icon_music_off, R.drawable.icon_wise_remark_off,
            R.drawable.icon_love_off, R.drawable.icon_record_off, R.drawable.icon_user_off};

    @Test
    public void eachPageOpensFromItsTab() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.start();
        host.confirmWarningAndCloseTutorial();
        // The ImageButtons are children of the first child of the tabs view, not of the tabs view
        // itself.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(8, tabs.getChildCount());

        // Tab 0 comes last, so the first tab is also reached from another page.
        for (int position : new int[] {1, 2, 3, 4, 5, 6, 7, 0}) {
            host.tapTab(position);
            // The fragment ID is the tab position plus one; tapping tab 3, for example, must give
            // ID 4.
            assertEquals(position + 1, main.getCurrentFragmentID());
            Fragment page = main.getCurrentFragment();
            drawScreen(main);
            Rect onScreen = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible. A width
            // equal to the pager's shows that the page is not left half scrolled.
            assertTrue("page " + position, page.getView().getGlobalVisibleRect(onScreen));
            assertEquals(main.findViewById(R.id.pager).getWidth(), onScreen.width());
            for (int i = 0; i < 8; i++) {
                ImageButton tab = (ImageButton) tabs.getChildAt(i);
                // The shadow's getCreatedFromResId gives the drawable resource each button shows.
                // At position 2, for example, tab 2 must show icon_color_on and every other tab
                // its "off" icon.
                assertEquals("tab " + i + " with page " + position, i == position ? ICONS_ON[i] : ICONS_OFF[i],
                        shadowOf(tab.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /** Draws the window as the display does each frame (Robolectric draws nothing by itself). */
    private static void drawScreen(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view, and Bitmap.createBitmap throws if either size is
        // zero, so the window must already be laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
