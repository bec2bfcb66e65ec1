/*
 * Builds a two-tab screen through BaseActivity.setupTabs, a blog list and a web page for
 * TWITTER_URL, and sends Back through the web page while its tab is selected.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import config.Endpoints;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;

import app.fragments.BlogFragment;
import app.fragments.WebPageFragment;

import base.BaseActivity;

public class NewsPageActivity extends BaseActivity {

  private TabLayout tabLayout;
  private WebPageFragment twitterFragment;

  @Override public void onBackPressed() {
    // On the second tab the web page decides whether the screen may close
    if (tabLayout.getSelectedTabPosition() != 1 || twitterFragment.tryGoBack()) {
      super.onBackPressed();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.content_tabs);

    // Kept in a field so onBackPressed can call tryGoBack. It is tab position 1 because it is
    // passed second.
    twitterFragment = WebPageFragment.newInstance(Endpoints.TWITTER_URL);
    tabLayout = setupTabs(
        BlogFragment.newInstance(), "Blog",
        twitterFragment, "Twitter");
  }
}
