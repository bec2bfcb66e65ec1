/*
 * Shows a two-tab screen through setupTabs, pairing a subscribe fragment and a get-in-touch
 * fragment with their tab titles, in that order.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import com.norbelor.kohar.R;

import app.fragments.GetInTouchFragment;
import app.fragments.SubscribeFragment;

import base.BaseActivity;

public class ContactUsPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_tabs);
        setupTabs(SubscribeFragment.newInstance(), "Subscribe", GetInTouchFragment.newInstance(), "Get in Touch");
    }
}
