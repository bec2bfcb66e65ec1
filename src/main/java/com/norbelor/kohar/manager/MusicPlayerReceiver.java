/*
 * Broadcast receiver that turns media-button key presses into PlayerManager calls. It ignores
 * other actions, missing extras, missing key events and key releases. It then maps the stop,
 * play/pause (with headset hook), play, pause, next and previous keys to the matching player
 * operation on the current track.
 */
package com.norbelor.kohar.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called when we get a media button event. The keyCode
        // is extracted from the intent, and we control the player based on
        // the key code.

        if (intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }

        if (intent.getExtras() == null) return;

        KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) return;

        // Only the key-down event acts, so a press that delivers both a down and an up event
        // triggers one action, not two.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
            return;

        int keyCode = keyEvent.getKeyCode();
        // Key codes not listed here fall through with no effect.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerManager.getInstance().stopPlayer(true);
                break;

            // The headset hook toggles like play/pause: when paused it tries to play the current
            // track, otherwise it pauses it.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (PlayerManager.getInstance().isPaused()) {
                    PlayerManager.getInstance().playIfAllowed(PlayerManager.getInstance().getCurrentTrack());
                } else {
                    PlayerManager.getInstance().pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY :
                PlayerManager.getInstance().playIfAllowed(PlayerManager.getInstance().getCurrentTrack());
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE :
                PlayerManager.getInstance().pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerManager.getInstance().playNext();
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerManager.getInstance().playPrevious();
                break;
        }
    }
}
