package com.solvelin.wpcasa;

/**
 * Navigation drawer entry. The key, returned by getKey, names the entry, and the display text is
 * kept separately.
 */
public class DrawerItem {

    private String key;
    private int iconResId;
    private String text;

    private boolean enabled;

    public DrawerItem(String key, int icon, String text) {
        this.key = key;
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
        return key;
    }
}
