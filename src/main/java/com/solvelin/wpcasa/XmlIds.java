/*
 * Holds three int identifiers: searchable is a compile-time constant, while preferences and
 * tracker are assigned in the static block.
 */
package com.solvelin.wpcasa;

public final class XmlIds {
    public static final int preferences;
    public static final int searchable = 2131034113;
    public static final int tracker;

    static {
        preferences = 2131034112;
        tracker = 2131034114;
    }
}
