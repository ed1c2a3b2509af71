/*
 * Tests of the GIF editor, launched fresh for each test with write permission granted and
 * Utility.int_single_num set to 4. The tests compare saved and shared files against the bundled
 * gif_4. Helpers click a view by its android:onClick method name, read GIFs with Glide's
 * StandardGifDecoder, open the emoji strip, and return the single GIF saved under
 * Pictures/DiwaliGif. The save test checks that a placed sticker appears on every frame, and that
 * the editor requests write permission when it is denied.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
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
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tests compare output against gif_4, and this static value is set before every
        // launch.
        Utility.int_single_num = 4;
        // Called only for its effect on the shared Pictures directory; its return value is
        // ignored.
        SingleEditorActivityTest.sharedPictures();
        activity = Robolectric.setupActivity(GifEditorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view whose android:onClick names the given method. */
    private void clickOnClick(String method) throws Exception {
        // Searches the whole content view, because the target has no id used here, only its
        // onClick method name.
        View view = find(activity.findViewById(android.R.id.content), method);
        assertNotNull("no view with onClick " + method, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view in tree order whose click listener has a
     * field named mMethodName holding the given method name. Views whose listener has no such
     * field are passed over, and the search continues into their children.
     */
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

    /**
     * Reads a GIF into a decoder backed by a non-pooling BitmapPoolAdapter, so frame counts and
     * frame pixels can be compared.
     */
    private static StandardGifDecoder decode(byte[] gif) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.read(gif);
        return decoder;
    }

    /**
     * Index 0 opens the emoji strip. Its children appear asynchronously, so this polls for up to
     * about 2 seconds until at least one exists.
     */
    private LinearLayout openEmoji(BottomNavigation nav) throws InterruptedException {
        LinearLayout strip = activity.findViewById(R.id.rl_stickers);
        nav.setSelectedIndex(0, false);
        for (int i = 0; i < 100 && strip.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return strip;
    }

    private static File onlyGif() {
        // Exactly one file must exist. Its name must be GIF_ followed by eight digits, an
        // underscore, six digits and .gif.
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
    public void saveGifDrawsStickerOverEveryFrameUnderDiwaliGif() throws Exception {
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // Adds the third emoji in the strip; it becomes the current sticker.
        openEmoji(activity.findViewById(R.id.BottomNavigation)).getChildAt(2).performClick();
        // The sticker's bounds in view coordinates are captured before saving, to find where it
        // lands in the GIF.
        RectF b = stickers.getCurrentSticker().getMappedBounds();
        clickOnClick("SaveGif");
        StandardGifDecoder saved = decode(Files.readAllBytes(onlyGif().toPath()));
        StandardGifDecoder bundled = decode(gif4());
        assertTrue(saved.getFrameCount() > 1);
        assertEquals(bundled.getFrameCount(), saved.getFrameCount());
        // The centre pixel of e3 serves as the reference colour of the emoji placed above.
        int emoji = BitmapFactory.decodeResource(activity.getResources(), R.drawable.e3).getPixel(48, 48);
        // Scales the sticker centre from view space to GIF space. For example, a centre at x=180
        // in a 360-pixel-wide view maps to x=240 in a 480-pixel-wide GIF.
        int x = (int) (b.centerX() * saved.getWidth() / stickers.getWidth());
        int y = (int) (b.centerY() * saved.getHeight() / stickers.getHeight());
        // Both decoders advance in step. The saved frame must be near the emoji colour (summed
        // channel difference under 40), and the original frame must differ there. Together these
        // show the sticker was drawn over every frame.
        for (int i = 0; i < saved.getFrameCount(); i++) {
            saved.advance();
            bundled.advance();
            int pixel = saved.getNextFrame().getPixel(x, y);
            assertTrue(Math.abs(Color.red(pixel) - Color.red(emoji)) + Math.abs(Color.green(pixel) - Color.green(emoji))
                    + Math.abs(Color.blue(pixel) - Color.blue(emoji)) < 40);
            assertTrue(bundled.getNextFrame().getPixel(x, y) != pixel);
        }

        // Write permission is now denied. A newly launched editor must ask for it, and the last
        // requested permissions are checked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GifEditorActivity unasked = Robolectric.setupActivity(GifEditorActivity.class);
        assertTrue(Arrays.asList(shadowOf(unasked).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void shareGifStartsChooserWithGifStream() throws Exception {
        clickOnClick("ShareGif");
        File file = onlyGif();
        // Sharing also writes a file, and it must keep the bundled GIF's frame count.
        assertEquals(decode(gif4()).getFrameCount(), decode(Files.readAllBytes(file.toPath())).getFrameCount());
        SingleEditorActivityTest.assertSharedThroughProvider(activity, file.getParentFile(), "image/gif");
    }

    @Test
    public void navigationAddsEmojiAndTextStickers() throws Exception {
        BottomNavigation nav = activity.findViewById(R.id.BottomNavigation);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        LinearLayout strip = openEmoji(nav);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.getChildAt(2).performClick();
        assertEquals(1, stickers.getStickerCount());

        // Index 1 opens the text dialog. Confirming it adds a second sticker carrying the typed
        // text.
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
