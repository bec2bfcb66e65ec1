/*
 * Checks PlayerEvents' routing with one Recorder registered per event id and no app setup. In the
 * first test, dispatchEvent reaches onStateChanged for EVENT_LOADING and onEvent for
 * EVENT_TRACK_CHANGED, and broadcastProgress reaches onProgress, while the recorder for
 * EVENT_STATE, which nothing fires, stays empty. In the second test, a listener removed with
 * unregister records nothing.
 */
package com.norbelor.kohar.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/**
 * PlayerEvents' delivery rules: the delivery path picks the callback, and only listeners of the
 * event id are called. Runs on a plain Application: PlayerEvents needs none of the app's setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerEventsTest {

    /** Records each callback it receives. */
    static class Recorder implements PlayerEvents.EventListener {
        /**
         * Each entry is the callback name plus Arrays.toString of its arguments, for example
         * onStateChanged [true], so a single list comparison checks callback, id and arguments at
         * once.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onEvent(int id, Object... args) {
            calls.add("onEvent " + id + " " + Arrays.toString(args));
        }

        @Override
        public void onStateChanged(Object... args) {
            calls.add("onStateChanged " + Arrays.toString(args));
        }

        @Override
        public void onProgress(Object... args) {
            calls.add("onProgress " + Arrays.toString(args));
        }
    }

    @Test
    public void deliversByPathToListenersOfTheIdOnly() {
        PlayerEvents events = new PlayerEvents();
        Recorder loading = new Recorder();
        Recorder started = new Recorder();
        Recorder trackChanged = new Recorder();
        Recorder state = new Recorder();
        events.register(loading, PlayerEvents.EVENT_LOADING);
        events.register(started, PlayerEvents.EVENT_STARTED);
        events.register(trackChanged, PlayerEvents.EVENT_TRACK_CHANGED);
        events.register(state, PlayerEvents.EVENT_STATE);

        events.dispatchEvent(PlayerEvents.EVENT_LOADING, true);
        events.broadcastProgress(PlayerEvents.EVENT_STARTED, 42);
        events.dispatchEvent(PlayerEvents.EVENT_TRACK_CHANGED, "track");

        // The same dispatchEvent method reaches onStateChanged for EVENT_LOADING but onEvent for
        // EVENT_TRACK_CHANGED, so the callback chosen depends on the id as well as on the method.
        assertEquals(List.of("onStateChanged [true]"), loading.calls);
        assertEquals(List.of("onProgress [42]"), started.calls);
        assertEquals(List.of("onEvent " + PlayerEvents.EVENT_TRACK_CHANGED + " [track]"), trackChanged.calls);
        // EVENT_STATE is never fired, so this empty list shows that none of the three calls
        // reached a listener of another id.
        assertEquals(List.of(), state.calls);
    }

    @Test
    public void unregisteredListenerIsNotCalled() {
        PlayerEvents events = new PlayerEvents();
        Recorder listener = new Recorder();
        events.register(listener, PlayerEvents.EVENT_TRACK_CHANGED);
        // unregister takes the same id that register was given.
        events.unregister(listener, PlayerEvents.EVENT_TRACK_CHANGED);

        events.dispatchEvent(PlayerEvents.EVENT_TRACK_CHANGED, "track");

        assertEquals(List.of(), listener.calls);
    }
}
