/*
 * Tests PreSingleEditorActivity, whose frame comes from the ps_N drawables rather than fs_N for
 * the same Utility.int_single_num. A gallery pick is decoded through ShadowMediaImages, an effect
 * can be previewed and cancelled, and a failed second pick leaves an empty photo. A camera result
 * still loads after the activity is recreated, and save and share handle a blocked folder and then
 * succeed. Permissions, inline AsyncTasks and frame 3 must be set before each activity is built,
 * which start() bundles.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = ShadowMediaImages.class)
public class PreSingleEditorActivityTest {

    /**
     * Throws if the drawable is not a BitmapDrawable. After a failed pick the view still holds
     * one, but with a null bitmap.
     */
    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void opensPremiumFrameLoadsGalleryPhotoAndPreviewsEffect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Utility.int_single_num = 3;
        PreSingleEditorActivity activity = Robolectric.setupActivity(PreSingleEditorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap frame = ((BitmapDrawable) activity.findViewById(R.id.photo_frame).getBackground()).getBitmap();
        // Frame 3 shows the premium ps_3 art, not fs_3.
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ps_3)));
        assertFalse(frame.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.fs_3)));

        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 30, 30));
        File png = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera button opens a source dialog. Its gallery choice starts a chooser that wraps
        // ACTION_GET_CONTENT.
        activity.findViewById(R.id.btn_camera).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.dialog_img_gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeds the PNG's file Uri back as the chooser's result. The shadow decodes it as the
        // platform would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();

        ImageView photo = activity.findViewById(R.id.image_photo);
        Bitmap loaded = shown(photo);
        // A 40x20 image is scaled so its longer side is 500: the factor is 12.5, giving 500x250,
        // and (250, 125) is its centre.
        assertEquals(500, loaded.getWidth());
        assertEquals(250, loaded.getHeight());
        assertEquals(Color.rgb(200, 30, 30), loaded.getPixel(250, 125));
        assertTrue(photo.isEnabled());

        activity.findViewById(R.id.btn_effects).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effects_list).getVisibility());
        activity.findViewById(R.id.effect_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // effect_1 yields grey, with equal red, green and blue.
        int grey = shown(photo).getPixel(250, 125);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        View cancel = activity.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancel puts back the very Bitmap instance loaded before, not a copy.
        assertSame(loaded, shown(photo));
        assertEquals(View.GONE, activity.findViewById(R.id.effects_list).getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());

        activity.findViewById(R.id.btn_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_gallery).performClick();
        // A text file does not decode, so this second pick fails.
        File notImage = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notImage.toPath(), "not a photo".getBytes());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        activity.findViewById(R.id.btn_effects).performClick();
        activity.findViewById(R.id.effect_1).performClick();
        cancel.performClick();
        // Applying and cancelling an effect after a failed pick, then drawing, must not touch a
        // recycled bitmap. Canvas throws when asked to draw one.
        shadowOf(Looper.getMainLooper()).idle();
        View main = activity.findViewById(R.id.rl_main);
        main.draw(new Canvas(Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNull(shown(photo));

        ViewGroup strip = activity.findViewById(R.id.frame_layout);
        // The frame strip fills in asynchronously, so this waits for all 15 entries.
        SingleEditorActivityTest.waitFor(() -> strip.getChildCount() == 15);
        // Child 4 is frame 5, and a newly created editor shows ps_5, so the choice carries over to
        // new instances.
        strip.getChildAt(4).performClick();
        activity = Robolectric.setupActivity(PreSingleEditorActivity.class);
        frame = ((BitmapDrawable) activity.findViewById(R.id.photo_frame).getBackground()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ps_5)));
    }

    @Test
    public void cameraPhotoStillLoadsWhenTheEditorWasRecreatedMeanwhile() throws Exception {
        // A camera activity must resolve, and Pictures must be set up, before the capture path can
        // run.
        SingleEditorActivityTest.installCamera();
        SingleEditorActivityTest.sharedPictures();
        ActivityController<PreSingleEditorActivity> controller = start();
        PreSingleEditorActivity activity = controller.get();
        activity.findViewById(R.id.btn_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_camera).performClick();
        // Keeps the capture intent's request code so the result can be delivered to a later
        // instance.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The activity has already created the capture target in its external files Pictures
        // folder. The test writes a red PNG into it, as a camera would.
        File[] target = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(target[0])) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // recreate() destroys the instance and builds a new one. The result goes to the new
        // instance with null data, so the capture file's location must carry over to it.
        activity = controller.recreate().get();
        activity.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        Bitmap loaded = shown(activity.findViewById(R.id.image_photo));
        // From 40x20 the camera path yields 250 wide by 500 tall: the sides are swapped and the
        // longer one is scaled to 500, so (125, 250) is the centre.
        assertEquals(250, loaded.getWidth());
        assertEquals(500, loaded.getHeight());
        assertEquals(Color.RED, loaded.getPixel(125, 250));
    }

    @Test
    public void failedSaveIsToldAndShareOffersTheSavedJpegThroughTheProvider() throws Exception {
        File dir = new File(SingleEditorActivityTest.sharedPictures(), "PhotoFrames");
        // A plain file named PhotoFrames blocks the save folder.
        assertTrue(dir.createNewFile());
        PreSingleEditorActivity activity = start().get();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your image could not be saved", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed save, share starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the blocker is removed, share saves and offers the JPEG.
        assertTrue(dir.delete());
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleEditorActivityTest.assertSharedThroughProvider(activity, dir, "image/jpeg");
    }

    /**
     * Must run before the activity is built, so it sees the granted permissions, inline AsyncTasks
     * and frame 3. setup() brings it to the resumed state.
     */
    private static ActivityController<PreSingleEditorActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Utility.int_single_num = 3;
        return Robolectric.buildActivity(PreSingleEditorActivity.class).setup();
    }
}
