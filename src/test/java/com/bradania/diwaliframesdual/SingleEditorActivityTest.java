/*
 * Exercises SingleEditorActivity: gallery picks through the chooser and ShadowMediaImages, initial
 * fit and pinch-zoom limit, effect preview and cancel, dragging a text overlay, save and share,
 * the storage permission flow, the frame strip and stickers. setUp inlines AsyncTasks, grants
 * camera and storage, selects frame 3, resumes the activity and waits for the 15-entry frame
 * strip, so each test starts from a laid-out editor. The file also holds static helpers that the
 * other editor tests call: sharedPictures, installCamera, assertSharedThroughProvider and waitFor.
 */
package com.bradania.diwaliframesdual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = ShadowMediaImages.class)
public class SingleEditorActivityTest {

    private ActivityController<SingleEditorActivity> controller;
    private SingleEditorActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utility.int_single_num = 3;
        // The controller is kept so tests can recreate the same activity.
        controller = Robolectric.buildActivity(SingleEditorActivity.class).setup();
        activity = controller.get();
        ViewGroup strip = activity.findViewById(R.id.frame_layout);
        // The strip fills in asynchronously. Waiting here keeps tests from racing it.
        waitFor(() -> strip.getChildCount() == 15);
    }

    @Test
    public void galleryPickShowsPhotoResizedToLongerSide500() throws Exception {
        // An 800x400 photo scales to longer side 500, giving 500x250.
        Bitmap shown = pickRedPhoto();
        assertEquals(500, shown.getWidth());
        assertEquals(250, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(250, 125));
        // MATRIX scale type lets the image matrix place and zoom the photo.
        assertEquals(ImageView.ScaleType.MATRIX, photo().getScaleType());
    }

    @Test
    public void pickedPhotoStartsWholeInItsWindowAndZoomsUpToFourTimesTheFit() throws Exception {
        int[] quarterColours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // 800x600 split into four 400x300 quarters: i % 2 picks the column and i / 2 the row. For
        // example, i = 3 fills (400, 300) to (800, 600) in yellow.
        Bitmap quarters = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(quarters);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(quarterColours[i]);
            canvas.drawRect(i % 2 * 400, i / 2 * 300, i % 2 * 400 + 400, i / 2 * 300 + 300, paint);
        }
        pickPhoto(quarters);
        Bitmap frame = render(activity.findViewById(R.id.photo_frame));
        int[] px = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(px, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // Every quarter colour appearing in the frame means the whole photo is visible at first.
        for (int colour : quarterColours) {
            boolean seen = false;
            for (int p : px) seen |= p == colour;
            assertTrue(Integer.toHexString(colour), seen);
        }

        ImageView p = photo();
        float fitted = matrixValue(p, android.graphics.Matrix.MSCALE_X);
        // The photo is stored at 500x375, and the fitted X scale maps its 500 px width onto the
        // view's width.
        assertEquals(p.getWidth(), 500 * fitted, 0.5f);
        long t = SystemClock.uptimeMillis();
        // First finger down, then the second finger (pointer index 1 shifted into the action).
        // Widening the span from 100 to 200 and then to 2000 asks for far more than the limit, so
        // the scale stops at 4 times the fit.
        pinch(p, t, MotionEvent.ACTION_DOWN, 50);
        pinch(p, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
        pinch(p, t + 10, MotionEvent.ACTION_MOVE, 100);
        pinch(p, t + 20, MotionEvent.ACTION_MOVE, 1000);
        assertEquals(4 * fitted, matrixValue(p, android.graphics.Matrix.MSCALE_X), 0.01f);
    }

    /**
     * Reads one of the image matrix's nine values, such as MSCALE_X or MTRANS_X.
     */
    private static float matrixValue(ImageView view, int index) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        return m[index];
    }

    /**
     * Two pointers sit symmetrically about (150, 150), at x 150 minus and plus halfSpan.
     * ACTION_DOWN sends only the first pointer. The event is recycled after dispatch.
     */
    private static void pinch(View view, long time, int action, float halfSpan) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = 150 + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = 150;
        }
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent event = MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void effectPreviewsOnPhotoAndCancelRestoresOriginal() throws Exception {
        Bitmap original = pickRedPhoto();
        click(R.id.btn_effects);
        assertVisible(true, R.id.btn_yes, R.id.btn_cancel, R.id.effects_list);
        // The frame strip hides while the effects list is open.
        assertVisible(false, R.id.frame_layout);

        click(R.id.effect_1);
        int c = shown(photo()).getPixel(250, 125);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(c), Color.blue(c));

        click(R.id.btn_cancel);
        // Cancel restores the original instance, still red at its centre.
        assertSame(original, shown(photo()));
        assertEquals(Color.RED, shown(photo()).getPixel(250, 125));
        assertVisible(true, R.id.frame_layout);
        assertVisible(false, R.id.btn_yes, R.id.btn_cancel);
    }

    @Test
    public void textDialogRendersTextOntoOverlayAndYesRestoresButtons() {
        click(R.id.btn_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Text mode swaps in yes/cancel and hides camera and save.
        assertVisible(true, R.id.btn_yes, R.id.btn_cancel);
        assertVisible(false, R.id.btn_camera, R.id.btn_save);

        ((EditText) dialog.findViewById(R.id.main_edittext)).setText("Diwali");
        dialog.findViewById(R.id.btn_yes).performClick();
        Bitmap text = shown(activity.findViewById(R.id.image_text));
        int[] px = new int[text.getWidth() * text.getHeight()];
        text.getPixels(px, 0, text.getWidth(), 0, 0, text.getWidth(), text.getHeight());
        boolean inked = false;
        // At least one pixel with non-zero alpha shows that the text was drawn on the overlay
        // bitmap.
        for (int p : px) inked |= Color.alpha(p) != 0;
        assertTrue(inked);

        ImageView overlay = activity.findViewById(R.id.image_text);
        float x = matrixValue(overlay, android.graphics.Matrix.MTRANS_X);
        float y = matrixValue(overlay, android.graphics.Matrix.MTRANS_Y);
        // Dragging from (100, 100) to (70, 150) shifts the overlay's translation by (-30, +50).
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 70, 150);
        touch(overlay, MotionEvent.ACTION_UP, 70, 150);
        assertEquals(x - 30, matrixValue(overlay, android.graphics.Matrix.MTRANS_X), 0.01f);
        assertEquals(y + 50, matrixValue(overlay, android.graphics.Matrix.MTRANS_Y), 0.01f);

        // After yes the buttons return and the overlay stops handling touches, so dispatch returns
        // false.
        click(R.id.btn_yes);
        assertVisible(false, R.id.btn_yes, R.id.btn_cancel);
        assertVisible(true, R.id.btn_camera, R.id.btn_save, R.id.btn_effects, R.id.btn_share);
        assertFalse(touch(overlay, MotionEvent.ACTION_DOWN, 100, 100));
    }

    @Test
    public void saveWritesJpegAndShareOffersIt() throws Exception {
        File dir = new File(sharedPictures(), "PhotoFrames");
        // A file with the folder's name makes the first save fail, and share then starts nothing.
        // Deleting it lets the next save succeed.
        assertTrue(dir.createNewFile());
        click(R.id.btn_save);
        assertEquals("Your image could not be saved", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dir.delete());

        click(R.id.btn_save);
        assertEquals("Your image has been saved successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one .jpg is written, and it decodes to a non-empty image.
        File[] saved = dir.listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(jpeg);
        assertTrue(jpeg.getWidth() > 0 && jpeg.getHeight() > 0);

        click(R.id.btn_share);
        assertSharedThroughProvider(activity, dir, "image/jpeg");
    }

    /** The chooser's send offers a non-empty file of dir through the FileProvider, readable by the receiver. */
    static void assertSharedThroughProvider(Activity activity, File dir, String type) {
        // The chooser must be the next started activity, with the SEND intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Without the read grant a receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Queries the provider for display name and size. The name must resolve to a non-empty
        // file in dir whose length equals the reported size. A missing column gives index -1 and
        // the read throws.
        try (Cursor c = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            File shared = new File(dir, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(shared.length() > 0);
            assertEquals(shared.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void startupGrantOpensNoPickerAndCameraTapAsksForStorageThenCaptures() throws Exception {
        installCamera();
        sharedPictures();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SingleEditorActivity.class).setup().get();
        grantLastRequest(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SingleEditorActivity.class).setup().get();
        click(R.id.btn_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_camera).performClick();
        grantLastRequest(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void failedSecondPickLeavesNoRecycledPhotoForEffects() throws Exception {
        pickRedPhoto();
        click(R.id.btn_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_gallery).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        File notImage = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notImage.toPath(), "not a photo".getBytes());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.btn_effects);
        click(R.id.effect_1);
        // Renders after the effect and again after cancel. Neither may reach a recycled bitmap,
        // and the photo ends with none.
        render(activity.findViewById(R.id.rl_main));
        click(R.id.btn_cancel);
        render(activity.findViewById(R.id.rl_main));
        assertNull(shown(photo()));
    }

    /**
     * Puts public Pictures under the external storage root, as on a device, and drops the
     * FileProvider's roots cached from an earlier test's folders. Returns public Pictures.
     */
    static File sharedPictures() throws Exception {
        // Pictures is created first, then its parent becomes the external storage root, so
        // Pictures sits directly under it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // FileProvider keeps built path roots in the static sCache map. Clearing it makes them
        // rebuild against this test's folders instead of an earlier test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return pictures;
    }

    /** The user grants whatever the activity asked for last. */
    private static void grantLastRequest(Activity activity) {
        // Each call removes one queued start. Draining the queue means later checks see only
        // activities started after the grant.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission controller's screen
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application first makes later permission checks agree with the
        // all-granted results delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    static void installCamera() {
        // The package and class names need not exist. The entry only lets ACTION_IMAGE_CAPTURE
        // resolve to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void frameStripRowSwapsFrameAndTheChoiceSurvivesRecreate() {
        View frame = activity.findViewById(R.id.photo_frame);
        assertTrue(isFrame(frame, R.drawable.fs_3));
        ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(4).performClick();
        assertTrue(isFrame(frame, R.drawable.fs_5));
        activity = controller.recreate().get();
        assertTrue(isFrame(activity.findViewById(R.id.photo_frame), R.drawable.fs_5));
    }

    @Test
    public void stickerIsAddedDrawnAndDeletedByItsIcon() {
        click(R.id.btn_emoticons);
        ViewGroup rows = activity.findViewById(R.id.rl_stickers);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The emoji rows arrive asynchronously, 60 in all.
        waitFor(() -> rows.getChildCount() == 60);

        StickerView stickers = activity.findViewById(R.id.sticker_view);
        View main = activity.findViewById(R.id.rl_main);
        // The pixel at the StickerView centre before any sticker, for contrast with the drawn one.
        int before = render(main).getPixel(stickers.getLeft() + stickers.getWidth() / 2, stickers.getTop() + stickers.getHeight() / 2);
        rows.getChildAt(0).performClick();
        assertEquals(1, stickers.getStickerCount());
        RectF b = stickers.getCurrentSticker().getMappedBounds();
        Bitmap e1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.e1);
        int expected = e1.getPixel(e1.getWidth() / 2, e1.getHeight() / 2);
        // The sticker bounds are in StickerView coordinates. Adding its left and top gives rl_main
        // coordinates, where the centre must match e1's centre colour.
        int drawn = render(main).getPixel(stickers.getLeft() + (int) b.centerX(), stickers.getTop() + (int) b.centerY());
        assertEquals(expected, drawn);
        assertNotEquals(expected, before);

        // A tap on the top-left corner icon deletes the sticker, locks the empty view and leaves
        // stickerClicks at 0.
        touch(stickers, MotionEvent.ACTION_DOWN, b.left, b.top);
        touch(stickers, MotionEvent.ACTION_UP, b.left, b.top);
        assertEquals(0, stickers.getStickerCount());
        assertTrue(stickers.isLocked());
        assertEquals(0, activity.stickerClicks);
    }

    private Bitmap pickRedPhoto() throws Exception {
        Bitmap red = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        return pickPhoto(red);
    }

    private Bitmap pickPhoto(Bitmap picked) throws Exception {
        click(R.id.btn_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_gallery).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        return shown(photo());
    }

    private ImageView photo() {
        return activity.findViewById(R.id.image_photo);
    }

    /**
     * Clicks, then idles so posted work has run before the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the resource entry name as the failure message, so the view that is wrong is named.
     */
    private void assertVisible(boolean visible, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Compares pixel for pixel against the decoded drawable. Throws if the background is not a
     * BitmapDrawable.
     */
    private boolean isFrame(View frame, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return ((BitmapDrawable) frame.getBackground()).getBitmap().sameAs(expected);
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Needs a laid-out view; a zero size makes createBitmap throw.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns whether the view consumed the event.
     */
    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * Tries up to 100 times, 20 ms apart, for about 2 s, idling the main looper between checks. It
     * ends with an assertion, so a timeout fails. An interrupt becomes an AssertionError because
     * the method declares no checked exceptions.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
