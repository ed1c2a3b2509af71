/*
 * Robolectric tests for the banner screen. Each test launches the screen and either checks how it
 * fills the "Snowfall" preferences or clicks a tile. For a tile it checks which gallery activity
 * is started and which tab index is written to the static Shared.tab_postion. The tile test reuses
 * one activity for every click and reads the static field, so it resets that field before each
 * tile.
 */
package com.bradania.diwaliframesdual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;


import com.bradania.diwaliframesdual.gallery.DualFramesActitiy;
import com.bradania.diwaliframesdual.gallery.PreDualFramesActivity;
import com.bradania.diwaliframesdual.gallery.PreSingleFramesActivity;
import com.bradania.diwaliframesdual.gallery.SingleFramesActivity;
import com.bradania.diwaliframesdual.utility.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    /**
     * setupActivity takes the activity through create, start and resume. Idling the main looper
     * afterwards runs any work posted during startup before the caller asserts anything.
     */
    private BannerActivity start() {
        BannerActivity activity = Robolectric.setupActivity(BannerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The shadow records intents instead of launching them, so getNextStartedActivity returns the
     * one this click produced. If the click started nothing, it is null and the next line throws a
     * NullPointerException rather than failing an assertion.
     */
    private static void assertOpens(Activity activity, int viewId, Class<?> gallery) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(gallery.getName(), started.getComponent().getClassName());
    }

    @Test
    public void seedsMissingFrameKeysWithLAndKeepsStoredOnes() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Snowfall", Context.MODE_PRIVATE);
        // D2 already holds "U" before launch, so the last assertion can prove that seeding does
        // not overwrite a stored value.
        prefs.edit().putString("D2", "U").commit();

        start();

        // Every key that was absent before launch must come out as "L". The key is passed as the
        // assertion message so a failure names the key.
        for (String key : new String[]{"D1", "D3", "S1", "S2", "S3", "3D1", "3D2", "3D3",
                "TypeD", "TypeS", "Type3D"}) {
            assertEquals(key, "L", prefs.getString(key, null));
        }
        assertEquals("U", prefs.getString("D2", null));
    }

    @Test
    public void eachTileOpensItsGalleryAndRecordsItsTab() {
        BannerActivity activity = start();
        Object[][] tabs = {
                {R.id.best_rel_diwali, PreSingleFramesActivity.class, 3},
                {R.id.single_rel_diwali, SingleFramesActivity.class, 1},
                {R.id.double_rel_diwali, DualFramesActitiy.class, 0},
                {R.id.pre_double_rel_diwali, PreDualFramesActivity.class, 2},
        };
        for (Object[] tile : tabs) {
            // Writing -1 first means a tile that never sets the tab fails the check, instead of
            // passing on the value left by the previous tile.
            Shared.tab_postion = -1;
            assertOpens(activity, (int) tile[0], (Class<?>) tile[1]);
            // The expected index is a boxed Integer, so assertEquals compares it with the boxed
            // field through equals. For example, the single tile must leave exactly 1.
            assertEquals(tile[1].toString(), tile[2], Shared.tab_postion);
        }
        // The greeting and GIF tiles are checked only for the activity they open, not for a tab
        // index.
        assertOpens(activity, R.id.greeting_rel_diwali, GreetingCards.class);
        assertOpens(activity, R.id.gif_rel_diwali, GifLoadActivity.class);
    }

    @Test
    public void gifBannerImageOpensGifGallery() {
        assertOpens(start(), R.id.gif_card, GifLoadActivity.class);
    }
}
