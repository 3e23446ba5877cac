/*
 * An immutable wrapper around one description string, fixed at construction.
 */
package com.norvalia.model;

/** One line of text in a list (DescriptionAdapter). */
public class DescriptionItem {
    private final String description;

    public DescriptionItem(String description) {
        this.description = description;
    }

    public String getDescription() { return description; }
}
