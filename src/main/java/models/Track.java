package models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One track as TrackParser reads it from the server JSON: titles and performers in both
 * languages, the stream link, the album and the duration in milliseconds. The player keeps its
 * progress on the track, and the player screen its lyrics per language.
 */
public class Track {

    /**
     * Played fraction of the duration, from 0 to 1.
     */
    public float progress;
    public int elapsedSeconds;
    public int elapsedMillis;

    private final int id;
    private final String name;
    private final String armenianName;
    private final String link;
    private final String performer;
    private final String armenianPerformer;
    private final int albumId;
    private final int duration;
    private boolean favorite;
    private final boolean playing;
    private final Map<String, String> lyrics = new HashMap<>();
    private final Map<String, List<LyricLine>> lyricLines = new HashMap<>();

    public Track(int id, String name, String armenianName, String link, String performer,
                 String armenianPerformer, int albumId, int duration, boolean favorite, boolean playing) {
        this.id = id;
        this.name = name;
        this.armenianName = armenianName;
        this.link = link;
        this.performer = performer;
        this.armenianPerformer = armenianPerformer;
        this.albumId = albumId;
        this.duration = duration;
        this.favorite = favorite;
        this.playing = playing;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArmenianName() {
        return armenianName;
    }

    /**
     * The link is the address the player streams from.
     */
    public String getStreamUrl() {
        return link;
    }

    public String getPerformer() {
        return performer;
    }

    public String getArmenianPerformer() {
        return armenianPerformer;
    }

    public int getAlbumId() {
        return albumId;
    }

    /**
     * A track shows its album's cover.
     */
    public int getImageId() {
        return albumId;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Null until the lyrics in that language have been loaded.
     */
    public String getLyrics(String language) {
        return lyrics.get(language);
    }

    public void setLyrics(String text, String language) {
        lyrics.put(language, text);
    }

    public List<LyricLine> getLyricLines(String language) {
        return lyricLines.get(language);
    }

    public void setLyricLines(List<LyricLine> lines, String language) {
        lyricLines.put(language, lines);
    }
}
