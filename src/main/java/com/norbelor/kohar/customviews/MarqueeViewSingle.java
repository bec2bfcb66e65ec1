/*
 * A single-line text label that scrolls its text sideways when the text is wider than the view. It
 * wraps a TextView inside a ScrollView. The view's width is measured once, on the first layout.
 * needsScroll measures the text with a Paint and computes the scroll distances and durations.
 * createAnimations builds two TranslateAnimations whose listeners start each other when they end,
 * which gives an endless loop. restart removes those listeners, stops the loop, and then either
 * rebuilds the loop or, when the text fits, puts the plain centred layout back.
 */
package com.norbelor.kohar.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import utils.AsyncRunner;

public class MarqueeViewSingle extends RelativeLayout {

    /**
     * Read from getMeasuredWidth only on the first layout, so later size changes are not seen.
     */
    private int containerWidth;

    /**
     * The negated text width in pixels, which is the x where the scroll animation ends.
     */
    private float scrollEndX;

    private float startOffset;

    /**
     * Stays true until the first onLayout, and restart does nothing before then because
     * containerWidth is still unknown.
     */
    private boolean firstLayout = true;

    /**
     * Pixels per second, ten times what AsyncRunner.dpToPx(3) returns; the durations are distance
     * * 1000 / speed, in milliseconds.
     */
    private int speed = 10 * AsyncRunner.dpToPx(3);

    private long scrollDuration;

    private long resetDuration;

    /**
     * Used only for measuring the text width, never for drawing.
     */
    private Paint paint;

    private ScrollView scrollView;

    private TextView textView;

    private Animation scrollAnimation = null;

    private Animation resetAnimation = null;

    public MarqueeViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * The TextView's width becomes the whole measured text width, so the full string is laid out
     * and can slide past the view's edges.
     */
    private void applyTextWidth(TextView text) {
        ViewGroup.LayoutParams params = text.getLayoutParams();

        // scrollEndX is the negated width; the text view takes the whole text's width, rounded up.
        params.width = (int) Math.ceil(-scrollEndX);

        text.setLayoutParams(params);
    }

    private void initPaint(Context context) {
        initViews(context);

        paint = new Paint();

        paint.setAntiAlias(true);

        paint.setStrokeWidth(1);

        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initViews(Context context) {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView = new ScrollView(context);

        textView = new TextView(context);

        textView.setSingleLine(true);

        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setGravity(Gravity.CENTER);

        scrollView.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(scrollView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The listeners are cleared first so that clearing the running animation cannot chain into the
     * other one, and the loop is then rebuilt from the current text.
     */
    public void restart() {
        if (!firstLayout) {
            if (scrollAnimation != null) {
                scrollAnimation.setAnimationListener(null);
            }

            if (resetAnimation != null) {
                resetAnimation.setAnimationListener(null);
            }

            textView.clearAnimation();

            if (needsScroll()) {
                createAnimations();
                startMarquee();
            } else {
                // Restores the MATCH_PARENT width that applyTextWidth replaced, so text that now
                // fits is shown centred and still.
                resetLayout();
            }
        }
    }

    // Measures the text, computes offsets and durations, and tells whether the text overflows the view
    private boolean needsScroll() {
        // Text size and typeface are copied from the TextView so that the measured width matches
        // the drawn text.
        paint.setTextSize(textView.getTextSize());
        paint.setTypeface(textView.getTypeface());

        float textWidth = paint.measureText(textView.getText().toString());

        startOffset = containerWidth;
        this.scrollEndX = -textWidth;

        // Example: width 400, text 600 and speed 300 give a scroll of (200 + 600) * 1000 / 300 =
        // 2666 ms and a reset of 200 * 1000 / 300 = 666 ms; both move at the same speed.
        scrollDuration = (long) ((((startOffset / 2f) + textWidth) * 1000) / speed);
        resetDuration = (long) (((startOffset / 2f)) * 1000 / speed);

        // Text that is exactly as wide as the view does not scroll.
        return textWidth > containerWidth;
    }

    private void setEllipsizeEnd() {
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Detaching and re-adding both views with fresh MATCH_PARENT/WRAP_CONTENT params drops the
     * fixed text width set for scrolling.
     */
    private void resetLayout() {
        scrollView.removeView(textView);

        removeView(scrollView);

        scrollView.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void createAnimations() {
        // Scrolls from half the view's width to fully off the left edge, and keeps its end
        // position until the next animation starts.
        scrollAnimation = new TranslateAnimation(startOffset / 2f, scrollEndX, 0, 0);

        scrollAnimation.setDuration(scrollDuration);

        scrollAnimation.setInterpolator(new LinearInterpolator());

        scrollAnimation.setFillAfter(true);

        // Brings the text in from the right edge to half the width, where the scroll animation
        // starts, so the loop has no jump inside the view.
        resetAnimation = new TranslateAnimation(startOffset, startOffset / 2f, 0, 0);

        resetAnimation.setDuration(resetDuration);

        resetAnimation.setInterpolator(new LinearInterpolator());

        resetAnimation.setFillAfter(true);

        // Each animation starts the other when it ends; this pair of listeners is the only thing
        // that keeps the marquee repeating.
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(resetAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        resetAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(scrollAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startMarquee() {
        setEllipsizeEnd();
        applyTextWidth(textView);
        startScrolling();
    }

    private void startScrolling() {
        textView.startAnimation(scrollAnimation);
    }

    /**
     * After the first layout, only restart starts or stops scrolling; text that fits at first
     * layout is left still.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (firstLayout) {
            containerWidth = getMeasuredWidth();
            firstLayout = false;
            if (needsScroll()) {
                createAnimations();
                startMarquee();
            }
        }
    }

    /**
     * The new text is not measured until restart is called, so a running marquee keeps its old
     * distances.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * The size is taken in scaled pixels (sp).
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
