/*
 * Extends ImageView with drag-to-pan and pinch-to-zoom by editing the image matrix. In MATRIX mode
 * a new drawable, the first layout or a switch into MATRIX refits the image to the view and resets
 * the zoom to 1. A touch made while another scale type is active first turns the current drawing
 * into an equivalent matrix, so the image does not jump. Zoom is tracked in saveScale and kept
 * between 1 and maxZoom, and the matrix field is reloaded from the view on every ACTION_DOWN.
 */
package com.bradania.diwaliframesdual.utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    /**
     * Working copy for gestures; fitToView sets the view's matrix directly, which is why
     * ACTION_DOWN reloads this one.
     */
    private Matrix matrix = new Matrix();
    private PointF last = new PointF();
    private boolean dragging;
    private float maxZoom = 3f;
    /**
     * Zoom relative to the fitted size, kept between 1 and maxZoom.
     */
    private float saveScale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float origScale = saveScale;
                // The requested scale is clamped and only the clamped ratio is applied about the
                // pinch focus, e.g. saveScale 3, maxZoom 4 and a factor of 1.5 give 4, applied as
                // 4/3.
                saveScale = Math.max(1f, Math.min(maxZoom, saveScale * detector.getScaleFactor()));
                float factor = saveScale / origScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float x) {
        // A lower limit takes effect on the next pinch; the current zoom is not reduced.
        maxZoom = x;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only a change into MATRIX refits; setting MATRIX again keeps the current pan and zoom.
        boolean toMatrix = scaleType == ScaleType.MATRIX && getScaleType() != ScaleType.MATRIX;
        super.setScaleType(scaleType);
        if (toMatrix) {
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first real size triggers a fit; later resizes keep the user's matrix.
        if (oldw <= 0 || oldh <= 0) {
            fitToView();
        }
    }

    /**
     * In MATRIX mode an image starts scaled to fit inside the view and centred; that is zoom 1.
     * Before the view has a size the fit waits for its first size in onSizeChanged.
     */
    private void fitToView() {
        Matrix fit = viewMatrix(Matrix.ScaleToFit.CENTER);
        if (getScaleType() == ScaleType.MATRIX && fit != null) {
            saveScale = 1f;
            setImageMatrix(fit);
        }
    }

    /**
     * The matrix that maps the whole image into the view's content box, or null without an image
     * or a size.
     */
    private Matrix viewMatrix(Matrix.ScaleToFit scaleToFit) {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h), scaleToFit);
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view gets plain ImageView handling, so it neither pans nor zooms.
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Pan and zoom go on from where the current scale type draws the image. FIT_XY
            // stretches it through its bounds, not through the image matrix.
            Matrix drawn = getScaleType() == ScaleType.FIT_XY
                    ? viewMatrix(Matrix.ScaleToFit.FILL) : new Matrix(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
            // saveScale restarts at 1, so zoom limits are measured from the size the image was
            // shown at.
            saveScale = 1f;
            if (drawn != null) {
                setImageMatrix(drawn);
            }
        }
        // Fed first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(getImageMatrix());
                last.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pointer up clears dragging, so after a pinch, panning only resumes with a new
                // touch.
                if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Every event is consumed without calling ImageView's handler, so clicks are not
        // dispatched while the view is enabled.
        return true;
    }
}
