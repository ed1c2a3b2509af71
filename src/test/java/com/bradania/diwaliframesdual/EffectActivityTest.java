/*
 * Tests of EffectActivity's bitmap filters, calling them directly on a plain instance with tiny
 * synthetic bitmaps. halves builds two-colour test images, and eachChannel compares each RGB
 * channel of input and output at one pixel per half. Colour effects are checked per channel and
 * kernel effects at a grey step. Random effects are checked by counting changed pixels, and
 * reflection by its size. A last test checks that every effect leaves its input unchanged, returns
 * null on null input, and sets int_effect_chk from 1 to 2 in that case.
 */
package com.bradania.diwaliframesdual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {

    /**
     * The instance is made with new and never goes through an activity lifecycle, so only its pure
     * bitmap methods are exercised.
     */
    private final EffectActivity fx = new EffectActivity();

    /**
     * The left half of the columns gets colour a and the right half gets b. For size 8, columns
     * 0-3 are a and 4-7 are b.
     */
    private static Bitmap halves(int a, int b, int size) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) bmp.setPixel(x, y, x < size / 2 ? a : b);
        return bmp;
    }

    /**
     * Two unlike colours let each channel be tested at two values, such as red at 200 and at 30.
     */
    private final Bitmap colours = halves(Color.rgb(200, 120, 60), Color.rgb(30, 90, 250), 8);
    /**
     * A grey step from 50 to 200 between columns 3 and 4. Column 0 is far from the step, while
     * columns 3 and 4 sit on either side of it.
     */
    private final Bitmap edge = halves(Color.rgb(50, 50, 50), Color.rgb(200, 200, 200), 8);

    private interface ChannelCheck {
        void check(int channel, int in, int out);
    }

    /**
     * Samples row 0 at columns 0 and 4, one pixel per half. Shifting by 16-8c picks red (c=0,
     * >>16), green (c=1, >>8) or blue (c=2, >>0). For rgb(200,120,60), that yields 200, 120 and
     * 60.
     */
    private void eachChannel(Bitmap out, ChannelCheck check) {
        for (int x = 0; x < 8; x += 4)
            for (int c = 0; c < 3; c++)
                check.check(c, colours.getPixel(x, 0) >> (16 - 8 * c) & 0xFF, out.getPixel(x, 0) >> (16 - 8 * c) & 0xFF);
    }

    @Test
    public void colourEffectsChangeChannelsAsNamed() {
        eachChannel(fx.doGamma(colours, 0.6, 0.6, 0.6), (c, in, out) -> assertTrue(out < in));
        eachChannel(fx.doGamma(colours, 1.8, 1.8, 1.8), (c, in, out) -> assertTrue(out > in));
        // Halving uses integer division, so 200 must become 100 and 125 would have to become 62.
        eachChannel(fx.doColorFilter(colours, 0.5, 0.5, 0.5), (c, in, out) -> assertEquals(in / 2, out));
        eachChannel(fx.doBrightness(colours, 20), (c, in, out) -> assertEquals(Math.min(255, in + 20), out));
        // Each output must be a multiple of 32 (or 255) and within 16 of the input. For example,
        // 200 may become 192 (off by 8) but not 224 (off by 24).
        eachChannel(fx.decreaseColorDepth(colours, 32),
                (c, in, out) -> assertTrue((out % 32 == 0 || out == 255) && Math.abs(out - in) <= 16));
        // Type 1, 2 or 3 boosts red, green or blue by 40 percent, clamped at 255, and leaves the
        // other channels alone. Red 200 becomes 255, capped from 280, and blue 60 becomes 84.
        // boosted is a fresh local on each pass so the lambda can capture it.
        for (int type = 1; type <= 3; type++) {
            int boosted = type - 1;
            eachChannel(fx.boost(colours, type, 40f),
                    (c, in, out) -> assertEquals(c == boosted ? Math.min(255, (int) (in * 1.4f)) : in, out));
        }
        Bitmap grey = fx.doGreyscale(colours), sepia = fx.createSepiaToningEffect(colours, 1, 0.5, 0.5, 0.0);
        for (int x = 0; x < 8; x += 4) {
            int g = grey.getPixel(x, 0), s = sepia.getPixel(x, 0);
            assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
            assertTrue(Color.red(s) > Color.blue(s) && Color.green(s) > Color.blue(s));
        }
    }

    @Test
    public void kernelEffectsTreatEdgesAndFlatAreasAsNamed() {
        // Blurring keeps column 0 at exactly 50 but mixes the two sides of the step: column 3
        // rises above 50 and column 4 falls below 200.
        for (Bitmap out : new Bitmap[]{fx.applyGaussianBlur(edge), fx.smooth(edge, 30.0)}) {
            assertEquals(50, Color.red(out.getPixel(0, 4)));
            assertTrue(Color.red(out.getPixel(3, 4)) > 50);
            assertTrue(Color.red(out.getPixel(4, 4)) < 200);
        }
        // Sharpening overshoots at the step instead: the dark side dips below 50 and the light
        // side climbs above 200, while column 0 stays at 50.
        for (Bitmap out : new Bitmap[]{fx.sharpen(edge, 11.0), fx.applyMeanRemoval(edge)}) {
            assertEquals(50, Color.red(out.getPixel(0, 4)));
            assertTrue(Color.red(out.getPixel(3, 4)) < 50);
            assertTrue(Color.red(out.getPixel(4, 4)) > 200);
        }
        // On a flat area these two kernels yield fixed greys, so exact colours are asserted at
        // column 0.
        assertEquals(Color.rgb(127, 127, 127), fx.emboss(edge).getPixel(0, 4));
        assertEquals(Color.rgb(95, 95, 95), fx.engrave(edge).getPixel(0, 4));
    }

    @Test
    public void randomEffectsChangeSomePixelsAndSnowOnlyLightOnesToWhite() {
        // A 64x64 image with dark grey (30) on the left and light grey (150) on the right. Both
        // effects are random, so counts are bounded rather than exact. Snow may change only the
        // light half, and only to white. Flea must change some pixels but not all.
        Bitmap src = halves(Color.rgb(30, 30, 30), Color.rgb(150, 150, 150), 64);
        Bitmap flea = fx.applyFleaEffect(src), snow = fx.applySnowEffect(src);
        int fleaChanged = 0, snowChanged = 0;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int in = src.getPixel(x, y);
                if (flea.getPixel(x, y) != in) fleaChanged++;
                if (snow.getPixel(x, y) != in) {
                    snowChanged++;
                    assertEquals(Color.WHITE, snow.getPixel(x, y));
                    assertTrue(x >= 32);
                }
            }
        }
        assertTrue(fleaChanged > 0 && fleaChanged < 64 * 64);
        assertTrue(snowChanged > 0);
    }

    @Test
    public void reflectionAddsGapAndHalfHeightBelowTheUnchangedPicture() {
        Bitmap out = fx.applyReflection(colours);
        assertEquals(8, out.getWidth());
        // The expected height is the 8-pixel original plus a 4-pixel gap plus a reflection half as
        // tall, 4 pixels.
        assertEquals(8 + 4 + 4, out.getHeight());
        assertTrue(Bitmap.createBitmap(out, 0, 0, 8, 8).sameAs(colours));
    }

    @Test
    public void everyEffectLeavesItsInputAndFailsToNullWithFlag() {
        // A private copy, so sameAs can show afterwards that no effect drew into colours.
        Bitmap copy = colours.copy(Bitmap.Config.ARGB_8888, false);
        for (Map.Entry<String, Function<Bitmap, Bitmap>> e : all().entrySet()) {
            // Reset to 1 before each effect: a successful call must leave it at 1, and a null
            // input must return null and set it to 2.
            fx.int_effect_chk = 1;
            assertTrue(e.getKey(), e.getValue().apply(colours) != null && colours.sameAs(copy));
            assertEquals(e.getKey(), 1, fx.int_effect_chk);
            assertNull(e.getKey(), e.getValue().apply(null));
            assertEquals(e.getKey(), 2, fx.int_effect_chk);
        }
    }

    /**
     * Maps a name to each effect with fixed arguments so one loop can cover them all. The name
     * serves as the failure message, and the loop does not depend on the map's iteration order.
     */
    private Map<String, Function<Bitmap, Bitmap>> all() {
        return Map.ofEntries(Map.entry("grey", fx::doGreyscale), Map.entry("gamma", b -> fx.doGamma(b, 0.6, 0.6, 0.6)),
                Map.entry("filter", b -> fx.doColorFilter(b, 0.5, 0.5, 0.5)),
                Map.entry("sepia", b -> fx.createSepiaToningEffect(b, 1, 0.5, 0.5, 0.0)),
                Map.entry("depth", b -> fx.decreaseColorDepth(b, 32)), Map.entry("bright", b -> fx.doBrightness(b, 20)),
                Map.entry("blur", fx::applyGaussianBlur), Map.entry("sharpen", b -> fx.sharpen(b, 11.0)),
                Map.entry("mean", fx::applyMeanRemoval), Map.entry("smooth", b -> fx.smooth(b, 30.0)),
                Map.entry("emboss", fx::emboss), Map.entry("engrave", fx::engrave), Map.entry("boost", b -> fx.boost(b, 1, 145f)),
                Map.entry("tint", b -> fx.tintImage(b, 90)), Map.entry("flea", fx::applyFleaEffect),
                Map.entry("snow", fx::applySnowEffect), Map.entry("reflect", fx::applyReflection));
    }
}
