// Stand-in for the sticker library's BitmapStickerIcon (com.xiaopo.flying:sticker, not served): a round handle at one corner of the current sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * This stub takes the centre and radius as arguments and fits the drawable inside 0.7 of the
     * radius, while the library's icon keeps its own x, y and radius and is drawn with
     * draw(Canvas, Paint).
     */
    void draw(Canvas canvas, float x, float y, float radius, Paint background) {
        canvas.drawCircle(x, y, radius, background);
        if (drawable != null) {
            int r = (int) (radius * 0.7f);
            drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            drawable.draw(canvas);
        }
    }
}
