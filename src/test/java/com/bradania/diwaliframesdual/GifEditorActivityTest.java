package com.bradania.diwaliframesdual;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class GifEditorActivityTest {

    private GifEditorActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utility.int_single_num = 4;
        activity = Robolectric.setupActivity(GifEditorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view whose android:onClick names the given method. */
    private void clickOnClick(String method) throws Exception {
        View view = find(activity.findViewById(android.R.id.content), method);
        assertNotNull("no view with onClick " + method, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String method) throws Exception {
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        if (l != null) {
            for (Field f : l.getClass().getDeclaredFields()) {
                if (f.getName().equals("mMethodName")) {
                    f.setAccessible(true);
                    if (method.equals(f.get(l))) return v;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), method);
                if (found != null) return found;
            }
        }
        return null;
    }

    private byte[] gif4() throws Exception {
        try (InputStream in = activity.getResources().openRawResource(R.drawable.gif_4)) {
            return in.readAllBytes();
        }
    }

    private static File onlyGif() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DiwaliGif").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("GIF_\\d{8}_\\d{6}\\.gif"));
        return files[0];
    }

    @Test
    public void opensWithChosenGifInFrame() throws Exception {
        ImageView frame = activity.findViewById(R.id.frame_view);
        for (int i = 0; i < 100 && !(frame.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(frame.getDrawable()), frame.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void saveGifCopiesResourceUnderDiwaliGif() throws Exception {
        clickOnClick("SaveGif");
        assertArrayEquals(gif4(), Files.readAllBytes(onlyGif().toPath()));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GifEditorActivity unasked = Robolectric.setupActivity(GifEditorActivity.class);
        assertTrue(Arrays.asList(shadowOf(unasked).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void shareGifStartsChooserWithGifStream() throws Exception {
        clickOnClick("ShareGif");
        File file = onlyGif();
        assertArrayEquals(gif4(), Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void navigationAddsEmojiAndTextStickers() throws Exception {
        BottomNavigation nav = activity.findViewById(R.id.BottomNavigation);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        LinearLayout strip = activity.findViewById(R.id.rl_stickers);
        nav.setSelectedIndex(0, false);
        for (int i = 0; i < 100 && strip.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.getChildAt(2).performClick();
        assertEquals(1, stickers.getStickerCount());

        nav.setSelectedIndex(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_edittext)).setText("Shubh Deepavali");
        dialog.findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stickers.getStickerCount());
        assertEquals("Shubh Deepavali", ((TextSticker) stickers.getCurrentSticker()).getText());
    }
}
