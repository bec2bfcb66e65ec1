/*
 * Shows the info layout and fills one text view with the app name string followed by the fixed
 * version label "(v 1.2.8)".
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norbelor.kohar.R;

import base.BaseActivity;

public class InfoPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_info);
        TextView textView = findViewById(R.id.textView7);
        textView.setText(getString(R.string.kohar_mobile_app) + "(v 1.2.8)");
    }
}
