/*
 * Shows a two-tab screen, with the music store list on the first tab and a web page for the DVDs
 * address on the second. Back on the web tab first asks the web fragment, and the activity closes
 * only when tryGoBack returns true.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import config.Endpoints;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;

import app.fragments.MusicStoresFragment;
import app.fragments.WebPageFragment;
import base.BaseActivity;

public class ShopPageActivity extends BaseActivity {

    private TabLayout tabLayout;

    private WebPageFragment fragment;

    @Override
    public void onBackPressed() {
        // Index 1 is the web tab, because the web fragment is the second fragment given to
        // setupTabs; on any other tab back behaves normally.
        if (tabLayout.getSelectedTabPosition() == 1) {
            if (fragment.tryGoBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.content_tabs);

        fragment = WebPageFragment.newInstance(Endpoints.DVDS_URL);
        // The returned TabLayout is kept so that onBackPressed can read the selected tab.
        tabLayout  = setupTabs(MusicStoresFragment.newInstance(), getString(R.string.Songs), fragment, getString(R.string.DVDs));
    }
}
