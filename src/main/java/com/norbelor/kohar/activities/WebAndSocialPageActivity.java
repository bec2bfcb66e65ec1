/*
 * Shows a two-tab screen, with a social fragment under a tab labelled "Social" and a website
 * fragment under "Web".
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import com.norbelor.kohar.R;

import app.fragments.SocialFragment;
import app.fragments.WebsiteFragment;
import base.BaseActivity;

public class WebAndSocialPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.content_tabs);

        setupTabs(SocialFragment.newInstance(), "Social", WebsiteFragment.newInstance(), "Web");
    }
}
