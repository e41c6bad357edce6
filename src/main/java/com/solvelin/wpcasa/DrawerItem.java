package com.solvelin.wpcasa;

/**
 * Navigation drawer entry. The title serves as the key returned by getKey, and the display text is
 * kept separately.
 */
public class DrawerItem {

    private String title;
    private int iconResId;
    private String text;

    private boolean enabled;

    public DrawerItem(String title, int icon, String text) {
        this.title = title;
        iconResId = icon;
        this.text = text;
        enabled = true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return iconResId;
    }

    public String getKey() {
        return title;
    }
}
