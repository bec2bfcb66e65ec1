/*
 * Subscribes a visitor to a mailing list through a signup form posted as URL-encoded text. The
 * button handler builds the form body from the name and email fields and keeps it in formData. It
 * posts the body only if both fields are filled, and the fragment receives the string reply and
 * any error. A reply containing "thanks" counts as success. Any other reply, and any error without
 * a response body, opens a retry snackbar that re-posts the stored formData to the same URL. An
 * error with a body is shown as a toast instead, and onDestroy cancels the request by that URL.
 */
package app.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.RequestManager;

import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SubscribeFragment extends Fragment implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Kept so a retry sends exactly the body of the last click; it is null until the first click.
     */
    private String formData;

    private void onSubscribeClicked(EditText nameEdit, EditText emailEdit, View view) {
        boolean missingField = false;
        String fname = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String zip = "";
        String state = "";
        // Name and email are percent-encoded so characters such as & or = cannot break the field
        // list; state and zip are always empty. The body is built even when the check below
        // rejects the input.
        formData = String.format("data[fname]=%s&data[email]=%s&data[state]=%s&data[zip]=%s&data[listGroups][]=YOUR_LIST_GROUP_ID",
                Uri.encode(fname), Uri.encode(email), state, zip);

        if (fname.equals("") || email.equals("")) {
            missingField = true;
        }
        if (missingField) {
            Toast.makeText(requireActivity(), "You must fill all required fields", Toast.LENGTH_SHORT).show();
        } else {
            RequestManager.getInstance().postString(requireActivity().findViewById(R.id.coordinatorLayout), formData,
                    SubscribeFragment.this, SubscribeFragment.this, "https://app.icontact.com/icp/core/mycontacts/signup/designer/form/?id=133&cid=YOUR_CLIENT_ID&lid=YOUR_LIST_ID");
        }
    }

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.textView2);
        Button button = view.findViewById(R.id.button);
        EditText nameEdit = view.findViewById(R.id.editText);
        EditText emailEdit = view.findViewById(R.id.editText2);
        CharSequence text = getText(R.string.get_kohar_latestupdates_in_your_inbox);
        Spannable heading = new SpannableString(text);
        // Colours characters at indices 4 through 9 of the heading; setSpan throws if the string
        // resource is shorter than 10 characters.
        heading.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getInstance(), R.color.colorOrange)), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(heading, TextView.BufferType.SPANNABLE);
        button.setOnClickListener(v -> onSubscribeClicked(nameEdit, emailEdit, v));
    }

    @Override
    public void onResponse(String response) {
        // Success is judged only by the substring "thanks" in the reply body, so any other text,
        // including an empty reply, leads to the retry snackbar.
        if (response != null && response.contains("thanks")) {
            Toast.makeText(requireActivity(), R.string.You_are_successfully_sign_up, Toast.LENGTH_SHORT).show();
        } else {
            RequestManager.getInstance().showRetrySnackbarString(requireActivity().findViewById(R.id.coordinatorLayout),
                    R.string.Something_went_wrong, formData, SubscribeFragment.this, SubscribeFragment.this, "https://app.icontact.com/icp/core/mycontacts/signup/designer/form/?id=133&cid=YOUR_CLIENT_ID&lid=YOUR_LIST_ID");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = null;
        if (error.networkResponse != null) {
            // Decodes the error body with the platform default charset.
            message = new String(error.networkResponse.data);
        }
        if (message != null) {
            Toast toast;
            // A body mentioning an invalid email maps to the localized message; any other body is
            // shown as it stands.
            if (message.contains("Email address is invalid")) {
                toast = Toast.makeText(requireActivity(), R.string.Email_address_is_invalid, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT);
            }
            toast.show();
        } else {
            RequestManager.getInstance().showRetrySnackbarString(requireActivity().findViewById(R.id.coordinatorLayout),
                    R.string.Something_went_wrong, formData, SubscribeFragment.this, SubscribeFragment.this, "https://app.icontact.com/icp/core/mycontacts/signup/designer/form/?id=133&cid=YOUR_CLIENT_ID&lid=YOUR_LIST_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels by the same URL used for posting and for retries.
        RequestManager.getInstance().cancelRequest("https://app.icontact.com/icp/core/mycontacts/signup/designer/form/?id=133&cid=YOUR_CLIENT_ID&lid=YOUR_LIST_ID");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
