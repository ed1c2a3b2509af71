/*
 * Tests of four single-grid galleries through one helper. tapFrame launches a gallery, checks that
 * its grid holds the expected number of distinct resource thumbnails, taps cell n and builds the
 * editor from the intent that was started. Each test then checks that the editor shows the
 * drawable whose name ends in the same n. The GIF test polls because the GIF is loaded
 * asynchronously, then compares the shown bytes with the raw resource.
 */
package com.bradania.diwaliframesdual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradania.diwaliframesdual.gallery.PreSingleFramesActivity;
import com.bradania.diwaliframesdual.gallery.SingleFramesActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class GalleriesTest {

    @Before
    public void grantPermissions() {
        // Camera and storage permissions are granted before each test, so the editors built by
        // tapFrame see them as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the gallery, checks its thumbnails, taps cell n (1-based) and builds the editor it starts. */
    private static Activity tapFrame(Class<? extends Activity> gallery, int count, int n,
                                     Class<? extends Activity> editor) {
        Activity activity = Robolectric.setupActivity(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridView1);
        // The adapter's count must match the expected number of frames, such as 15 for the single
        // galleries.
        assertEquals(count, grid.getAdapter().getCount());
        Set<Integer> thumbs = new HashSet<>();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh cell for every position, even one
            // the grid has not laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            Drawable d = ((ImageView) cell.findViewById(R.id.image_gallery)).getDrawable();
            // The shadow gives the resource id each thumbnail was loaded from. A set of these ids
            // of full size means no two cells share a picture, and 0 or -1 means a thumbnail not
            // loaded from a resource.
            thumbs.add(shadowOf(d).getCreatedFromResId());
        }
        assertEquals(count, thumbs.size());
        assertTrue(!thumbs.contains(0) && !thumbs.contains(-1));

        // n is 1-based, so the 4th cell is position 3. The item id passed is always 0.
        grid.performItemClick(grid.getAdapter().getView(n - 1, null, grid), n - 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the editor the extras the gallery put there.
        Activity opened = Robolectric.buildActivity(editor, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * Resolves a drawable by name and fails with that name when the resource does not exist (id
     * 0).
     */
    private static int drawable(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "drawable", a.getPackageName());
        assertNotEquals(name, 0, id);
        return id;
    }

    private static int backgroundOf(Activity a, int viewId) {
        // The resource id the view's background was loaded from, to compare with the id of the
        // expected drawable.
        return shadowOf(a.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void singleGalleryOpensEditorOnTappedFrame() {
        // Tapping the 4th of 15 frames must put fs_4 behind the photo.
        Activity editor = tapFrame(SingleFramesActivity.class, 15, 4, SingleEditorActivity.class);
        assertEquals(drawable(editor, "fs_4"), backgroundOf(editor, R.id.photo_frame));
    }

    @Test
    public void bestSingleGalleryOpensEditorOnTappedFrame() {
        Activity editor = tapFrame(PreSingleFramesActivity.class, 15, 7, PreSingleEditorActivity.class);
        assertEquals(drawable(editor, "ps_7"), backgroundOf(editor, R.id.photo_frame));
    }

    @Test
    public void greetingCardsOpenEditorOnTappedCard() {
        Activity editor = tapFrame(GreetingCards.class, 10, 3, GreetnigCardEditorActivity.class);
        assertEquals(drawable(editor, "g_3"), backgroundOf(editor, R.id.frame_view));
    }

    @Test
    public void gifGalleryOpensEditorPlayingTappedGif() throws Exception {
        Activity editor = tapFrame(GifLoadActivity.class, 6, 5, GifEditorActivity.class);
        ImageView frame = editor.findViewById(R.id.frame_view);
        // Polls up to 100 times, 20 ms apart (about 2 seconds). Idling the looper each time
        // delivers the asynchronously loaded GifDrawable to the view.
        for (int i = 0; i < 100 && !(frame.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(frame.getDrawable()), frame.getDrawable() instanceof GifDrawable);
        byte[] expected;
        try (InputStream in = editor.getResources().openRawResource(drawable(editor, "gif_5"))) {
            expected = in.readAllBytes();
        }
        // A duplicate is rewound so the drawable's own buffer position is left alone. The whole
        // buffer must equal the raw gif_5 bytes, so the tapped GIF is shown unaltered.
        ByteBuffer shown = ((GifDrawable) frame.getDrawable()).getBuffer().duplicate();
        shown.rewind();
        byte[] actual = new byte[shown.remaining()];
        shown.get(actual);
        assertArrayEquals(expected, actual);
    }
}
