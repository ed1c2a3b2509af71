/*
 * Tests for the two-photo editor, run with native graphics on a 360x720dp screen and with
 * ShadowMediaImages installed. The pick helper plays the chooser round trip: it clicks a window
 * button, checks the wrapped GET_CONTENT intent and delivers a file Uri made by png. bitmapOf then
 * reads back what the window shows. The save and share tests depend on order: the PhotoFrames path
 * first blocks saving, then is freed, then photos are picked, then the result is saved and shared.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.bradania.diwaliframesdual.gallery.DualFramesActitiy;
import com.bradania.diwaliframesdual.utility.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = ShadowMediaImages.class)
public class DualEditorActivityTest {
    /**
     * Set in setUp before each test and used by png to reach the cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, so no permission prompt appears when the editor checks
        // storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Resolves the frame drawable by name at run time. It compares pixels with sameAs, because the
     * frame's background is a different BitmapDrawable object from the one getDrawable returns.
     */
    static void assertFrame(Activity editor, String name) {
        int id = editor.getResources().getIdentifier(name, "drawable", editor.getPackageName());
        Bitmap expected = ((BitmapDrawable) editor.getResources().getDrawable(id)).getBitmap();
        View frame = editor.findViewById(R.id.dual_photo_frame);
        assertTrue(name, ((BitmapDrawable) frame.getBackground()).getBitmap().sameAs(expected));
    }

    private DualEditorActivity editor() {
        // The static counter is set to 4 before launch, so every editor built here starts from the
        // same value whatever earlier tests left in it.
        Utility.int_dual_num = 4;
        DualEditorActivity a = Robolectric.setupActivity(DualEditorActivity.class);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache directory and returns its file Uri,
     * so a test can feed a known image through the picker result.
     */
    private Uri png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private void pick(DualEditorActivity a, int button, int requestCode, Uri uri) {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        assertEquals(requestCode, started.requestCode);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns null when the window has no drawable, which is how the cancel test observes an empty
     * window.
     */
    private static Bitmap bitmapOf(DualEditorActivity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((TouchImageView) a.findViewById(id)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /**
     * Each channel may differ by up to 11 and alpha is ignored, because the saved file is a lossy
     * JPEG whose colours drift slightly from the pure red and blue that were drawn.
     */
    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void tapOnGalleryCellOpensEditorOnThatFrame() {
        DualFramesActitiy gallery = Robolectric.setupActivity(DualFramesActitiy.class);
        shadowOf(getMainLooper()).idle();
        GridView grid = gallery.findViewById(R.id.gridView1);
        // Position 6 is the seventh cell, so the editor is expected to show fd_7: grid positions
        // count from 0 and frame names from 1.
        grid.performItemClick(grid.getChildAt(6), 6, grid.getItemIdAtPosition(6));

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DualEditorActivity.class.getName(), started.getComponent().getClassName());
        DualEditorActivity editor = Robolectric.buildActivity(DualEditorActivity.class, started).setup().get();
        assertFrame(editor, "fd_7");
    }

    @Test
    public void pickedPhotosShowInBothWindowsAndSaveAndShareUseThem() throws Exception {
        DualEditorActivity a = editor();
        File dir = new File(SingleEditorActivityTest.sharedPictures(), "PhotoFrames");
        // A plain file now sits where the PhotoFrames folder should be. The test expects the save
        // to fail with a toast and the share to start nothing.
        assertTrue(dir.createNewFile());
        a.findViewById(R.id.dual_btn_save).performClick();
        assertEquals("Your image could not be saved", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.dual_btn_share).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The blocking file is removed so the later save can create the real folder.
        assertTrue(dir.delete());

        // The left source is 30x20 (landscape) and the right is 20x30 (portrait). The assertions
        // expect the longer side scaled to 500, giving about 500x333 and 333x500. So (250,150) and
        // (150,250) each fall inside the solid colour.
        pick(a, R.id.dual_btn_left, 101, png("left.png", 30, 20, Color.RED));
        pick(a, R.id.dual_btn_right, 102, png("right.png", 20, 30, Color.BLUE));
        Bitmap left = bitmapOf(a, R.id.dual_image_left), right = bitmapOf(a, R.id.dual_image_right);
        assertEquals(500, left.getWidth());
        assertEquals(500, right.getHeight());
        assertEquals(Color.RED, left.getPixel(250, 150));
        assertEquals(Color.BLUE, right.getPixel(150, 250));

        a.findViewById(R.id.dual_btn_save).performClick();
        // Only files matching IMG_*.jpg count, and exactly one must exist after a single save.
        File[] saved = dir.listFiles((d, n) -> n.startsWith("IMG_") && n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals("Your image has been saved successfully", ShadowToast.getTextOfLatestToast());
        Bitmap jpeg;
        try (InputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // Sample points are given in dp and scaled by density. The test expects 85dp and 235dp
        // across, at 120dp down, to land in the left and right photo windows of the 360dp-wide
        // layout.
        float dp = a.getResources().getDisplayMetrics().density;
        assertColor(Color.RED, jpeg.getPixel((int) (85 * dp), (int) (120 * dp)));
        assertColor(Color.BLUE, jpeg.getPixel((int) (235 * dp), (int) (120 * dp)));

        a.findViewById(R.id.dual_btn_share).performClick();
        // The share must point at the file just saved in dir and use the JPEG MIME type.
        SingleEditorActivityTest.assertSharedThroughProvider(a, dir, "image/jpeg");
    }

    @Test
    public void cancelledOrUnreadablePickLeavesWindowEmpty() {
        DualEditorActivity a = editor();
        a.findViewById(R.id.dual_btn_left).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled pick delivers null data, and the left window must stay empty.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(bitmapOf(a, R.id.dual_image_left));

        // This file is never written, so decoding it fails. The window stays empty and the toast
        // text ends with the Uri itself.
        Uri missing = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(missing));
        assertNull(bitmapOf(a, R.id.dual_image_left));
        assertEquals("Failed to load image " + missing, ShadowToast.getTextOfLatestToast());
    }
}
