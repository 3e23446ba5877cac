/*
 * A mutable drawer entry that pairs a title string with an int icon; both fields start unset, the
 * title as null and the icon as 0.
 */
package com.norvalia.beans;

public class DrawerItem {
    private String title;
    private int icon;

    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }

    public int getIcon() { return icon; }
    public void setIcon(int value) { icon = value; }
}
