package app.entities;

/**
 * A post from the server's notification list. viewed is 1 once the post was opened, else 0.
 */
public class Notification {
    public int id;
    public String title;
    public String description;
    public String link;
    public String iconUrl;
    /**
     * Milliseconds since the epoch.
     */
    public long createdAt;
    public int viewed;
}
