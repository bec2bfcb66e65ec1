/*
 * A header row of the concerts list, holding its label and the ListItem type.
 */
package models;

public class UpcomingHeaderItem extends ListItem {

    private final String text;

    public UpcomingHeaderItem(String text, int type) {
        super(type);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
