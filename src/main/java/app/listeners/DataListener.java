package app.listeners;

/**
 * Told by the music lists: an album was tapped, or the favorites changed.
 */
public interface DataListener {

    void onAlbumSelected(int albumId);

    void onDataChanged();
}
