package models;

/**
 * One photo as PhotoFragment and PhotoAlbumFragment read it. The path is relative to the image
 * host, and an album id of -3 stands for a photo without an album.
 */
public class Photo {

    private final int id;
    private final String name;
    private final String path;
    private final int albumId;

    public Photo(int id, String name, String path, int albumId) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.albumId = albumId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getAlbumId() {
        return albumId;
    }
}
