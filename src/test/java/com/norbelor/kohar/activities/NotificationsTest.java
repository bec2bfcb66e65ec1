/*
 * Robolectric tests drive notifications end to end through the real services and screens.
 * registerUser sends a random push token to MyFirebaseMessagingService and waits until AppSettings
 * holds a user id, and later tests pass that id to ScreenTests.get to read the unread count from
 * the backend. The Sounds provider, registered by installSounds under the media authority, answers
 * audio queries with three titled sounds for the chooser and settings screens. NotificationHelper
 * and AppSettings are reached as shared singletons, and tests that post notifications or read the
 * channel call createChannel first.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.get;
import static com.norbelor.kohar.ScreenTests.waitForAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.norbelor.kohar.R;
import com.norbelor.kohar.ScreenTests;
import com.norbelor.kohar.services.MyFirebaseMessagingService;
import com.norbelor.kohar.services.SendViewedService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import utils.AppSettings;

/**
 * Notifications against the stand-in backend: list, mark viewed, settings and the
 * channel, the ringtone chooser, push messages and their tap, the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Base audio URI; each single sound is this plus "/" and an id from 1 to 3, so the id is its
     * index in TITLES plus one.
     */
    private static final String SOUNDS = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
    /**
     * Ids follow this order: Chime is 1, Bell is 2 and Harp is 3. For example, the settings test
     * expects SOUNDS + "/3" to be shown as "Harp".
     */
    private static final String[] TITLES = {"Chime", "Bell", "Harp"};

    /** The device's notification sounds, as the media provider lists them. */
    public static class Sounds extends ContentProvider {
        /**
         * Returning true lets Robolectric keep the provider registered.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so it returns exactly the columns that
            // were asked for.
            MatrixCursor cursor = new MatrixCursor(columns);
            // For the base URI every id passes the filter and all three rows come back in id
            // order; SOUNDS + "/2" yields only the Bell row; any other URI yields an empty cursor.
            for (int id = 1; id <= TITLES.length; id++) {
                if (!uri.toString().equals(SOUNDS) && !uri.toString().equals(SOUNDS + "/" + id)) continue;
                Object[] row = new Object[columns.length];
                // A column named "_id" gets the id and every other column gets the title, so
                // title, display name and any other field all read as the title; id 3 with columns
                // {_id, title} gives {3, "Harp"}.
                for (int c = 0; c < columns.length; c++) row[c] = columns[c].equals("_id") ? id : TITLES[id - 1];
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Any URI reports the same audio MIME type.
         */
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        /**
         * Writes are ignored: insert gives no URI, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so the tests read posted, cancelled and deleted notifications and
     * channels from it.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void installSounds() {
        // Registering under "media", the authority of MediaStore URIs, routes content resolver
        // queries on SOUNDS to the Sounds class.
        Robolectric.setupContentProvider(Sounds.class, "media");
        // Makes Chime the device default notification sound; the chooser's first row and the
        // channel after a reset both come from this setting.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUNDS + "/1");
        // Every data source reports 1000 ms of audio and no preparation delay, so the preview
        // players the chooser creates can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A new push token, as Firebase hands it to the service: registers a new stand-in user. */
    private static String registerUser() throws Exception {
        // Each call uses a new random token, so the service registers a separate user every time.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", UUID.randomUUID().toString()))
                .create().startCommand(0, 1);
        // Registration finishes asynchronously, so this waits with the clock advancing until a
        // non-empty id has been stored.
        waitForAdvancingClock(() -> !AppSettings.getUserId().isEmpty());
        return AppSettings.getUserId();
    }

    /**
     * Returns the raw response body, a JSON object such as {"count":4}.
     */
    private static String unread(String user) throws Exception {
        return get("https://app.appserver.example/api/v2/posts/count/" + user);
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null
     * otherwise; callers wait for that first.
     */
    private static TextView title(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.notificationTitle);
    }

    /**
     * A title counts as bold, meaning unread, when its text is Spanned and carries at least one
     * StyleSpan; a plain String title counts as not bold.
     */
    private static boolean bold(TextView view) {
        return view.getText() instanceof Spanned
                && ((Spanned) view.getText()).getSpans(0, view.length(), StyleSpan.class).length > 0;
    }

    @Test
    public void newTokenRegistersAndStoresTheUserId() throws Exception {
        // Stored ids must be digits only.
        assertTrue(registerUser().matches("\\d+"));
    }

    @Test
    public void listShowsTheUsersPostsUnreadBoldAndMenuOpensSettings() throws Exception {
        // Marks one post viewed for this user before the page loads, so the list mixes read and
        // unread rows.
        String user = registerUser();
        get("https://app.appserver.example/api/v2/posts/viewed/4/" + user);
        NotificationPageActivity a = Robolectric.buildActivity(NotificationPageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // Waits until all five posts are in the adapter and row 1 has a view holder, since title()
        // needs both rows bound.
        waitForAdvancingClock(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(1) != null);

        assertEquals("Concert in Paris", title(list, 0).getText().toString());
        assertTrue(bold(title(list, 0)));
        assertFalse(bold(title(list, 1)));
        // clickMenuItem returns true only if the activity handled the settings item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_settings));
        assertEquals(NotificationSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnUnreadPostMarksItViewedCancelsItsNotificationAndOpensTheLink() throws Exception {
        String user = registerUser();
        // The channel must exist before showNotification can post to it.
        NotificationHelper.getInstance().createChannel(app);
        // Posts a notification under id 5 with the same title as the top row, so the tap on that
        // row should cancel it.
        NotificationHelper.getInstance().showNotification(app, "https://www.band.example", 5, "Concert in Paris", "", 1);
        NotificationPageActivity a = Robolectric.buildActivity(NotificationPageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitForAdvancingClock(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null);

        // One tap has to start the link, report the view to the server and cancel the
        // notification.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://tickets.band.example/concert/2", opened.getDataString());
        // The bold style is cleared only after the server answers, so the count is read after this
        // wait.
        waitForAdvancingClock(() -> !bold(title(list, 0)));
        assertEquals("{\"count\":4}", unread(user));
        assertEquals(null, shadowOf(manager).getNotification(5));

        // The home badge shows the one less.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> "4".equals(((TextView) home.findViewById(R.id.textCount)).getText().toString()));

        // A reply that comes after the list was loaded again, empty now, still clears the tapped
        // post's notification.
        NotificationHelper.getInstance().showNotification(app, "https://www.band.example", 4, "New video", "", 1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.onResponse(new JSONObject("{\"posts\": {\"data\": []}}"));
        waitForAdvancingClock(() -> shadowOf(manager).getNotification(4) == null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheChannelRecreatesItUnderANewIdWithTheSavedSoundAndVibration() {
        // Sounds must be installed so SOUNDS + "/2" resolves when the channel is rebuilt.
        installSounds();
        NotificationHelper.getInstance().createChannel(app);
        String first = AppSettings.getChannelId();
        // The settings change after the first channel is created, so deleteChannel has to read
        // them again from AppSettings for the replacement.
        AppSettings.setSoundUri(SOUNDS + "/2");
        AppSettings.setVibrate(true);
        NotificationHelper.getInstance().deleteChannel(app);

        // AppSettings now reports the replacement's id, and the old id must show as deleted in the
        // shadow manager.
        NotificationChannel channel = manager.getNotificationChannel(AppSettings.getChannelId());
        assertNotEquals(first, channel.getId());
        assertTrue(shadowOf(manager).isChannelDeleted(first));
        assertEquals(SOUNDS + "/2", channel.getSound().toString());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void settingsSwitchSoundAndResetAreStoredAndReachTheChannel() {
        installSounds();
        NotificationHelper.getInstance().createChannel(app);
        NotificationSettingActivity a = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        TextView sound = a.findViewById(R.id.sound);
        TextView vibrate = a.findViewById(R.id.switchOnVibrate);

        // One click on the vibrate row must update both the stored setting and the live channel.
        vibrate.performClick();
        assertTrue(AppSettings.isVibrationEnabled());
        assertTrue(manager.getNotificationChannel(AppSettings.getChannelId()).shouldVibrate());

        // The sound row asks for the storage permission, then opens the chooser; after a refusal
        // it asks again.
        a.findViewById(R.id.soundLayout).performClick();
        ShadowActivity.PermissionsRequest refused = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(refused.requestCode, refused.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        a.findViewById(R.id.soundLayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // assertNotSame shows that a second request object was recorded, not the refused one still
        // lying there.
        assertNotSame(refused, request);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Granting the permission starts the ringtone chooser as the next activity.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(RingtoneChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser's result is delivered by hand: SOUNDS + "/3" must be stored, shown by its
        // provider title "Harp" and set as the channel's sound.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(SOUNDS + "/3")));
        assertEquals(SOUNDS + "/3", AppSettings.getRingtone());
        assertEquals("Harp", sound.getText().toString());
        assertEquals(SOUNDS + "/3", manager.getNotificationChannel(AppSettings.getChannelId()).getSound().toString());

        // Reset stores an empty ringtone and turns vibration off; the channel then falls back to
        // the system default sound, which installSounds set to Chime.
        a.findViewById(R.id.resetLayout).performClick();
        assertEquals("", AppSettings.getRingtone());
        assertFalse(AppSettings.isVibrationEnabled());
        NotificationChannel channel = manager.getNotificationChannel(AppSettings.getChannelId());
        assertFalse(channel.shouldVibrate());
        assertEquals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION), channel.getSound());
    }

    @Test
    public void chooserListsTheSoundsWithTheSavedOneCheckedAndReturnsTheTappedOne() throws Exception {
        installSounds();
        // Bell is saved before the chooser opens, so its row should start checked.
        AppSettings.setSoundUri(SOUNDS + "/2");
        RingtoneChooseActivity a = Robolectric.buildActivity(RingtoneChooseActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waiting for the view holder at position 3 means all four rows are bound.
        waitForAdvancingClock(() -> list.findViewHolderForAdapterPosition(3) != null);

        // The first row is the device default sound, which takes Chime's title from the system
        // setting; the provider's three sounds follow in id order, so Bell, the saved sound, sits
        // at index 2 and is the only checked row.
        String[] rows = {"Chime", "Chime", "Bell", "Harp"};
        for (int i = 0; i < rows.length; i++) {
            RadioButton row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioButton);
            assertEquals(rows[i], row.getText().toString());
            assertEquals(i == 2, row.isChecked());
        }
        // two quick taps, the second before the list is laid out again: only its sound is kept
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, which are the preview players of the two
        // taps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Harp's button is fetched before the first tap, so the second tap hits it without a new
        // layout pass in between.
        RadioButton harp = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.radioButton);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radioButton).performClick();
        harp.performClick();
        // Only one player may still be live; the first preview's player must have been released to
        // END.
        assertEquals(1, players.stream().filter(player -> shadowOf(player).getState() != ShadowMediaPlayer.State.END).count());
        // The confirm item must finish with RESULT_OK and the last tapped sound, Harp, as the data
        // URI.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_check));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(SOUNDS + "/3", shadowOf(a).getResultIntent().getDataString());
    }

    /**
     * The bundle becomes the message data of an ACTION_RECEIVE intent, which the service handles
     * like a delivered push.
     */
    private static void push(Bundle data) {
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtras(data)).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageShowsThePostWhoseTapReportsItViewedAndOpensItsLink() throws Exception {
        String user = registerUser();
        NotificationHelper.getInstance().createChannel(app);
        Bundle data = new Bundle();
        // A valid message: a "custom" JSON string holding a post with id 3, a title, a description
        // and a link, plus a type.
        data.putString("custom", "{\"post\":{\"id\":3,\"title\":\"Spring concert\","
                + "\"descr\":\"We play Yerevan\",\"link\":\"https://tickets.band.example/concert/1\"},\"type\":1}");
        push(data);
        // Two more pushes, one with no post in "custom" and one with no "custom" at all, must each
        // post nothing.
        Bundle noPost = new Bundle();
        noPost.putString("custom", "{\"type\":1}");
        push(noPost);
        Bundle noCustom = new Bundle();
        noCustom.putString("message", "hello");
        push(noCustom);

        // Only the valid push posts a notification, and it is filed under the post id, 3, on the
        // channel saved in AppSettings.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Spring concert", shadowOf(notification).getContentTitle().toString());
        assertEquals(AppSettings.getChannelId(), notification.getChannelId());

        // The saved intent inside the content PendingIntent is what a tap would launch, so the
        // test starts FromNotificationActivity with it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        FromNotificationActivity from = Robolectric.buildActivity(FromNotificationActivity.class, tap).setup().get();
        // Robolectric only records started services, so the recorded SendViewedService intent is
        // taken and the service is created and run by hand.
        ServiceController<SendViewedService> viewed = Robolectric.buildService(SendViewedService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // A request failure is rethrown as an AssertionError, so it ends the wait as a failure
        // instead of reading as not yet.
        waitForAdvancingClock(() -> {
            try {
                return unread(user).equals("{\"count\":4}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The activity opens the post's link and finishes at once.
        assertEquals("https://tickets.band.example/concert/1", shadowOf(from).getNextStartedActivity().getDataString());
        assertTrue(from.isFinishing());

        // the service's thread ends with it
        Thread thread = ScreenTests.<Handler>field(viewed.get(), "viewedHandler").getLooper().getThread();
        viewed.destroy();
        // The join is bounded at five seconds, so a thread that never quits fails the assertion
        // rather than hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
