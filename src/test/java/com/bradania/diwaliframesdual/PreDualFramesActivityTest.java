/*
 * Tests the dual-frame gallery's tap handling against the "Snowfall" preferences, where keys D1 to
 * D3 mark frame groups as "U" (unlocked) or "L" (locked), together with a simulated network state.
 * gallery() seeds the preferences before the activity starts, then sets connectivity and idles.
 * Online, tapping a locked group's item unlocks that group only, stores it under TypeD and opens
 * PreEditorActivity. An unlocked item opens directly, and offline only a toast appears.
 */
package com.bradania.diwaliframesdual;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.bradania.diwaliframesdual.gallery.PreDualFramesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PreDualFramesActivityTest {

    /**
     * Installs an active Wi-Fi NetworkInfo whose detailed and coarse states both match connected.
     * It is package-visible so other tests can reuse it.
     */
    static void setConnected(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Snowfall", Context.MODE_PRIVATE);
    }

    private PreDualFramesActivity gallery(boolean connected) {
        // commit() writes synchronously, so the group states are stored before the activity reads
        // them.
        prefs().edit().putString("D1", "U").putString("D2", "L").putString("D3", "L").commit();
        PreDualFramesActivity a = Robolectric.setupActivity(PreDualFramesActivity.class);
        // Connectivity is set after the activity starts, so these tests rely on the activity
        // reading it when a tap is handled.
        setConnected(a, connected);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. The
     * position must be on screen, or getChildAt returns null.
     */
    private static void tap(PreDualFramesActivity a, int position) {
        GridView grid = a.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getItemIdAtPosition(position));
    }

    @Test
    public void tapOnLockedGroupUnlocksItAndOpensPremiumEditor() {
        PreDualFramesActivity a = gallery(true);
        tap(a, 7);

        // Position 7 falls in group D2: only D2 flips to "U", D2 becomes TypeD and D3 stays
        // locked.
        assertEquals("U", prefs().getString("D2", null));
        assertEquals("D2", prefs().getString("TypeD", null));
        assertEquals("L", prefs().getString("D3", null));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PreEditorActivity.class.getName(), started.getComponent().getClassName());
        // Exactly one activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Replays the started intent into a real PreEditorActivity. Position 7 yields frame pd_8,
        // the one-based number.
        PreEditorActivity editor = Robolectric.buildActivity(PreEditorActivity.class, started).setup().get();
        DualEditorActivityTest.assertFrame(editor, "pd_8");
    }

    @Test
    public void tapOnUnlockedGroupOpensEditorDirectly() {
        PreDualFramesActivity a = gallery(true);
        tap(a, 2);

        assertEquals("D1", prefs().getString("TypeD", null));
        assertEquals("L", prefs().getString("D2", null));
        assertEquals(PreEditorActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The same one-based mapping: position 2 gives int_dual_num 3.
        assertEquals(3, Utility.int_dual_num);
    }

    @Test
    public void withoutConnectionOnlyToastShows() {
        PreDualFramesActivity a = gallery(false);
        tap(a, 12);

        assertEquals("No internet connection. Please connect to Internet and retry.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Offline, the tapped group's D3 state is left locked.
        assertEquals("L", prefs().getString("D3", null));
    }
}
