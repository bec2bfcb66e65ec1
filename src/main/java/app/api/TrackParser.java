/*
 * Turns a JSON array of track objects into Track models. Instances are shared by id through a
 * caller-supplied SparseArray cache that parseTracks both reads and fills.
 */
package app.api;

import android.util.SparseArray;

import models.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackParser {

    private static TrackParser instance;

    private TrackParser() {}

    public static synchronized TrackParser getInstance() {
        if (instance == null)
            instance = new TrackParser();
        return instance;
    }

    /**
     * The output keeps the array's order and length, and a repeated id yields the same object
     * again. For ids [5, 5] with an empty cache, the first builds and caches a Track and the
     * second reuses it, giving two entries. An element that is not an object throws JSONException.
     */
    public List<Track> parseTracks(JSONArray result, SparseArray<Track> trackSparseArray) throws JSONException {
        // Initializing list:
        List<Track> tracks = new ArrayList<>();

        // Store track information, avoiding duplications by id:
        Track song;
        for (int i = 0; i < result.length(); i++) {
            JSONObject trackJson = result.getJSONObject(i);
            // An object without an id becomes id 0.
            int trackId = trackJson.optInt("id");

            song = trackSparseArray.get(trackId, null);

            if (song == null) {
                String name = trackJson.optString("track_en", "");
                String trackAm = trackJson.optString("track_am", "");
                String link = trackJson.optString("link", "");
                String performer = trackJson.optString("performer_en", "");
                String performerAm = trackJson.optString("performer_am", "");
                // A missing album id becomes -2 and a missing duration becomes -1.
                int albumId = trackJson.optInt("music_album_id", -2);
                int duration = trackJson.optInt("duration", -1);

                song = new Track(trackId, name, trackAm, link, performer, performerAm, albumId, duration,false, false);
                tracks.add(song);

                trackSparseArray.put(trackId, song);
            } else {
                tracks.add(song);
            }
        }
        return tracks;
    }


}
