/*
 * Tests of the tabbed FrameGallery. The first test checks that it opens on the tab stored in
 * Shared.tab_postion and that action-bar tabs and the ViewPager follow each other in both
 * directions. The second taps the second cell of each of the four page grids and checks which
 * editor is started, along with the counters and preference those taps leave behind.
 */
package com.bradania.diwaliframesdual;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.bradania.diwaliframesdual.utility.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class FrameGalleryTest {

    /**
     * Sets the static start tab and zeroes the three static Utility counters before launch. This
     * lets the second test assert exact counter values whatever earlier tests left behind.
     */
    private FrameGallery start(int tab) {
        Shared.tab_postion = tab;
        Utility.int_dual_num = Utility.int_pred_num = Utility.int_single_num = 0;
        FrameGallery a = Robolectric.setupActivity(FrameGallery.class);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void opensOnSharedTabAndKeepsTabsAndPagerInStep() {
        FrameGallery a = start(2);
        ActionBar bar = a.getActionBar();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(2, bar.getSelectedNavigationIndex());
        assertEquals(2, pager.getCurrentItem());

        // Selecting a tab must move the pager, and setting the pager page below must move the
        // selected tab, each after the looper is idled.
        bar.selectTab(bar.getTabAt(0));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, bar.getSelectedNavigationIndex());
    }

    @Test
    public void tapOnEachPageOpensItsEditor() {
        FrameGallery a = start(0);
        // Marks the network as connected on this activity before any cell is tapped.
        PreDualFramesActivityTest.setConnected(a, true);
        ViewPager pager = a.findViewById(R.id.pager);
        Class<?>[] editors = {DualEditorActivity.class, SingleEditorActivity.class,
                PreEditorActivity.class, PreSingleEditorActivity.class};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(getMainLooper()).idle();
            // Pager pages are looked up by the switcher tag made from the pager id and page index.
            // Each page is shown first so its fragment and view exist.
            Fragment f = a.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            GridView grid = f.getView().findViewById(R.id.gridView1);
            // Position 1 is the second cell. The array editors lists the editor expected for pages
            // 0 to 3 in order.
            grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
            assertEquals("page " + page, editors[page].getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // After taps at position 1 on all four pages, both counters must read 2 and D1 must hold
        // "U".
        assertEquals(2, Utility.int_pred_num);
        assertEquals(2, Utility.int_single_num);
        assertEquals("U", a.getSharedPreferences("Snowfall", 0).getString("D1", null));
    }
}
