/*
 * An immutable id and name pair, used for all three kinds of DTH detail.
 */
package com.norvalia.model;

/** A box type, connection type or language of a DTH operator: its id and its name. */
public class DTHDetailItem {
    private final String id, name;

    public DTHDetailItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() { return name; }
    /**
     * The three id getters return the same field; which one a caller uses only names the list the
     * item came from.
     */
    public String getBoxTypeId() { return id; }
    public String getConnectionTypeId() { return id; }
    public String getLanguageId() { return id; }
}
