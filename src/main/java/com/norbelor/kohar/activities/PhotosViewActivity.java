/*
 * Full-screen swipeable viewer for the photo list held in DataCache, opened at the photoPos extra.
 * A top bar shows the current photo's name and a close button. Taps reported through
 * PhotoViewerCallback toggle the bar, and a Handler hides it 2500 ms after it is shown, after a
 * page change, or on resume. On each page change the zoom of the page just left is reset, using
 * the adapter's position-keyed view map and currentPosition as the previous position.
 */
package com.norbelor.kohar.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.TouchImageView;
import com.norbelor.kohar.customviews.TouchImageViewWP;

import app.adapters.PhotoPagerAdapter;

import app.listeners.PhotoViewerCallback;

import models.Photo;

import java.util.List;

import app.cache.DataCache;

public class PhotosViewActivity extends Activity implements PhotoViewerCallback {

    /**
     * Both are created at the end of onCreate; scheduleAutoHide relies on them, and its first
     * caller, onResume, runs after onCreate.
     */
    private Handler hideHandler;
    private Runnable hideRunnable;
    private TouchImageViewWP previousPageView;
    private int currentPosition;
    private ConstraintLayout topBar;

    private void hideTopBar() {
        // Slides the bar up by its own height while fading it out over 500 ms, and marks it GONE
        // only when the animation ends, which is the state onPhotoViewerTap checks.
        animateWithEndAction(topBar.animate().translationY(-topBar.getHeight()).alpha(0.0f).setDuration(500), () -> hideTopBarNow());
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void animateWithEndAction(ViewPropertyAnimator animate, Runnable runnable) {
        animate.withEndAction(runnable);
    }

    private void hideTopBarNow() {
        topBar.setVisibility(View.GONE);
    }

    private void scheduleAutoHide() {
        // Dropping pending callbacks keeps only one timer at a time: a page change 2000 ms after
        // showing the bar pushes the hide to 2500 ms after that change.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(hideRunnable, 2500);
    }

    private void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
        topBar.animate().translationY(0).alpha(1.0f).setDuration(500);
        scheduleAutoHide();
    }

    @Override
    public void onPhotoViewerTap() {
        if (topBar.getVisibility() == View.GONE) {
            showTopBar();
        } else {
            hideTopBar();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos_view);

        List<Photo> photoList = DataCache.getInstance().getPhotos();

        currentPosition = getIntent().getIntExtra("photoPos", 0);

        ViewPager viewPager = findViewById(R.id.viewPager);

        topBar = findViewById(R.id.constraintTop);
        TextView nameView = findViewById(R.id.textName);
        ImageView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> onCloseClick(v));

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, photoList);

        SparseArray<TouchImageViewWP> views = pagerAdapter.getViews();
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added after the start position is set, so the first name is set by
        // hand on the next line.
        viewPager.setCurrentItem(currentPosition);
        nameView.setText(photoList.get(currentPosition).getName());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                nameView.setText(photoList.get(position).getName());
                // reset the zoom of the page that was just left
                if (position > currentPosition) {
                    previousPageView = views.get(position - 1);
                    // The map may hold no view for that position, so null is skipped; child 1 of
                    // the page view is the zoomable image.
                    if (previousPageView != null) {
                        ((TouchImageView) previousPageView.getChildAt(1)).resetZoom();
                    }
                } else {
                    previousPageView = views.get(position + 1);
                    if (previousPageView != null) {
                        ((TouchImageView) previousPageView.getChildAt(1)).resetZoom();
                    }
                }
                // Stored so the next selection can tell which way the user moved.
                currentPosition = position;
                scheduleAutoHide();
            }
        });
        hideHandler = new Handler();
        hideRunnable = () -> hideTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleAutoHide();
    }

}
