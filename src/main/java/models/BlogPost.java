package models;

/**
 * One blog post as BlogFragment reads it. Every value is kept as the JSON string, including the
 * cover's width and height, which NewsAdapter joins into a "width:height" ratio.
 */
public class BlogPost {

    private final String imageUrl;
    private final String title;
    private final String summary;
    private final String date;
    private final String link;
    private final String ratioWidth;
    private final String ratioHeight;

    public BlogPost(String imageUrl, String title, String summary, String date, String link, String ratioWidth, String ratioHeight) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.summary = summary;
        this.date = date;
        this.link = link;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The post's excerpt, which may hold HTML markup.
     */
    public String getSummary() {
        return summary;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }
}
