/*
 * An immutable pair of a tile title and an int image, both fixed when the tile is built.
 */
package com.norvalia.model;

/** A tile of the home grid: its title and icon (0: no icon). */
public class GridMenuItem {
    private final String title;
    private final int image;

    public GridMenuItem(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() { return title; }
    public int getImage() { return image; }
}
