/*
 * Shows five store buttons, and each one opens a fixed store address through the UrlOpener
 * singleton. onCreateView inflates fragment_music_stores. onViewCreated then binds each button by
 * id to its own handler, and each handler passes its Endpoints constant to openStore.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.UrlOpener;

import com.norbelor.kohar.R;

import config.Endpoints;

public class MusicStoresFragment extends Fragment {

    public static MusicStoresFragment newInstance() {
        return new MusicStoresFragment();
    }

    /**
     * requireContext() throws IllegalStateException if the fragment is detached, so this relies on
     * being called from click handlers while the view exists.
     */
    private void openStore(String url) {
        UrlOpener.getInstance().openUrl(requireContext(), url);
    }

    private void onAppleClick(View v) {
        openStore(Endpoints.APPLE_MUSIC_URL);
    }

    private void onGoogleClick(View v) {
        openStore(Endpoints.GOOGLE_PLAY_URL);
    }

    private void onAmazonClick(View v) {
        openStore(Endpoints.AMAZON_MUSIC_URL);
    }

    private void onSpotifyClick(View v) {
        openStore(Endpoints.SPOTIFY_URL);
    }

    private void onTidalClick(View v) {
        openStore(Endpoints.TIDAL_URL);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups need the layout inflated by onCreateView; an id missing from it makes
        // findViewById return null and setOnClickListener throw.
        view.findViewById(R.id.apple).setOnClickListener(v -> onAppleClick(v));
        view.findViewById(R.id.google).setOnClickListener(v -> onGoogleClick(v));
        view.findViewById(R.id.amazon).setOnClickListener(v -> onAmazonClick(v));
        view.findViewById(R.id.spotify).setOnClickListener(v -> onSpotifyClick(v));
        view.findViewById(R.id.tidal).setOnClickListener(v -> onTidalClick(v));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in options-menu callbacks, though no menu method
        // is overridden in this class.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_music_stores, container, false);
    }
}
