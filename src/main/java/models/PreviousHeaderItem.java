package models;

/**
 * The header above past concerts. ConcertAdapter draws it with the year spinner.
 */
public class PreviousHeaderItem extends ListItem {

    private final String text;

    public PreviousHeaderItem(String text, int type) {
        super(type);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
