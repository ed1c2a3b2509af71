// Stand-in for the sticker library's StickerView (com.xiaopo.flying:sticker, not served): a FrameLayout that draws
// movable stickers over its children, with corner icons around the current sticker while unlocked.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX;
    private float downY;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.DKGRAY);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker centred in the view, scaled down to fit if larger, and makes it current. */
    public void addSticker(@NonNull Sticker sticker) {
        Matrix m = sticker.getMatrix();
        m.reset();
        float w = getWidth();
        float h = getHeight();
        // Before layout the size is 0, and the sticker stays unscaled at the origin in this stub.
        // The real view waits for layout and scales each sticker to half its fit to the view,
        // which can enlarge small ones.
        if (w > 0 && h > 0) {
            float scale = Math.min(1f, Math.min(w / sticker.getWidth(), h / sticker.getHeight()));
            m.postScale(scale, scale);
            m.postTranslate((w - sticker.getWidth() * scale) / 2f, (h - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        return true;
    }

    public boolean removeCurrentSticker() {
        return currentSticker != null && remove(currentSticker);
    }

    public void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flipHorizontally();
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    /** Scales the current sticker about its centre by the finger's distance from it, relative to the down point. */
    public void zoomCurrentSticker(MotionEvent event) {
        // This stub only scales. The real library's zoom handle also rotates the sticker.
        if (currentSticker == null) {
            return;
        }
        float[] c = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
        downMatrix.mapPoints(c);
        double start = Math.hypot(downX - c[0], downY - c[1]);
        if (start < 1) {
            return;
        }
        float scale = (float) (Math.hypot(event.getX() - c[0], event.getY() - c[1]) / start);
        Matrix m = currentSticker.getMatrix();
        m.set(downMatrix);
        m.postScale(scale, scale, c[0], c[1]);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && currentSticker != null) {
            RectF b = currentSticker.getMappedBounds();
            canvas.drawRect(b, borderPaint);
            for (BitmapStickerIcon icon : icons) {
                float[] p = iconPosition(icon, b);
                icon.draw(canvas, p[0], p[1], iconRadius, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    downMatrix.set(currentSticker.getMatrix());
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                    return true;
                }
                currentSticker = findSticker(x, y);
                invalidate();
                if (currentSticker == null) {
                    return false;
                }
                downMatrix.set(currentSticker.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(currentSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionMove(this, event);
                    }
                } else if (currentSticker != null) {
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        Matrix m = currentSticker.getMatrix();
                        m.set(downMatrix);
                        m.postTranslate(x - downX, y - downY);
                        if (constrained) {
                            constrain(currentSticker);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionUp(this, event);
                    }
                    currentIcon = null;
                } else if (currentSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                        if (lastClicked == currentSticker
                                && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(currentSticker);
                            lastClicked = null;
                        } else {
                            lastClicked = currentSticker;
                            lastClickTime = event.getEventTime();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            // Second-finger events land here and are ignored, so this stub has no two-finger zoom
            // or rotation, unlike the real view.
            default:
                return true;
        }
    }

    private void constrain(Sticker sticker) {
        RectF b = sticker.getMappedBounds();
        float dx = 0;
        float dy = 0;
        if (b.left < 0) {
            dx = -b.left;
        } else if (b.right > getWidth()) {
            dx = getWidth() - b.right;
        }
        if (b.top < 0) {
            dy = -b.top;
        } else if (b.bottom > getHeight()) {
            dy = getHeight() - b.bottom;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        RectF b = currentSticker.getMappedBounds();
        for (BitmapStickerIcon icon : icons) {
            float[] p = iconPosition(icon, b);
            if (Math.hypot(x - p[0], y - p[1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float[] iconPosition(BitmapStickerIcon icon, RectF b) {
        switch (icon.getGravity()) {
            case BitmapStickerIcon.RIGHT_TOP:
                return new float[]{b.right, b.top};
            case BitmapStickerIcon.LEFT_BOTTOM:
                return new float[]{b.left, b.bottom};
            case BitmapStickerIcon.RIGHT_BOTOM:
                return new float[]{b.right, b.bottom};
            default:
                return new float[]{b.left, b.top};
        }
    }
}
