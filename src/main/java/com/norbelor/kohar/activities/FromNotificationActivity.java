/*
 * Handles a data URI opened from a notification. It reports the post as viewed through
 * SendViewedService, forwards the user to an activity that accepts a browsable VIEW of the URI's
 * query text, and then finishes itself.
 */
package com.norbelor.kohar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbelor.kohar.R;
import com.norbelor.kohar.services.SendViewedService;

public class FromNotificationActivity extends AppCompatActivity {

    /**
     * Text that is null or not a number gives 0, since parseInt throws NumberFormatException in
     * both cases: "42" gives 42, "abc" gives 0.
     */
    private int parsePostId(String postId) {
        int result = 0;

        try {
            result = Integer.parseInt(postId);
        } catch (NumberFormatException e) {
            // do nothing
        }

        return result;
    }

    /**
     * Reports a viewed post
     */
    public void sendPostViewed(String postIdText) {
        int postId = parsePostId(postIdText);

        // Zero and negative ids start no service, so text that cannot be parsed reports nothing.
        if (postId > 0) {
            Intent i = new Intent(this, SendViewedService.class);
            i.putExtra("com.norbelor.kohar.activities.fromnotificationactivity.post.id", postId);
            startService(i);
        }
    }

    /**
     * When the activity is created
     * @param savedInstanceState      the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_from_notification);

        Intent intent = getIntent();

        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null) {
                // The scheme part of the data URI is what gets parsed as the post id, and the
                // query part is used as the address to open.
                sendPostViewed(uri.getScheme());
                String target = uri.getQuery();
                if (target != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    // With the BROWSABLE category and with the component and selector cleared, the
                    // system resolves the target only from the URI's action and category, and only
                    // among activities that accept browsable links.
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    viewIntent.setComponent(null);
                    viewIntent.setSelector(null);
                    try {
                        startActivity(viewIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // do nothing
                    }
                }
            }
        }

        // Reached on every path, so this activity never stays on screen after forwarding.
        finish();
    }
}
