package com.nornenix.transaction;

/** The title and icon that belong to a menu code. */
public class MenuDefault {
    private String title;
    private int icon;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
