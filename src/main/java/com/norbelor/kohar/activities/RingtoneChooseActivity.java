/*
 * Lets the user pick a notification sound and hands the pick back to the activity that started
 * this one. onCreate fills the ringtones list through loadRingtones and then calls
 * initRecyclerView. That order is required, because initRecyclerView searches the filled list for
 * the saved sound's position and passes it to the adapter. The adapter reports taps through
 * onRingtoneSelected, which stores the uri in selectedUri. The check action in the menu returns
 * that uri as the result data with RESULT_OK and closes the screen.
 */
package com.norbelor.kohar.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;

import app.adapters.RingtoneAdapter;
import utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class RingtoneChooseActivity extends AppCompatActivity implements RingtoneAdapter.OnRingtoneSelectedListener {

    /**
     * One list entry, holding the title shown to the user and the uri returned as the result.
     */
    public static class RingtoneItem {
        public String title;
        public Uri uri;

        RingtoneItem(String title, Uri uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    /**
     * Stays null until the adapter calls onRingtoneSelected, so confirming without a tap returns
     * an intent whose data is null.
     */
    private Uri selectedUri;

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The saved uri is compared as a string against each entry's uri.toString().
        String savedRingtoneUriString = AppSettings.getRingtone();

        // Position 0 is the system default entry added first by loadRingtones, so it is used when
        // nothing is saved or nothing matches; for a saved string that equals entry 3's uri, the
        // loop stops with position 3.
        int savedRingtonePosition = 0;

        if (!savedRingtoneUriString.equals("")) {
            for (int i = 0; i < ringtones.size(); i++) {
                if (ringtones.get(i).uri.toString().equals(savedRingtoneUriString)) {
                    savedRingtonePosition = i;
                    break;
                }
            }
        }

        recyclerView.setAdapter(new RingtoneAdapter(this, ringtones, savedRingtonePosition, RingtoneChooseActivity.this));
    }

    /**
     * Filled once in onCreate, with the default notification sound at index 0 followed by the
     * cursor rows in cursor order.
     */
    private final List<RingtoneItem> ringtones = new ArrayList<>();

    /**
     * The toolbar's up arrow acts like back, and no result is set on that path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadRingtones() {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();

        // Added before the cursor rows so the current default always sits at index 0, the fallback
        // position in initRecyclerView.
        Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        Ringtone defaultRingtone = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtoneUri);
        RingtoneItem ringtone = new RingtoneItem(defaultRingtone.getTitle(getApplicationContext()), defaultRingtoneUri);
        ringtones.add(ringtone);

        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String notificationRingtoneId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            // The entry's uri is the row's uri column, a slash, then the row's id; a base string U
            // with id 12 gives U/12.
            RingtoneItem item = new RingtoneItem(notificationTitle, Uri.parse(notificationUri + "/" + notificationRingtoneId));
            ringtones.add(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_choose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadRingtones();
        initRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_ringtone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the check action returns a result; any other item goes to the superclass.
        if (id == R.id.action_check) {
            Intent returnIntent = new Intent();
            returnIntent.setData(selectedUri);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRingtoneSelected(Uri uri) {
        selectedUri = uri;
    }
}
