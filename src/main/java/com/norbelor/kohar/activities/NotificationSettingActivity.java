/*
 * Settings screen for notification sound and vibration. The row handlers share the busy flag. The
 * sound row asks for storage read permission and then opens RingtoneChooseActivity. The settings
 * row opens the system notification page. Both rows unlock in onActivityResult, which also saves a
 * returned sound URI. Sound and vibrate choices are written to AppSettings, and on Android O and
 * later each change is followed by NotificationHelper's deleteChannel.
 */
package com.norbelor.kohar.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norbelor.kohar.R;

import app.api.NotificationHelper;
import app.api.PermissionHelper;

import base.BaseActivity;

import utils.AppSettings;

public class NotificationSettingActivity extends BaseActivity {

    private SwitchMaterial vibrateSwitch;
    private TextView soundTitle;
    /**
     * Blocks repeated row taps. The sound and notification-settings rows leave it set until
     * onActivityResult, or a refused permission, clears it.
     */
    private boolean busy = false;

    private void onSoundClick(View view) {
        if (!busy) {
            busy = true;
            pickRingtone();
        }
    }

    /**
     * Resetting finishes in one call with no result to wait for, so the lock is released before
     * returning.
     */
    private void onResetClick(View view) {
        if (!busy) {
            busy = true;
            resetSound();
            busy = false;
        }
    }

    private void onShowNotificationsClick(View view) {
        if (!busy) {
            busy = true;
            openNotificationSettings();
        }
    }

    private void onVibrateToggled(CompoundButton compoundButton, boolean isChecked) {
        applyVibrate(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.content_notification_setting);

        findViewById(R.id.soundLayout).setOnClickListener(v -> onSoundClick(v));
        findViewById(R.id.resetLayout).setOnClickListener(v -> onResetClick(v));
        findViewById(R.id.showNotificationsLayout).setOnClickListener(v -> onShowNotificationsClick(v));

        vibrateSwitch = findViewById(R.id.switchOnVibrate);
        vibrateSwitch.setChecked(AppSettings.isVibrationEnabled());
        // The listener is attached only after the saved state is applied, so opening the screen
        // does not call applyVibrate or touch the channel.
        vibrateSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onVibrateToggled(compoundButton, isChecked));

        soundTitle = findViewById(R.id.sound);
        updateSoundTitle();
    }

    private void openNotificationSettings() {

        Intent intent;
        // Notification channels exist only from Android O, so there the page for AppSettings'
        // channel id is opened; older versions fall back to the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, AppSettings.getChannelId());
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
        }
        startActivityForResult(intent, 4002);
    }

    private void pickRingtone() {
        // When requestPermissions returns false the chooser is not started here;
        // onRequestPermissionsResult starts it for request 3001 once the permission is granted.
        if (PermissionHelper.getInstance().requestPermissions(this, 3001, new PermissionHelper.Permission(Manifest.permission.READ_EXTERNAL_STORAGE, "needed"))) {
            startActivityForResult(new Intent(this, RingtoneChooseActivity.class), 4001);
        }
    }

    private void resetSound() {
        // An empty URI stands for the system default, so updateSoundTitle then shows the title of
        // the device's default notification sound.
        AppSettings.setSoundUri("");
        AppSettings.setVibrate(false);
        // On O and later a channel's sound and vibration cannot be changed by the app after
        // creation, so each change is followed by deleteChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().deleteChannel(this);
        }
        updateSoundTitle();
        // If the switch was on, this fires its change listener, so applyVibrate(false) runs and
        // deleteChannel is called a second time.
        vibrateSwitch.setChecked(false);
    }

    private void updateSoundTitle() {
        Uri soundUri;
        String soundUriStr = AppSettings.getRingtone();
        if (soundUriStr.equals("")) {
            soundUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        } else {
            soundUri = Uri.parse(soundUriStr);
        }
        Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
        soundTitle.setText(ringTone.getTitle(this));
    }

    private void applyVibrate(boolean vibrate) {
        AppSettings.setVibrate(vibrate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().deleteChannel(getApplicationContext());
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // requestCode is not checked, so for either launched screen any OK result carrying a data
        // URI is stored as the sound, shown as the title and followed by deleteChannel.
        if (resultCode == Activity.RESULT_OK && data != null) {
            final Uri soundUri = data.getData();
            if (soundUri != null) {
                AppSettings.setSoundUri(soundUri.toString());
                soundTitle.setText(RingtoneManager.getRingtone(getApplicationContext(), soundUri).getTitle(getApplicationContext()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.getInstance().deleteChannel(this);
                }
            }
        }
        // Cleared for every result, OK or not, which unlocks the rows after both the chooser and
        // the settings screen return.
        busy = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3001) {
            if (PermissionHelper.getInstance().allGranted(permissions, grantResults)) {
                startActivityForResult(new Intent(this, RingtoneChooseActivity.class), 4001);
            } else {
                // No result follows a refusal, so the rows are unlocked here.
                busy = false;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
