/*
 * Holds one concert as a list row, with its row type passed on to ListItem. Every field but
 * upcoming is fixed at construction; upcoming alone can change later through setUpcoming.
 */
package models;

/**
 * One concert. Month and year are the formatted parts of timestamp, the date in milliseconds.
 */
public class ConcertItem extends ListItem {

    private final String imageUrl;
    private final String month;
    private final String year;
    private final String country;
    private final String city;
    private final String place;
    private final String link;
    private final String description;
    private final String time;
    private final long timestamp;
    /**
     * The only mutable field; its first value comes from whoever builds the item.
     */
    private boolean upcoming;

    public ConcertItem(String imageUrl, String month, String year, String country, String city, String place,
                       String link, String description, String time, long timestamp, int type, boolean upcoming) {
        // The row type is handed to ListItem unchanged.
        super(type);
        this.imageUrl = imageUrl;
        this.month = month;
        this.year = year;
        this.country = country;
        this.city = city;
        this.place = place;
        this.link = link;
        this.description = description;
        this.time = time;
        this.timestamp = timestamp;
        this.upcoming = upcoming;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getPlace() {
        return place;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    /**
     * Changes only the flag; month, year and timestamp stay as built, so the caller keeps the flag
     * in line with the date.
     */
    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }
}
