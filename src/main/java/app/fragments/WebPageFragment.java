/*
 * Shows one web page in a WebView, with the URL carried in the fragment's arguments. newInstance
 * stores the URL in a Bundle, and onCreate reads it back into the url field. onViewCreated, which
 * runs after onCreate, turns on JavaScript and zoom gestures in the WebView and loads that URL.
 * tryGoBack lets the host step back through the WebView history first.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.norbelor.kohar.R;

public class WebPageFragment extends Fragment {
    /**
     * Read from the arguments that newInstance sets, which outlive a rebuild of the fragment. A
     * fragment built any other way loads a null url.
     */
    private String url;
    private WebView webView;

    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        fragment.setUrl(url);
        return fragment;
    }

    private void setUrl(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    // Goes back in the web history if possible; returns true when there was nothing to go back to.
    public boolean tryGoBack() {
        // webView is null before onViewCreated, and in that case the method reports that there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDisplayZoomControls(false);
        // With these two settings pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        // Returning false from shouldOverrideUrlLoading makes links open inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs again on a rebuilt fragment, so the url field is restored from the arguments.
        if (getArguments() != null) url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_page, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
