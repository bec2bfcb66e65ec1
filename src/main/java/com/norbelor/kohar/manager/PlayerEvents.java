/*
 * Keeps a process-wide registry that maps integer event ids to lists of listeners and fans player
 * events out to them. The static block numbers the ids 1 to 5 in its own statement order, not in
 * declaration order. Callers register per id. dispatchEvent sends EVENT_LOADING to onStateChanged
 * and any other id to onEvent, while broadcastProgress calls onProgress. Listeners are stored as
 * Object and cast to EventListener when notified, so each registered object must implement that
 * interface.
 */
package com.norbelor.kohar.manager;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Dispatches player events to the listeners registered for each event id
 */
public class PlayerEvents {
    /**
     * Created lazily by getInstance; volatile so the double-checked read sees a fully built
     * object.
     */
    private static volatile PlayerEvents instance;
    public static final int EVENT_TRACK_CHANGED;
    public static final int EVENT_STATE;
    public static final int EVENT_STARTED;
    public static final int EVENT_LOADING;
    public static final int EVENT_PROGRESS;
    private static int idCounter = 1;

    static {
        // Resulting values: PROGRESS=1, STATE=2, LOADING=3, TRACK_CHANGED=4, STARTED=5.
        EVENT_PROGRESS = idCounter++;
        EVENT_STATE = idCounter++;
        EVENT_LOADING = idCounter++;
        EVENT_TRACK_CHANGED = idCounter++;
        EVENT_STARTED = idCounter++;
    }

    /**
     * Reads the volatile field once into a local, takes the class lock only while it is null, and
     * checks again inside the lock so only one instance is built.
     */
    public static PlayerEvents getInstance() {
        PlayerEvents localInstance = instance;
        if (localInstance == null) {
            synchronized (PlayerEvents.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PlayerEvents();
                }
            }
        }
        return localInstance;
    }

    public interface EventListener {
        void onEvent(int id, Object... args);
        void onStateChanged(Object... args);
        void onProgress(Object... args);
    }

    /**
     * Ids with no list or an empty list notify nobody; listeners are called in registration order.
     */
    private void notifyListeners(int eventId, Object... args) {
        ArrayList<Object> list = listeners.get(eventId);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                EventListener listener = (EventListener) list.get(i);
                listener.onEvent(eventId, args);
            }
        }
    }

    /**
     * Keyed by event id; a list is created the first time an id is registered.
     */
    private SparseArray<ArrayList<Object>> listeners = new SparseArray<>();

    public PlayerEvents() {}


    /**
     * A listener already in the list for this id (by equals) is not added twice, but the same
     * object may register under several ids.
     */
    public void register(Object listener, int eventId) {
        ArrayList<Object> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
    }

    /**
     * PlayerManager calls this with EVENT_STARTED when playback begins.
     */
    void broadcastProgress(int eventId, Object... args) {
        ArrayList<Object> list = listeners.get(eventId);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                EventListener listener = (EventListener) list.get(i);
                listener.onProgress(args);
            }
        }
    }

    void dispatchEvent(int eventId, Object... args) {
        if (eventId == EVENT_LOADING) {
            ArrayList<Object> list = listeners.get(eventId);
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    EventListener listener = (EventListener) list.get(i);
                    listener.onStateChanged( args);
                }
            }
        } else {
            notifyListeners(eventId, args);
        }
    }

    /**
     * An unknown id or absent listener is a no-op; an emptied list stays in the map.
     */
    public void unregister(Object listener, int eventId) {
        ArrayList<Object> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }
}
