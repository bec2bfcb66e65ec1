/*
 * Shows the detail of one concert from intent extras set by the concert list: a location line with
 * the country part in orange, the date text, the description and a cover image loaded through
 * ImageLoader. The first floating button opens the concert's link in whichever app handles it. For
 * upcoming concerts that button is shown and the second one hidden.
 */
package com.norbelor.kohar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import base.BaseActivity;

import utils.ImageLoader;

public class ConcertPageActivity extends BaseActivity {

    /**
     * Opens the URL in whichever activity handles ACTION_VIEW for it; with none, such as for an
     * empty link, nothing opens.
     */
    private void openLink(String url, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_concert);

        TextView textViewCountryCity = findViewById(R.id.textViewCountryCity);
        TextView textViewDate = findViewById(R.id.textViewDate);
        TextView textViewDescription = findViewById(R.id.textViewDescription);
        ImageViewWP imageViewCover = findViewById(R.id.imageViewCover);

        // A missing flag defaults to false, and in that case both buttons keep the visibility the
        // layout gives them.
        boolean isUpcoming = getIntent().getBooleanExtra("isUpcoming", false);
        String country = getIntent().getStringExtra("country");
        String city =  getIntent().getStringExtra("city");
        String date = getIntent().getStringExtra("date");
        String description = getIntent().getStringExtra("description");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        String link =  getIntent().getStringExtra("link");

        final FloatingActionButton fab = findViewById(R.id.fab);
        FloatingActionButton fab2 = findViewById(R.id.fab2);

        fab.setOnClickListener(view -> {
            // The link string read above is captured by the lambda, so every tap opens the same
            // address.
            openLink(link, view);
        });

        final ImageLoader imageLoader = ImageLoader.getInstance();

        if (isUpcoming) {
            fab.show();
            fab2.hide();
        }

        // The list screen appends a space to the country, so "Armenia " plus "Yerevan" gives
        // "Armenia Yerevan"; the span from 0 to country.length(), here 8, colors "Armenia "
        // orange, trailing space included.
        String countryCity = country + city;
        Spannable wordToSpan = new SpannableString(countryCity);

        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorOrange)), 0, country.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewCountryCity.setText(wordToSpan, TextView.BufferType.SPANNABLE);

        textViewDate.setText(date);
        textViewDescription.setText(description);

        imageLoader.load(imageUrl, imageViewCover);
    }
}
