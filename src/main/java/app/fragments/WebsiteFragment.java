/*
 * Opens one of five external links chosen by button, with each address read from AppSettings.
 * onViewCreated sets this fragment as the click listener of each of the five buttons. onClick maps
 * the tapped id to a settings key and starts an ACTION_VIEW intent for that address.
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

public class WebsiteFragment extends Fragment implements View.OnClickListener {

    public static WebsiteFragment newInstance() {
        return new WebsiteFragment();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int viewId = view.getId();

        // The id selects the key webSite, blog, library, school or artisan. A value not beginning
        // with "http" is ignored and the tap does nothing; "https" addresses pass, since they
        // share that prefix.
        if (viewId == R.id.buttonWebSite) {
            final String url = AppSettings.getSetting("webSite");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonBlog) {
            final String url = AppSettings.getSetting("blog");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonLibrary) {
            final String url = AppSettings.getSetting("library");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonSchool) {
            final String url = AppSettings.getSetting("school");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (viewId == R.id.buttonArtisan) {
            final String url = AppSettings.getSetting("artisan");
            if (!url.startsWith("http")) {
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            // Any other id leaves intent unset, so the method returns before startActivity.
            return;
        }

        // startActivity throws ActivityNotFoundException when no installed app can handle the
        // ACTION_VIEW intent.
        startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These five registrations match the ids tested in onClick; a new button needs an entry in
        // both places.
        view.findViewById(R.id.buttonWebSite).setOnClickListener(this);
        view.findViewById(R.id.buttonBlog).setOnClickListener(this);
        view.findViewById(R.id.buttonLibrary).setOnClickListener(this);
        view.findViewById(R.id.buttonSchool).setOnClickListener(this);
        view.findViewById(R.id.buttonArtisan).setOnClickListener(this);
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
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
