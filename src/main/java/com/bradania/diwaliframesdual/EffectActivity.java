/*
 * Implements per-pixel colour effects and 3x3 convolution filters on Android bitmaps. Every effect
 * copies the source pixels into an int array with pixels, rewrites that array, and builds a fresh
 * ARGB_8888 bitmap of the same size with result, carrying each pixel's alpha through. Any
 * Throwable, including an out-of-memory error, goes to fail, which records 2 in int_effect_chk and
 * returns null. The random effects share one Random instance.
 */
package com.bradania.diwaliframesdual;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Photo effects for the editors. Each method returns a new bitmap and leaves the input alone. If
 * one fails (for example out of memory) it sets int_effect_chk to 2 and returns null; the editors
 * then show the original photo.
 */
public class EffectActivity {

    /**
     * This class only ever sets it to 2 and never clears it, so a caller has to reset it before
     * checking the outcome of a new effect.
     */
    public int int_effect_chk;

    private final Random random = new Random();

    public Bitmap doGreyscale(Bitmap src) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int g = grey(p[i]);
                p[i] = Color.argb(Color.alpha(p[i]), g, g, g);
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        try {
            // Per-channel lookup tables map each level i to 255*(i/255)^(1/gamma), rounded; gamma
            // 1 leaves levels unchanged and gamma 2 maps 64 to 128, so values above 1 brighten
            // midtones.
            int[] gr = new int[256], gg = new int[256], gb = new int[256];
            for (int i = 0; i < 256; i++) {
                gr[i] = clamp((int) (255.0 * Math.pow(i / 255.0, 1.0 / red) + 0.5));
                gg[i] = clamp((int) (255.0 * Math.pow(i / 255.0, 1.0 / green) + 0.5));
                gb[i] = clamp((int) (255.0 * Math.pow(i / 255.0, 1.0 / blue) + 0.5));
            }
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                p[i] = Color.argb(Color.alpha(c), gr[Color.red(c)], gg[Color.green(c)], gb[Color.blue(c)]);
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                // Each channel is scaled by its factor and clamped, e.g. red 200 with factor 1.5
                // gives 300 and is stored as 255.
                p[i] = Color.argb(Color.alpha(c), clamp((int) (Color.red(c) * red)),
                        clamp((int) (Color.green(c) * green)), clamp((int) (Color.blue(c) * blue)));
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                // Each channel is the grey level times 1 + depth * factor, e.g. grey 100, depth 2
                // and factor 0.5 give 200; a factor of 0 leaves that channel at plain grey.
                int g = grey(p[i]);
                p[i] = Color.argb(Color.alpha(p[i]), clamp((int) (g * (1 + depth * red))),
                        clamp((int) (g * (1 + depth * green))), clamp((int) (g * (1 + depth * blue))));
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                // step rounds each level to the nearest multiple of bitOffset and clamps, e.g. 100
                // with offset 64 becomes 128 and 255 becomes 256, stored as 255.
                p[i] = Color.argb(Color.alpha(c), step(Color.red(c), bitOffset),
                        step(Color.green(c), bitOffset), step(Color.blue(c), bitOffset));
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap doBrightness(Bitmap src, int value) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                // Adds value to every channel; negative values darken, and both ends saturate at 0
                // and 255.
                p[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + value),
                        clamp(Color.green(c) + value), clamp(Color.blue(c) + value));
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap applyGaussianBlur(Bitmap src) {
        // The weights sum to 16, the same as the divisor, so flat areas keep their colour while
        // edges are averaged with their neighbours.
        return convolute(src, new double[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    public Bitmap sharpen(Bitmap src, double weight) {
        // The kernel sums to weight - 8, which is also the divisor, so flat areas stay unchanged
        // and only differences from the four side neighbours are amplified.
        return convolute(src, new double[]{0, -2, 0, -2, weight, -2, 0, -2, 0}, weight - 8, 0);
    }

    public Bitmap applyMeanRemoval(Bitmap src) {
        // The weights sum to 1, so flat areas keep their level and differences from all eight
        // neighbours are boosted.
        return convolute(src, new double[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
    }

    public Bitmap smooth(Bitmap src, double value) {
        // The centre weight is value and the divisor is the weight total, so flat areas are
        // preserved and larger values blur less.
        return convolute(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8, 0);
    }

    public Bitmap emboss(Bitmap src) {
        // The kernel sums to 0, so a flat area becomes 127 in every channel and only differences
        // from the diagonal neighbours move a pixel away from that.
        return convolute(src, new double[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    public Bitmap engrave(Bitmap src) {
        // The kernel sums to 0: a flat area becomes 95, and each pixel is shifted by twice its
        // difference from its upper-left neighbour.
        return convolute(src, new double[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
    }

    /** type 1 red, 2 green, 3 blue; that channel is multiplied by 1 + percent / 100. */
    public Bitmap boost(Bitmap src, int type, float percent) {
        try {
            // percent 50 gives factor 1.5, so red 200 becomes 300 and clamps to 255; a type
            // outside 1 to 3 returns an unchanged copy.
            float factor = 1f + percent / 100f;
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (type == 1) {
                    r = clamp((int) (r * factor));
                } else if (type == 2) {
                    g = clamp((int) (g * factor));
                } else if (type == 3) {
                    b = clamp((int) (b * factor));
                }
                p[i] = Color.argb(Color.alpha(c), r, g, b);
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap tintImage(Bitmap src, int degree) {
        try {
            double angle = Math.PI * degree / 180.0;
            // Sine and cosine are held as fixed-point values scaled by 256 and divided back out
            // after each product.
            int s = (int) (Math.sin(angle) * 256);
            int co = (int) (Math.cos(angle) * 256);
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                int c = p[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // The two colour-difference parts are rotated by the angle while luma y is kept; a
                // grey pixel such as 100,100,100 gives ry and by of 0, so it stays grey at any
                // degree.
                int ry = (70 * r - 59 * g - 11 * b) / 100;
                int by = (-30 * r - 59 * g + 89 * b) / 100;
                int y = (30 * r + 59 * g + 11 * b) / 100;
                int ryy = (s * by + co * ry) / 256;
                int byy = (co * by - s * ry) / 256;
                int gyy = (-51 * ryy - 19 * byy) / 100;
                p[i] = Color.argb(Color.alpha(c), clamp(y + ryy), clamp(y + gyy), clamp(y + byy));
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap applyFleaEffect(Bitmap src) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                // About one pixel in eight is hit; OR-ing in a Color.rgb value also sets the alpha
                // bits to fully opaque and can only turn channel bits on, so a hit pixel never
                // gets darker.
                if (random.nextInt(8) == 0) {
                    p[i] |= Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                }
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    public Bitmap applySnowEffect(Bitmap src) {
        try {
            int[] p = pixels(src);
            for (int i = 0; i < p.length; i++) {
                // About one in eight pixels whose grey level is above 64 turns white with its
                // alpha kept; darker pixels are never changed.
                if (random.nextInt(8) == 0 && grey(p[i]) > 64) {
                    p[i] = Color.argb(Color.alpha(p[i]), 255, 255, 255);
                }
            }
            return result(src, p);
        } catch (Throwable t) {
            return fail();
        }
    }

    /** Original on top, then a 4 px transparent gap, then the lower half mirrored and fading out. */
    public Bitmap applyReflection(Bitmap src) {
        try {
            int gap = 4;
            // Output height is h + gap + h/2, e.g. 100 rows give 154; a one-row source gives no
            // reflected rows, so the loop never divides by a zero rh.
            int w = src.getWidth(), h = src.getHeight(), rh = h / 2;
            int[] p = pixels(src);
            int[] out = new int[w * (h + gap + rh)];
            System.arraycopy(p, 0, out, 0, w * h);
            for (int j = 0; j < rh; j++) {
                // Reflected row j copies source row h-1-j, so the bottom row sits next to the gap;
                // its alpha is scaled by a maximum that starts at 0x70 and falls linearly toward 0
                // further down. The gap rows are never written and stay 0, fully transparent.
                int alphaMax = 0x70 * (rh - j) / rh;
                int from = (h - 1 - j) * w, to = (h + gap + j) * w;
                for (int x = 0; x < w; x++) {
                    int c = p[from + x];
                    out[to + x] = (Color.alpha(c) * alphaMax / 255) << 24 | (c & 0xFFFFFF);
                }
            }
            Bitmap bmp = Bitmap.createBitmap(w, h + gap + rh, Bitmap.Config.ARGB_8888);
            bmp.setPixels(out, 0, w, 0, 0, w, h + gap + rh);
            return bmp;
        } catch (Throwable t) {
            return fail();
        }
    }

    /** 3x3 kernel given row by row; out = sum / factor + offset, edges use the nearest pixel. */
    private Bitmap convolute(Bitmap src, double[] k, double factor, double offset) {
        try {
            int w = src.getWidth(), h = src.getHeight();
            int[] p = pixels(src);
            int[] out = new int[p.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double r = 0, g = 0, b = 0;
                    for (int j = -1; j <= 1; j++) {
                        // Row and column indices are clamped into the image, so border pixels
                        // reuse their nearest neighbours instead of reading outside the array.
                        int row = Math.min(h - 1, Math.max(0, y + j)) * w;
                        for (int i = -1; i <= 1; i++) {
                            int c = p[row + Math.min(w - 1, Math.max(0, x + i))];
                            double kv = k[(j + 1) * 3 + i + 1];
                            r += Color.red(c) * kv;
                            g += Color.green(c) * kv;
                            b += Color.blue(c) * kv;
                        }
                    }
                    // The centre pixel's alpha is kept; only the colour channels are filtered.
                    out[y * w + x] = Color.argb(Color.alpha(p[y * w + x]), clamp((int) (r / factor + offset)),
                            clamp((int) (g / factor + offset)), clamp((int) (b / factor + offset)));
                }
            }
            return result(src, out);
        } catch (Throwable t) {
            return fail();
        }
    }

    /**
     * Reads every pixel row by row with stride w, so index y * w + x is pixel (x, y).
     */
    private int[] pixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    private Bitmap result(Bitmap src, int[] p) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(p, 0, w, 0, 0, w, h);
        return bmp;
    }

    private Bitmap fail() {
        int_effect_chk = 2;
        return null;
    }

    private static int grey(int c) {
        // The weights sum to 1, so the result stays within 0 to 255.
        return (int) (0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c));
    }

    private static int step(int v, int s) {
        return clamp(Math.round(v / (float) s) * s);
    }

    /**
     * Every computed channel passes through here before Color.argb, which expects values from 0 to
     * 255.
     */
    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
