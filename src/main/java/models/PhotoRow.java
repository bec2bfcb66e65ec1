package models;

/**
 * One grid row: its type (1 to 4) picks one of the four row layouts, and it holds six photo
 * slots, a null slot showing the empty icon.
 */
public class PhotoRow {

    private final int type;
    private Photo[] photos = new Photo[6];

    public PhotoRow(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }
}
