package app.listeners;

import models.Track;

/**
 * Told when a track row is tapped, and when the current track's favorite flag changed.
 */
public interface PlaybackListener {

    void onTrackChanged(Track track);

    /**
     * Screens that refresh through DataListener.onDataChanged need not implement it.
     */
    default void onFavoriteChanged() {
    }
}
