package models;

/**
 * One music album of the albums grid, with the number of its tracks.
 */
public class AlbumItem {

    private final int albumId;
    private final String name;
    private final int trackCount;

    public AlbumItem(int albumId, String name, int trackCount) {
        this.albumId = albumId;
        this.name = name;
        this.trackCount = trackCount;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public int getTrackCount() {
        return trackCount;
    }
}
