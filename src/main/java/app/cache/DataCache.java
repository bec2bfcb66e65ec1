package app.cache;

import android.util.SparseArray;

import models.Photo;
import models.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the screens share while the app runs: tracks and photos by id, the favorite track
 * ids, and the photo list the viewer pages through.
 */
public class DataCache {

    private static final DataCache instance = new DataCache();

    private final SparseArray<Track> trackMap = new SparseArray<>();
    private final SparseArray<String> favoriteIds = new SparseArray<>();
    private final SparseArray<Photo> photoMap = new SparseArray<>();
    private List<Photo> photos = new ArrayList<>();

    private DataCache() {}

    public static DataCache getInstance() {
        return instance;
    }

    /**
     * Every track loaded by any list, by id, so one id is always one Track object.
     */
    public SparseArray<Track> getTrackMap() {
        return trackMap;
    }

    /**
     * Favorite track ids, each also as text.
     */
    public SparseArray<String> getFavoriteIds() {
        return favoriteIds;
    }

    /**
     * Adds the cached tracks to the list, in id order.
     */
    public void fillTracks(List<Track> list) {
        for (int i = 0; i < trackMap.size(); i++) {
            list.add(trackMap.valueAt(i));
        }
    }

    public SparseArray<Photo> getPhotoMap() {
        return photoMap;
    }

    /**
     * The list itself is kept, so photos added to it later are seen by the viewer too.
     */
    public void savePhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
