/*
 * A RelativeLayout that expects a progress view as child 0 and an ImageView as child 1, both
 * supplied by the layout that uses it. setImageBitmap and setImageResource put the final image in
 * place and hide the progress view. setImageResourceTemp shows a placeholder image and keeps the
 * progress view visible.
 */
package com.norbelor.kohar.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewWP extends RelativeLayout {

    public ImageViewWP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bm) {
        // The cast throws ClassCastException if child 1 is not an ImageView, so the child order in
        // the layout must be kept.
        ImageView imageView = (ImageView)getChildAt(1);
        imageView.setImageBitmap(bm);
        View progressView = getChildAt(0);
        progressView.setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        ImageView imageView = (ImageView)getChildAt(1);
        imageView.setImageResource(resId);
        View progressView = getChildAt(0);
        progressView.setVisibility(GONE);
    }

    /**
     * Sets the image but makes the progress view VISIBLE, so a later setImageBitmap or
     * setImageResource is what hides it.
     */
    public void setImageResourceTemp(int resId) {
        ImageView imageView = (ImageView)getChildAt(1);
        imageView.setImageResource(resId);
        View progressView = getChildAt(0);
        progressView.setVisibility(VISIBLE);
    }
}
