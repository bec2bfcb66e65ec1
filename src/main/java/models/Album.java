/*
 * Holds one photo album's values; each field is set once by the constructor and cannot change
 * afterwards.
 */
package models;

/**
 * One photo album as PhotoAlbumsFragment reads it: name, description, cover and photo count.
 */
public class Album {

    private final int id;
    private final String name;
    private final String description;
    private final String cover;
    private final int quantity;

    public Album(int id, String name, String description, String cover, int quantity) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cover = cover;
        this.quantity = quantity;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
