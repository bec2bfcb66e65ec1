/*
 * Posts, cancels and configures the app's status-bar notifications through the system
 * NotificationManager, using one shared instance. The channel id lives in a static field read from
 * AppSettings. createChannel and deleteChannel refresh it, and showNotification tags notifications
 * with it on Android O and later. On older releases each notification carries its own sound,
 * priority and vibration instead. Calling deleteChannel after the ringtone or vibration setting
 * changes replaces the channel, so the new values take effect.
 */
package app.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.FromNotificationActivity;
import com.norbelor.kohar.activities.MainActivity;

import utils.AppSettings;

public class NotificationHelper {

    private static final NotificationHelper instance = new NotificationHelper();
    /**
     * Read once when the class loads; createChannel re-reads it, so a value stored later in
     * AppSettings is picked up.
     */
    private static String channelId = AppSettings.getChannelId();

    private NotificationHelper() {}

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(notifyId);
    }


    public void showNotification(Context context, String link, int notifyId,
                                 String title, String content, int trigger) {
        Intent notificationIntent;

        // A trigger of 1 with an http or https link opens FromNotificationActivity. Any other
        // trigger, or a link with another scheme or a null link, falls back to MainActivity.
        if (trigger == 1 && (URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link))) {
            notificationIntent = new Intent(context, FromNotificationActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // The scheme carries the notification id and the query carries the link, so notifyId 7
            // yields scheme "7" followed by the link. Because the data differs for each id and
            // link, the PendingIntents built below with the same request code 1001 stay distinct.
            notificationIntent.setData(new Uri.Builder()
                    .scheme(String.valueOf(notifyId))
                    .query(link)
                    .build());
        } else {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);


        builder.setSmallIcon(R.drawable.ic_outline_surround_sound_24);


        builder.setContentTitle(title);
        builder.setContentText(content);


        // From Android O the channel's own settings govern sound and vibration, so the channel
        // must already exist, as createChannel ensures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        } else {
            String ringtone = AppSettings.getRingtone();
            Uri alarmSound;
            // An empty ringtone setting means the device's default notification sound.
            if (ringtone.equals(""))
                alarmSound = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION);
            else
                alarmSound = Uri.parse(ringtone);
            builder.setPriority(Notification.PRIORITY_DEFAULT);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            builder.setSound(alarmSound, attributes);

            // The pattern waits 500 ms, then vibrates for 500 ms.
            if (AppSettings.isVibrationEnabled())
                builder.setVibrate(new long[]{500, 500});
        }

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.notify(notifyId, notification);
    }


    public void createChannel(Context context) {
        // The user-visible name of the channel.
        CharSequence name = "Social";

        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Re-read here because deleteChannel may have just changed the stored id. An empty id
            // first gets a fresh one generated and stored.
            channelId = AppSettings.getChannelId();

            if (channelId.equals("")) {
                AppSettings.updateChannelId();
                channelId = AppSettings.getChannelId();
            }

            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // Only a missing channel is built, so an existing one keeps the sound and vibration it
            // was created with; changing them takes deleteChannel.
            if (channel == null) {
                channel = new NotificationChannel(channelId, name,
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Configure the notification channel.
                String ringtone = AppSettings.getRingtone();
                Uri alarmSound = ringtone.equals("")
                        ? RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
                        : Uri.parse(ringtone);

                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                channel.setSound(alarmSound, attributes);
                // The pattern is set either way but plays only when vibration is enabled in
                // AppSettings.
                channel.setVibrationPattern(new long[]{1000, 1000});
                channel.enableVibration(AppSettings.isVibrationEnabled());

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The old channel must be deleted while channelId still holds the old id. createChannel then
     * re-reads the new id and builds a channel from the current ringtone and vibration settings.
     */
    public void deleteChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // First, delete the channel we have.
            manager.deleteNotificationChannel(channelId);
            // Then update the setting and create the new channel.
            AppSettings.updateChannelId();
            createChannel(context);
        }
    }

}
