/*
 * Service that mirrors PlayerManager's current track in a media-style notification. It subscribes
 * to PlayerEvents progress, state and loading events in onCreate and unsubscribes in onDestroy.
 * State events and onStartCommand start an artwork load through ImageLoader. Its success callback,
 * or its failure callback using the bundled cover bitmap, builds the notification.
 * showNotification creates the MediaSession on first use, adds previous, play/pause, next and stop
 * actions as media-button broadcasts, and stays in the foreground while playing but posts a
 * detached notification while paused. A call-state listener pauses on a ringing call, and as an
 * audio-focus listener the service pauses on permanent focus loss.
 */
package com.norbelor.kohar.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.MusicsPageActivity;

import callbacks.ServiceCallback;
import logging.Logger;
import models.Track;
import utils.AsyncRunner;
import utils.ImageLoader;

import java.util.List;

public class MusicPlayerService extends Service  implements AudioManager.OnAudioFocusChangeListener,
        PlayerEvents.EventListener,
        ServiceCallback
{

    /**
     * The same id names the channel created in showNotification and the channel the builder posts
     * to, so both must match.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "Media Player";

    /**
     * A fixed id makes each showNotification replace the same notification; startForeground,
     * notify and cancel all target it.
     */
    private static final int NOTIFICATION_ID = 153759;

    private MediaSessionCompat.Callback mediaSessionCallback;
    private MediaSessionCompat mediaSession;
    private Notification notification;
    /**
     * When true, the next focus change is swallowed and the flag is reset; being static, it is
     * shared across service instances.
     */
    private static boolean skipFocusChange = false;
    private PhoneStateListener phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding clients get no interface; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_STATE);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_LOADING);

        try {
            // Pauses only when the current track can play and is not already paused, so a ringing
            // call leaves a paused or unplayable track alone; idle and off-hook states are only
            // logged.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if(state == TelephonyManager.CALL_STATE_RINGING) {
                        if (PlayerManager.getInstance().canPlay(PlayerManager.getInstance().getCurrentTrack())
                                && !PlayerManager.getInstance().isPaused()) {
                            PlayerManager.getInstance().pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
                        }
                    } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                        Logger.log("TelephonyManager", "CALL_STATE_IDLE");
                    } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Logger.log("TelephonyManager", "CALL_STATE_OFFHOOK");
                    }
                    super.onCallStateChanged(state, phoneNumber);
                }
            };
            // Any exception during listener setup is printed, and the service continues without
            // call handling.
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(mgr != null) {
               // LISTEN_NONE detaches the listener that onCreate registered.
               mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_STATE);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_LOADING);

        // A paused track's notification was posted outside the foreground state: it goes too.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancel(NOTIFICATION_ID);
        // The session exists only if showNotification ran at least once.
        if (mediaSession != null) mediaSession.release();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Track track = PlayerManager.getInstance().getCurrentTrack();
        // With no current track, stopSelf is posted through AsyncRunner instead of being called
        // inline, and the sticky result is still returned.
        if (track == null) {
            AsyncRunner.post(this::stopSelf);
            return START_STICKY;
        }

        // The notification is not shown here; it appears later, when ImageLoader calls
        // onImageLoaded or onImageLoadFailed on this service.
        loadSmallArtwork(track);

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then re-checks for a current track.
        return START_STICKY;
    }

    private void loadSmallArtwork(Track track) {
        // The artwork URL is built from the track id, and the track is passed along so the
        // callback knows which notification to build.
        ImageLoader.getInstance().load("https://app.player.example/images/music/" + track.getId() + "/small.png", track, this);
    }

    private void loadCurrentArtwork() {
        // With no current track nothing happens here; unlike onEvent, this path does not stop the
        // service.
        if(PlayerManager.getInstance().getCurrentTrack() != null) {
            loadSmallArtwork(PlayerManager.getInstance().getCurrentTrack());
        }
    }

    private void createMediaSessionCallback() {
        // Both overrides only call the defaults; the notification buttons send media-button
        // broadcasts instead of calling this callback.
        this.mediaSessionCallback = new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onPause() {
                super.onPause();
            }
        };
    }


    /**
     * Opens MusicsPageActivity with action "openplayer" and clears its task; request code 0 with
     * the same intent returns the same PendingIntent on every call.
     */
    private PendingIntent createOpenPlayerIntent() {
        Intent openPlayerIntent = new Intent(getApplicationContext(), MusicsPageActivity.class);
        openPlayerIntent.setAction("openplayer");
        openPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // On API 31 and above the PendingIntent is created mutable; on older versions it is
        // created immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(getApplicationContext(),
                    0,
                    openPlayerIntent,
                    PendingIntent.FLAG_MUTABLE);
        }

        return PendingIntent.getActivity(getApplicationContext(),
                0,
                openPlayerIntent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    private void setupMediaSession() {
        // Media-button events for the session go to MediaButtonReceiver, both through the
        // component name and through this broadcast PendingIntent.
        Intent appReceiver = new Intent(Intent.ACTION_MEDIA_BUTTON);
        appReceiver.setClass(this, MediaButtonReceiver.class);
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this,
                0, appReceiver, PendingIntent.FLAG_IMMUTABLE);
        ComponentName receiverName = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        this.mediaSession = new MediaSessionCompat(getApplicationContext(), "Tag", receiverName, mbrIntent);
        createMediaSessionCallback();

        this.mediaSession.setCallback(this.mediaSessionCallback);
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The metadata is empty; the notification's title and text come from the builder, not from
        // the session.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder().build();
        this.mediaSession.setMetadata(metadata);
    }

    // Builds a media button broadcast for the given playback action, sent to the app's own receiver.
    private PendingIntent createMediaButtonIntent(Context ctx, Long action) {
        // componentName stays null unless exactly one receiver in this package handles
        // ACTION_MEDIA_BUTTON; with zero or several matches, the broadcast carries no explicit
        // component.
        ComponentName componentName = null;
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, PlaybackStateCompat.toKeyCode(action));

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(ctx.getPackageName());
        List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (resolveInfos.size() == 1) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }

        Intent in = new Intent(Intent.ACTION_MEDIA_BUTTON);
        in.setComponent(componentName);
        in.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        // Using the key code as request code keeps the actions apart: PendingIntent matching
        // ignores extras, so with one shared code, previous, play/pause and next would collapse
        // into one PendingIntent. The stop action is used twice and reuses its entry.
        return PendingIntent.getBroadcast(ctx, PlaybackStateCompat.toKeyCode(action), in, PendingIntent.FLAG_IMMUTABLE);
    }

    private void updatePlaybackState(Track track) {
        // The state is PAUSED or PLAYING from PlayerManager, with the position fixed at 0 and the
        // speed at 1.
        PlaybackStateCompat ps = new PlaybackStateCompat.Builder()
                .setState(PlayerManager.getInstance().isPaused() ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING, 0, 1)
                .build();
        this.mediaSession.setPlaybackState(ps);
    }

    private void showNotification(Track track, Bitmap artwork) {
        Context ctx = MyApplication.getInstance();
        String name = track.getName();
        String author = track.getPerformer();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only on API 26 and above; creating one with an existing id on each call
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            String channelName = getString(R.string.app_name);
            // The user-visible description of the channel.
            String channelDescription = getString(R.string.aboutkohar);
            int importance = NotificationManager.IMPORTANCE_LOW;// IMPORTANCE_LOW means no sound
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);

            // Configure the notification channel.
            mChannel.setDescription(channelDescription);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // One session serves every notification of this service; onDestroy releases it.
        if (this.mediaSession == null) setupMediaSession();
        // The middle button shows play while paused and pause while playing.
        int buttonPlay = PlayerManager.getInstance().isPaused() ? R.drawable.play_btn_normal : R.drawable.pause_btn_normal;

        // The compact view indices 0, 1 and 2 refer to the previous, play/pause and next actions,
        // in the order they are added.
        this.notification = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.kohariconnotify)
            .addAction(R.drawable.track_prev_btn_normal, "Previous", createMediaButtonIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
            .addAction(buttonPlay, "Pause", createMediaButtonIntent(ctx, PlaybackStateCompat.ACTION_PLAY_PAUSE))
            .addAction(R.drawable.track_next_btn_normal, "Next", createMediaButtonIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
            .setColor(ContextCompat.getColor(ctx, R.color.colorViolet))
            .setStyle(new MediaStyle().setShowActionsInCompactView(0, 1, 2).setShowCancelButton(true).setCancelButtonIntent(createMediaButtonIntent(ctx, PlaybackStateCompat.ACTION_STOP)).setMediaSession(this.mediaSession.getSessionToken()))
            .setOnlyAlertOnce(true)
            .setContentIntent(createOpenPlayerIntent()) // open activity
            .setContentTitle(name)
            .setContentText(author)
            .setLargeIcon(artwork)
            .setOngoing(true)
            .setDeleteIntent(createMediaButtonIntent(ctx, PlaybackStateCompat.ACTION_STOP))
            .build();

        this.notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The session state is refreshed together with each notification, so system media controls
        // match the button icon.
        updatePlaybackState(track);

        PlayerManager playerManager = PlayerManager.getInstance();

        // When paused, the notification is posted directly and the service leaves the foreground
        // but keeps it shown. When playing, the service enters the foreground with it. Without a
        // NotificationManager, playback is stopped instead.
        if (notificationManager != null) {
            if (playerManager.isPaused()) {
                notificationManager.notify(NOTIFICATION_ID, this.notification);
                stopForeground(false);
            } else {
                startForeground(NOTIFICATION_ID, this.notification);
            }
        } else {
            playerManager.stopPlayer(true);
        }
    }

    @Override
    public void onImageLoaded(Track track, Bitmap artwork) {
        showNotification(track, artwork);
    }

    @Override
    public void onImageLoadFailed(Track track) {
        // The fallback cover must be a BitmapDrawable; if the drawable is missing, the
        // notification is built with no large icon.
        BitmapDrawable d = (BitmapDrawable)ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.cover);
        Bitmap artwork = d != null ? d.getBitmap() : null;
        showNotification(track, artwork);
    }

    @Override
    public void onStateChanged(Object... args) {
        loadCurrentArtwork();
    }

    @Override
    public void onProgress(Object... args) {
    }

    @Override
    public void onEvent(int eventID, Object... args) {

      // Only state events act here; progress events are ignored, loading ones go to onStateChanged.
      if (eventID == PlayerEvents.EVENT_STATE) {
        Track track = PlayerManager.getInstance().getCurrentTrack();
        // A state change with no current track ends the service; otherwise the artwork reload
        // leads to a fresh notification.
        if (track != null) {
            loadSmallArtwork(track);
        } else {
            stopSelf();
        }
      }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Consumes the one-shot skip flag set elsewhere, so exactly one focus change is ignored.
        if (MusicPlayerService.skipFocusChange) {
            MusicPlayerService.skipFocusChange = false;
            return;
        }

        // Only permanent focus loss acts; transient losses and focus gains are ignored, and
        // playback is paused only if it is playable and running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (PlayerManager.getInstance().canPlay(PlayerManager.getInstance().getCurrentTrack())) {
                if (!PlayerManager.getInstance().isPaused()) {
                  PlayerManager.getInstance().pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
                }
            }
        }
    }
}
