package models;

import utils.AsyncRunner;

/**
 * One entry of the video list: its name is the title, its performer the subtitle. A link that
 * holds a YouTube video id is type 0 and plays in the app; any other link is type 1.
 */
public class Video {

    private final String name;
    private final String link;
    private final String performer;

    /**
     * -1 until ensureLoaded has looked at the link.
     */
    private int type = -1;

    public Video(String name, String link, String performer) {
        this.name = name;
        this.link = link;
        this.performer = performer;
    }

    /**
     * Works out the type from the link once.
     */
    public void ensureLoaded() {
        if (type == -1) {
            // parseVideoId hands back unchanged any link that holds no video id
            type = AsyncRunner.parseVideoId(link).equals(link) ? 1 : 0;
        }
    }

    public int getType() {
        ensureLoaded();
        return type;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitle() {
        return performer;
    }

    public String getLink() {
        return link;
    }
}
