/*
 * A RelativeLayout that expects a progress view as child 0 and a TouchImageView as child 1, taken
 * from the layout that uses it. Both setters put the image in place, make the image view visible
 * and hide the progress view.
 */
package com.norbelor.kohar.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchImageViewWP extends RelativeLayout {

    public TouchImageViewWP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bm) {
        // The cast throws ClassCastException if child 1 is not a TouchImageView, so the child
        // order in the layout matters.
        TouchImageView imageView = (TouchImageView)getChildAt(1);
        imageView.setImageBitmap(bm);
        // The image view is made visible here, so it may start hidden in the layout while loading.
        imageView.setVisibility(VISIBLE);
        View progressView = getChildAt(0);
        progressView.setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        TouchImageView imageView = (TouchImageView)getChildAt(1);
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
        View progressView = getChildAt(0);
        progressView.setVisibility(GONE);
    }
}
