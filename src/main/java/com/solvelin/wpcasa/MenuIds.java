/*
 * Holds ten int identifier constants whose values rise by one in declaration order. None is a
 * compile-time constant, because every field is a blank final that the static block assigns once
 * when MenuIds is first initialized.
 */
package com.solvelin.wpcasa;

public final class MenuIds {
    public static final int bookmark;
    public static final int comm_uploads_ab_menu;
    public static final int main;
    public static final int mydownload;
    public static final int preview;
    public static final int profile;
    public static final int thumbs;
    public static final int upload;
    public static final int upload_context_menu;
    public static final int zoom_menu;

    static {
        bookmark = 2131689472;
        comm_uploads_ab_menu = 2131689473;
        main = 2131689474;
        mydownload = 2131689475;
        preview = 2131689476;
        profile = 2131689477;
        thumbs = 2131689478;
        upload = 2131689479;
        upload_context_menu = 2131689480;
        zoom_menu = 2131689481;
    }
}
