package models;

/**
 * Fills the Upcoming section when no future concert is known.
 */
public class ComingSoonItem extends ListItem {

    private final int imageRes;
    private final String text;

    public ComingSoonItem(int imageRes, String text, int type) {
        super(type);
        this.imageRes = imageRes;
        this.text = text;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getText() {
        return text;
    }
}
