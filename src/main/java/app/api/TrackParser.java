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
     * Returns one entry per input item, in input order. An id already in trackSparseArray reuses
     * that Track. New tracks are added to the array, so a repeated id, even within the same array,
     * yields the same object.
     */
    public List<Track> parseTracks(JSONArray result, SparseArray<Track> trackSparseArray) throws JSONException {
        // Initializing list:
        List<Track> tracks = new ArrayList<>();

        // Store track information, avoiding duplications by id:
        Track song;
        for (int i = 0; i < result.length(); i++) {
            JSONObject items = result.getJSONObject(i);
            // A missing id becomes 0, so all items without an id collapse into one track.
            int trackId = items.optInt("id");

            song = trackSparseArray.get(trackId, null);

            if (song == null) {
                String track = items.optString("track_en", "");
                String trackAm = items.optString("track_am", "");
                String link = items.optString("link", "");
                String performer = items.optString("performer_en", "");
                String performerAm = items.optString("performer_am", "");
                // The defaults mark absent values: -2 for no album, -1 for unknown duration.
                int album = items.optInt("music_album_id", -2);
                int duration = items.optInt("duration", -1);

                song = new Track(trackId, track, trackAm, link, performer, performerAm, album, duration,false, false);
                tracks.add(song);

                trackSparseArray.put(trackId, song);
            } else {
                tracks.add(song);
            }
        }
        return tracks;
    }


}
