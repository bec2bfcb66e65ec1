/*
 * Shows an about page: once the view exists it requests a JSON object from the about endpoint
 * through the shared RequestManager, and the fragment itself receives both the success and the
 * error callback. A successful reply supplies an image path, which is joined to the site host and
 * handed to ImageLoader, and a text shown in the TextView. A null reply, a missing text field or a
 * network error opens a retry snackbar that re-sends the same URL to this fragment. The progress
 * bar is hidden after each outcome, and onDestroy cancels the request by its URL.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.RequestManager;

import utils.ImageLoader;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AboutFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {
    private ImageViewWP imageView;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageLoader imageLoader;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    private void showErrorSnackbar() {
        // A retry comes back through onResponse or onErrorResponse, because this fragment is
        // passed as both listeners.
        RequestManager.getInstance().showRetrySnackbarObject(requireActivity().findViewById(R.id.coordinatorLayout),
                R.string.Something_went_wrong, this, this, "https://app.musicband.example/api/about");
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                // A missing image field gives an empty path, so the loader gets the bare host URL.
                // A missing text field throws on the next line and ends in the snackbar.
                String imageUrl = "https://app.musicband.example" + response.optString("image", "");
                String text = response.getString("text");
                imageLoader.load(imageUrl, imageView);
                textView.setText(text);
            } catch (JSONException e) {
                showErrorSnackbar();
                e.printStackTrace();
            }
        } else {
            showErrorSnackbar();
        }
        // Runs after success and after a parse failure alike.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.imageView2);
        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.textView3);
        imageLoader = ImageLoader.getInstance();

        RequestManager.getInstance().fetchJsonObject(requireActivity().findViewById(R.id.coordinatorLayout),
                AboutFragment.this, AboutFragment.this, "https://app.musicband.example/api/about");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showErrorSnackbar();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onDestroy() {
        RequestManager.getInstance().cancelRequest("https://app.musicband.example/api/about");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
