/*
 * Drives GreetnigCardEditorActivity through its four-item bottom navigation: emoji stickers, a
 * text dialog, save and share. setUp grants storage, sets Utility.int_single_num, points public
 * Pictures at the external root and makes AsyncTasks run inline before the activity starts.
 * Because of that, background work has finished by the time each helper idles the main looper
 * after an action. The tests then check the shared StickerView's count and lock state, pixel
 * changes in the rendered frame, and the single file written under Pictures/PhotoFrames.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bradania.diwaliframesdual.utility.Shared;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;
import it.sephiroth.android.library.bottomnavigation.ItemsLayoutContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class GreetnigCardEditorActivityTest {

    private GreetnigCardEditorActivity activity;
    private StickerView stickers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before setupActivity so the value is already in place when the activity runs its
        // lifecycle.
        Utility.int_single_num = 2;
        // Runs before the activity exists so the Pictures folder and FileProvider roots match this
        // test's storage when save or share first builds a path.
        SingleEditorActivityTest.sharedPictures();
        // With the inline executor, AsyncTask background work runs on the calling thread. Without
        // it, saves would not have finished when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        activity = Robolectric.setupActivity(GreetnigCardEditorActivity.class);
        // Flushes main-looper work posted during startup, such as post-execute callbacks, before
        // the views are inspected.
        idle();
        stickers = activity.findViewById(R.id.sticker_view);
    }

    /**
     * Robolectric's paused looper holds posted tasks until told to run them. This runs every
     * queued task now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ItemsLayoutContainer at or under v, or null if
     * there is none. BottomNavigation keeps its clickable item views inside that container, not as
     * its own direct children.
     */
    private static ViewGroup itemsOf(View v) {
        if (v instanceof ItemsLayoutContainer) return (ViewGroup) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = itemsOf(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks nav item at position (the tests use 0 emoji, 1 text, 2 save, 3 share). It first
     * asserts there are exactly four items, so a changed menu fails loudly instead of clicking the
     * wrong entry.
     */
    private void tab(int position) {
        BottomNavigation nav = activity.findViewById(R.id.BottomNavigation);
        ViewGroup items = itemsOf(nav);
        assertEquals(4, items.getChildCount());
        assertTrue(items.getChildAt(position).performClick());
        idle();
    }

    /**
     * The sticker strip fills in after the tab opens, so this polls up to 100 times, 20 ms apart
     * (about 2 s), idling between tries. It returns the strip even if it is still empty, and
     * callers' counts catch that.
     */
    private LinearLayout openEmoji() throws InterruptedException {
        tab(0);
        LinearLayout strip = activity.findViewById(R.id.rl_stickers);
        for (int i = 0; i < 100 && strip.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        return strip;
    }

    /**
     * Renders frame_layout at its current size. It needs a laid-out view, because a zero width or
     * height makes createBitmap throw.
     */
    private Bitmap drawFrame() {
        View frame = activity.findViewById(R.id.frame_layout);
        Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(b));
        return b;
    }

    /**
     * Fails if Pictures/dir is missing (listFiles gives null) or holds anything other than exactly
     * one entry.
     */
    private static File onlyFile(String dir) {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir).listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void emojiTabShowsRowsAndTapAddsSticker() throws Exception {
        LinearLayout strip = openEmoji();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The emoji tab fills the strip with 60 rows.
        assertEquals(60, strip.getChildCount());
        strip.getChildAt(0).performClick();
        strip.getChildAt(5).performClick();
        assertEquals(2, stickers.getStickerCount());
        // Adding stickers leaves the view unlocked, in contrast to the lock seen after a save or
        // after the last sticker is deleted.
        assertFalse(stickers.isLocked());
    }

    @Test
    public void textTabDialogAddsDrawnTextSticker() {
        // Captured before the text tab opens, so the later pixel diff reflects only the new
        // sticker.
        Bitmap before = drawFrame();
        tab(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.main_edittext);
        edit.setText("Happy Diwali");
        dialog.findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers.getStickerCount());
        Sticker s = stickers.getCurrentSticker();
        assertEquals("Happy Diwali", ((TextSticker) s).getText());

        Bitmap after = drawFrame();
        RectF b = s.getMappedBounds();
        // Shrinks the scanned area by 20 dp on every side to keep clear of the corner icons and
        // border. At density 2.0 that is 40 px, so bounds from x 100 to 300 scan x 140 to 259.
        int inset = (int) (20 * activity.getResources().getDisplayMetrics().density);
        int changed = 0;
        for (int x = (int) b.left + inset; x < (int) b.right - inset; x++) {
            for (int y = (int) b.top + inset; y < (int) b.bottom - inset; y++) {
                if (before.getPixel(x, y) != after.getPixel(x, y)) changed++;
            }
        }
        // More than 100 changed pixels shows the text was actually drawn, not merely registered as
        // a sticker.
        assertTrue("changed pixels: " + changed, changed > 100);
    }

    @Test
    public void saveTabWritesJpegOfFrameUnderPhotoFrames() throws Exception {
        View frame = activity.findViewById(R.id.frame_layout);
        tab(2);
        File file = onlyFile("PhotoFrames");
        // Name pattern: IMG_, then 8 digits, an underscore, 6 digits and .jpg.
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, which gives the MIME type and size without allocating pixels.
        o.inJustDecodeBounds = true;
        byte[] bytes = Files.readAllBytes(file.toPath());
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        assertEquals("image/jpeg", o.outMimeType);
        // The JPEG has exactly the frame view's size, so the save renders that view 1:1.
        assertEquals(frame.getWidth(), o.outWidth);
        assertEquals(frame.getHeight(), o.outHeight);

        // Second part: with storage denied, a freshly started activity must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GreetnigCardEditorActivity unasked = Robolectric.setupActivity(GreetnigCardEditorActivity.class);
        assertTrue(Arrays.asList(shadowOf(unasked).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Refers to the first activity's StickerView, which is locked after its save.
        assertTrue(stickers.isLocked());
    }

    @Test
    public void saveAndShareReportNothingWrittenWhenPhotoFramesCannotBeMade() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named PhotoFrames makes creating that folder fail, which forces the save to
        // fail.
        assertTrue(new File(pictures, "PhotoFrames").createNewFile());
        tab(2);
        assertEquals("Your image could not be saved", ShadowToast.getTextOfLatestToast());
        // A failed save leaves no share Uri behind and sends no broadcast.
        assertNull(Shared.image_shareUri);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        tab(3);
        // Share after a failed save starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareTabStartsChooserWithSavedFile() {
        // Share alone produces the saved file, with no separate save tap.
        tab(3);
        File file = onlyFile("PhotoFrames");
        SingleEditorActivityTest.assertSharedThroughProvider(activity, file.getParentFile(), "image/jpeg");
    }

    /**
     * Single-pointer drag: down, a move to the midpoint, a move to the end and up, 50 ms apart.
     * Equal start and end points make it a tap at that spot. It idles afterwards.
     */
    private void touch(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * Sticker corner icons as exercised here: the top-right tap flips, a top-left tap deletes and
     * a drag on the bottom-right corner zooms.
     */
    @Test
    public void stickerDragsFlipsZoomsAndDeletesThroughIcons() throws Exception {
        openEmoji().getChildAt(0).performClick();
        Sticker s = stickers.getCurrentSticker();
        RectF b = s.getMappedBounds();

        // Dragging from the centre moves the sticker by (40, 30), to within half a pixel.
        touch(b.centerX(), b.centerY(), b.centerX() + 40, b.centerY() + 30);
        RectF moved = s.getMappedBounds();
        assertEquals(b.centerX() + 40, moved.centerX(), 0.5f);
        assertEquals(b.centerY() + 30, moved.centerY(), 0.5f);

        // The top-right tap flips the sticker without moving or resizing it.
        touch(moved.right, moved.top, moved.right, moved.top);
        assertTrue(s.isFlipped());
        assertEquals(moved, s.getMappedBounds());

        // Pulling the bottom-right corner out by (30, 30) widens the sticker by more than 20 px
        // while its centre x stays put, so it scales about its centre.
        touch(moved.right, moved.bottom, moved.right + 30, moved.bottom + 30);
        RectF zoomed = s.getMappedBounds();
        assertTrue(zoomed.width() > moved.width() + 20);
        assertEquals(moved.centerX(), zoomed.centerX(), 0.5f);

        // The top-left tap removes the only sticker, and an empty view is locked.
        touch(zoomed.left, zoomed.top, zoomed.left, zoomed.top);
        assertEquals(0, stickers.getStickerCount());
        assertTrue(stickers.isLocked());
    }
}
