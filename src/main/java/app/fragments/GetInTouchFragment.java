/*
 * Shows a contact form with name, email, subject and message fields. The button handler reads all
 * four. Only when none is empty does it build a mail intent to a fixed mailbox, with the subject
 * as the mail subject and a body that labels the name and email before the message; otherwise it
 * shows a toast. The intent goes through a chooser so the user picks the mail app.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norbelor.kohar.R;

public class GetInTouchFragment extends Fragment {
    private void onSubmit(EditText nameEdit, EditText emailEdit, EditText subjectEdit, EditText messageEdit, View view) {
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String subject = subjectEdit.getText().toString();
        String message = messageEdit.getText().toString();
        // Checks only for empty strings, so whitespace-only input passes.
        if (!name.equals("") && !email.equals("") && !subject.equals("") && !message.equals("")) {
            sendEmail(subject, name, email, message);
        }
        else{
            Toast.makeText(getContext(),"You must fill all fields",Toast.LENGTH_SHORT).show();
        }
    }

    public static GetInTouchFragment newInstance() {
        return new GetInTouchFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = view.findViewById(R.id.button);
        EditText nameEdit = view.findViewById(R.id.editText);
        EditText emailEdit = view.findViewById(R.id.editText2);
        EditText subjectEdit = view.findViewById(R.id.editText3);
        EditText messageEdit = view.findViewById(R.id.editText4);

        button.setOnClickListener(v -> onSubmit(nameEdit, emailEdit, subjectEdit, messageEdit, v));
    }

    public void sendEmail(String subject, String name, String email, String message) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@musicband.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With name N and email E the body reads: the name label, " - N", a blank line, the email
        // label, " - E", a blank line, then the message text.
        String body = getString(R.string.name2) + " - " + name + "\n\n" + getString(R.string.emailaddress2) + " - " + email + "\n\n" + message;
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.Kohar_Feedback)));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_in_touch, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
