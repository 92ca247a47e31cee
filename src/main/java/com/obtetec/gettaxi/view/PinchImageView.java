/*
 * Shows the picture through two matrices combined by applyMatrix. fitMatrix maps the drawable into
 * the view, centred, and zoomMatrix holds the pinch scaling in view coordinates. fit rebuilds
 * fitMatrix and drops the zoom whenever the drawable or the view size changes. The scale callback
 * updates scale and post-scales zoomMatrix, so scale always equals the total factor in zoomMatrix.
 */
package com.obtetec.gettaxi.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is fitted to the view and zoomed with a two-finger pinch, from 1x up to
 * 4x, around the point between the fingers.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Total zoom factor held in zoomMatrix, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the MATRIX scale type the view draws through setImageMatrix; other scale types lay
        // the picture out themselves.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3.5 a gesture factor of 1.5 gives 5.25, which is clamped to 4,
                // so factor is 4 / 3.5 ≈ 1.14 and the zoom grows only up to the limit.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                // Back at 1x the zoom matrix is reset, which also drops the shift that scaling
                // around a focus point added, so the picture returns to its fitted place.
                if (scale == 1f)
                    zoomMatrix.reset();
                else
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the whole picture in the view and drops the zoom. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Also true while the ImageView constructor sets an XML src, before the fields exist.
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
            return;
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    private void applyMatrix() {
        // A copy leaves fitMatrix unchanged; postConcat applies the zoom after the fit.
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps every event of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
