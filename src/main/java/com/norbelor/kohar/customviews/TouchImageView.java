package com.norbelor.kohar.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that zooms with a pinch or a double tap. Unzoomed it is fitted to the view; zoomed it
 * is drawn through a matrix. A single tap is passed on as a click of the parent view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return ((View) getParent()).performClick();
            }
        });
    }

    /**
     * Scales around the given point, between the fitted size and MAX_SCALE times it.
     */
    private void zoom(float factor, float x, float y) {
        float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        if (newScale == 1f) {
            resetZoom();
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(newScale / scale, newScale / scale, x, y);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scale = newScale;
    }

    /**
     * Back to the whole image fitted to the view.
     */
    public void resetZoom() {
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
