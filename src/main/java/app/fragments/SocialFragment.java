/*
 * Opens one of six external links chosen by button. onViewCreated registers the fragment as click
 * listener on each button. onClick maps the tapped id to a settings key, reads the address from
 * AppSettings and starts an ACTION_VIEW intent for it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norbelor.kohar.R;

import utils.AppSettings;

/**
 * Implements View.OnClickListener itself so one onClick serves all six buttons.
 */
public class SocialFragment extends Fragment implements View.OnClickListener {

    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int viewId = view.getId();

        // The view id selects the AppSettings key: facebook, instagram, twitter, youtube, flickr
        // or wikipedia.
        if (viewId == R.id.buttonFacebook) {
            final String url = AppSettings.getSetting("facebook");
            // Only values starting with "http" pass, which also admits "https"; any other value,
            // such as an empty setting, makes the tap do nothing.
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } else if (viewId == R.id.buttonInstagram) {
            final String url = AppSettings.getSetting("instagram");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonTwitter) {
            final String url = AppSettings.getSetting("twitter");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonYoutube) {
            final String url = AppSettings.getSetting("youtube");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonFlickr) {
            final String url = AppSettings.getSetting("flickr");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonWikipedia) {
            final String url = AppSettings.getSetting("wikipedia");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            // Any id not tested above leaves intent unset, so the method returns before
            // startActivity.
            return;
        }

        // startActivity throws ActivityNotFoundException if no installed app handles the
        // ACTION_VIEW intent.
        startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These six registrations match the six ids tested in onClick; a button added to the
        // layout needs an entry in both places.
        view.findViewById(R.id.buttonFacebook).setOnClickListener(this);
        view.findViewById(R.id.buttonInstagram).setOnClickListener(this);
        view.findViewById(R.id.buttonYoutube).setOnClickListener(this);
        view.findViewById(R.id.buttonFlickr).setOnClickListener(this);
        view.findViewById(R.id.buttonTwitter).setOnClickListener(this);
        view.findViewById(R.id.buttonWikipedia).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
