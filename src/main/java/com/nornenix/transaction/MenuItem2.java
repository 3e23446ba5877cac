package com.nornenix.transaction;

/** A home or report tile: its title and icon (the adapters read them as text/imageRes and iconRes). */
public class MenuItem2 {
    public String title;
    public int icon;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return title; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public int getImageRes() { return icon; }
    public int getIconRes() { return icon; }
}
