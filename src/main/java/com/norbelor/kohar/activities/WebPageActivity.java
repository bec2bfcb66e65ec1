/*
 * Shows one web page in a fragment. The address and the toolbar title come from the intent extras
 * "url" and "title". Back goes to the superclass only when the fragment's tryGoBack returns true.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import com.norbelor.kohar.R;

import app.fragments.WebPageFragment;
import base.BaseActivity;

public class WebPageActivity extends  BaseActivity {

    private WebPageFragment webFragment;

    @Override
    public void onBackPressed() {
        if (webFragment.tryGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.content_fragment);

        // If the extra is absent, url is null and is passed unchanged to
        // WebPageFragment.newInstance.
        String url = getIntent().getStringExtra("url");

        setToolbarTitle(getIntent().getStringExtra("title"));

        webFragment = WebPageFragment.newInstance(url);

        // The "webFragment" tag names the fragment added into the constraintLayout container.
        getSupportFragmentManager().beginTransaction().add(R.id.constraintLayout, webFragment, "webFragment").commit();
    }
}
