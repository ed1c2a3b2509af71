// Stand-in for the sticker library's TextSticker (com.xiaopo.flying:sticker, not served): text laid out in a fixed box.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * The box is fixed at 240 by 120 dp and no drawable is drawn, unlike the library's TextSticker,
 * which takes its size from its drawable.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final float minTextSize;
    private final float maxTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        width = (int) (240 * density);
        height = (int) (120 * density);
        minTextSize = 8 * density;
        maxTextSize = 96 * density;
        paint.setColor(Color.BLACK);
        paint.setTextSize(24 * density);
        buildLayout();
    }

    /**
     * Returns nothing here, while the library's setters return the sticker for chaining.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        buildLayout();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        buildLayout();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        buildLayout();
    }

    /** Picks the largest text size at which the text fits the box without splitting a word. */
    public void resizeText() {
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            buildLayout();
            if (fits()) {
                break;
            }
            size -= 1f;
        }
        if (size <= minTextSize) {
            paint.setTextSize(minTextSize);
            buildLayout();
        }
    }

    private boolean fits() {
        if (layout.getHeight() > height) {
            return false;
        }
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return true;
    }

    private void buildLayout() {
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
