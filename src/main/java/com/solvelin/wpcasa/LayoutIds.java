/*
 * Holds int identifier constants, one per name, whose values rise by one in declaration order from
 * the first field to the last. Fields written with an initializer are compile-time constants that
 * javac copies into every class that reads them. Fields declared bare are blank finals that the
 * static block assigns when LayoutIds is first initialized, so readers load them at run time.
 */
package com.solvelin.wpcasa;

/**
 * Has no instance members; only its static fields are read, for example by
 * NavigationSpinnerAdapter when it inflates its two row views.
 */
public final class LayoutIds {
    /**
     * Compile-time constant: a reader in another class gets this value copied in, so changing it
     * here also needs those classes recompiled.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * Blank final with no initializer here, so the static block must assign it exactly once, and
     * javac rejects the class if that assignment is missing or repeated. Its value fills the gap
     * between abc_simple_dropdown_hint and activity_login.
     */
    public static final int activity_imagemeasure;
    public static final int activity_login = 2130903066;
    /**
     * This and the next six fields follow the same pattern; their values continue the run upward
     * from activity_login in the same order.
     */
    public static final int activity_mydownload;
    public static final int activity_profile;
    public static final int activity_savedpreview;
    public static final int activity_savedwallpaper;
    public static final int activity_uploadgrid;
    public static final int activity_wpcasa;
    public static final int activity_zoom;
    /**
     * Set inline between two blank-final groups; its value sits between activity_zoom and
     * catgrid_item_layout, so the numbering does not depend on which form a field uses.
     */
    public static final int cat_row = 2130903074;
    public static final int catgrid_item_layout;
    public static final int catlist_item_layout;
    public static final int collectiongrid_item_layout;
    public static final int com_facebook_friendpickerfragment = 2130903078;
    public static final int com_facebook_login_activity_layout = 2130903079;
    public static final int com_facebook_picker_activity_circle_row = 2130903080;
    public static final int com_facebook_picker_checkbox = 2130903081;
    public static final int com_facebook_picker_image = 2130903082;
    public static final int com_facebook_picker_list_row = 2130903083;
    public static final int com_facebook_picker_list_section_header = 2130903084;
    public static final int com_facebook_picker_search_box = 2130903085;
    public static final int com_facebook_picker_title_bar = 2130903086;
    public static final int com_facebook_picker_title_bar_stub = 2130903087;
    public static final int com_facebook_placepickerfragment = 2130903088;
    public static final int com_facebook_placepickerfragment_list_row = 2130903089;
    public static final int com_facebook_search_bar_layout = 2130903090;
    public static final int com_facebook_tooltip_bubble = 2130903091;
    public static final int com_facebook_usersettingsfragment = 2130903092;
    /**
     * Blank finals are not constant expressions, so this and every other field without an
     * initializer cannot serve as a case label in a switch statement, while the inline fields can.
     */
    public static final int comment_grid_item;
    public static final int comment_item_layout;
    public static final int dlg_clear_cache_layout;
    public static final int dlg_fragment_addtocollection_layout;
    public static final int dlg_fragment_cropimage_layout;
    public static final int dlg_fragment_edit_avatar_layout;
    public static final int dlg_fragment_edit_layout = 2130903099;
    public static final int dlg_fragment_login_layout = 2130903100;
    public static final int dlg_fragment_logininfo_layout = 2130903101;
    public static final int dlg_fragment_selectlist_layout;
    public static final int dlg_fragment_weblogin_layout = 2130903103;
    public static final int dlg_loading_layout = 2130903104;
    public static final int dlg_wait_layout = 2130903105;
    public static final int drawer_list_item;
    public static final int empty;
    public static final int footer_selectlist_layout = 2130903108;
    public static final int fragment_catlist_layout;
    public static final int fragment_collection_layout;
    public static final int fragment_comment_layout;
    public static final int fragment_drawer_layout;
    public static final int fragment_mycollection_layout;
    public static final int fragment_thumbgrid_layout;
    public static final int fragment_zoomimage_layout;
    public static final int grid_item_layout;
    public static final int mycollectionlist_item_layout;
    public static final int navigation_list_dropdown_item;
    public static final int navigation_list_item;
    public static final int notification_media_action = 2130903120;
    public static final int notification_media_cancel_action = 2130903121;
    public static final int notification_template_big_media = 2130903122;
    public static final int notification_template_big_media_narrow = 2130903123;
    public static final int notification_template_lines = 2130903124;
    public static final int notification_template_media = 2130903125;
    public static final int notification_template_part_chronometer = 2130903126;
    public static final int notification_template_part_time = 2130903127;
    public static final int preference;
    public static final int select_dialog_item_material = 2130903129;
    public static final int select_dialog_multichoice_material = 2130903130;
    public static final int select_dialog_singlechoice_material = 2130903131;
    public static final int share_image_dialog_layout;
    public static final int status_bar_notifications = 2130903133;
    public static final int support_simple_spinner_dropdown_item = 2130903134;
    public static final int upload_image_dialog_layout = 2130903135;
    public static final int view_profile_grid;
    public static final int view_profile_main_layout;

    static {
        activity_imagemeasure = 2130903065;
        activity_mydownload = 2130903067;
        activity_profile = 2130903068;
        activity_savedpreview = 2130903069;
        activity_savedwallpaper = 2130903070;
        activity_uploadgrid = 2130903071;
        activity_wpcasa = 2130903072;
        activity_zoom = 2130903073;
        catgrid_item_layout = 2130903075;
        catlist_item_layout = 2130903076;
        collectiongrid_item_layout = 2130903077;
        comment_grid_item = 2130903093;
        comment_item_layout = 2130903094;
        dlg_clear_cache_layout = 2130903095;
        dlg_fragment_addtocollection_layout = 2130903096;
        dlg_fragment_cropimage_layout = 2130903097;
        dlg_fragment_edit_avatar_layout = 2130903098;
        dlg_fragment_selectlist_layout = 2130903102;
        drawer_list_item = 2130903106;
        // empty takes the value between drawer_list_item, also assigned here, and the inline
        // footer_selectlist_layout.
        empty = 2130903107;
        fragment_catlist_layout = 2130903109;
        fragment_collection_layout = 2130903110;
        fragment_comment_layout = 2130903111;
        fragment_drawer_layout = 2130903112;
        fragment_mycollection_layout = 2130903113;
        fragment_thumbgrid_layout = 2130903114;
        fragment_zoomimage_layout = 2130903115;
        grid_item_layout = 2130903116;
        mycollectionlist_item_layout = 2130903117;
        navigation_list_dropdown_item = 2130903118;
        navigation_list_item = 2130903119;
        preference = 2130903128;
        share_image_dialog_layout = 2130903132;
        view_profile_grid = 2130903136;
        // view_profile_main_layout takes the largest value in the class, one above
        // view_profile_grid.
        view_profile_main_layout = 2130903137;
    }
}
