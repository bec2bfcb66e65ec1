package models;

/**
 * A row of the concerts list. The type is 1 for a concert, 2 for coming soon, 3 for the upcoming
 * header and 4 for the previous header; ConcertAdapter maps it to a view type.
 */
public abstract class ListItem {

    private final int type;

    protected ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
