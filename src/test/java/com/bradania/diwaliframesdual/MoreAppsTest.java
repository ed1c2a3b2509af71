package com.bradania.diwaliframesdual;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradania.diwaliframesdual.moreapps.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MoreAppsTest {

    @Test
    public void listsAppsAndTapSearchesStoreForTitle() {
        MoreApps a = Robolectric.setupActivity(MoreApps.class);
        // Lets the list lay out its rows, since getChildAt only returns views that exist.
        shadowOf(getMainLooper()).idle();
        String[] titles = a.getResources().getStringArray(R.array.moreapps_titles);
        ListView list = a.findViewById(R.id.moreapps_list);
        assertEquals(titles.length, list.getAdapter().getCount());
        // Child index 1 equals adapter position 1 here because a freshly laid-out list starts at
        // position 0.
        assertEquals(titles[1], ((TextView) list.getChildAt(1).findViewById(R.id.moreapps_title)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.moreapps_icon)).getDrawable());

        // performItemClick calls the item listener directly, with no touch events.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market", started.getData().getScheme());
        assertEquals("search", started.getData().getAuthority());
        assertEquals(titles[1], started.getData().getQueryParameter("q"));
    }
}
