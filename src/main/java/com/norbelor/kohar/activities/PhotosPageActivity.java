/*
 * Shows the photos screen: the base frame with a tab layout, filled with the photo and album
 * fragments.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import com.norbelor.kohar.R;

import app.fragments.PhotoAlbumsFragment;
import app.fragments.PhotoFragment;

import base.BaseActivity;

/**
 * Two tabs: all photos at position 0 and the albums at position 1.
 */
public class PhotosPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupTabs, which finds the viewpager and tabs in this layout.
        setContentLayout(R.layout.content_tabs);

        setupTabs(PhotoFragment.newInstance(), "Photos", PhotoAlbumsFragment.newInstance(), "Albums");
    }
}
