/*
 * A mutable holder of four unrelated strings: key, value, id and name. Each setter replaces only
 * its own field, and any field never set stays null.
 */
package com.norvalia.beans;

public class KeyValueItem {
    private String key;
    private String value;
    private String id;
    private String name;

    public String getKey() { return key; }
    public void setKey(String value) { key = value; }

    public String getValue() { return value; }
    /**
     * The parameter shadows the field, so the this. prefix is required; a bare assignment would
     * write the parameter back to itself and leave the field null.
     */
    public void setValue(String value) { this.value = value; }

    public String getId() { return id; }
    public void setId(String value) { id = value; }

    public String getName() { return name; }
    public void setName(String value) { name = value; }
}
