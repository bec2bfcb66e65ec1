/*
 * Hosts a PhotoAlbumFragment for one album: the id from the launching intent's ALBUM_ID extra, 0
 * when absent, is passed to the fragment as its albumID argument.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norbelor.kohar.R;

import app.fragments.PhotoAlbumFragment;

import base.BaseActivity;

public class PhotosAlbumPageActivity extends BaseActivity {

    public static String ALBUM_ID = "albumID";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.content_fragment);

        int albumID = getIntent().getIntExtra(ALBUM_ID,0);

        Fragment fragment = PhotoAlbumFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("albumID",albumID);
        fragment.setArguments(bundle);
        // The fragment is placed in the layout's constraintLayout container under the tag
        // musicsFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.constraintLayout, fragment, "musicsFragment").commit();
    }
}
