/*
 * Supplies int values under fixed names, each a public static final field initialized with a
 * literal, so every field is a compile-time constant and the class has no static block, methods or
 * instance state. The edit-collection task in this document hands three of them to Toast.makeText
 * as the message id, choosing one by the result_code of the server reply. Fields are declared in
 * ASCII order of their names, and that order is unrelated to the order of their values.
 */
package com.solvelin.wpcasa;

/**
 * Because every field is a constant, javac copies each value into the classes that read it, and
 * those reads never initialize this class. A number changed here reaches a caller only when that
 * caller is recompiled, and any field can serve as a switch case label.
 */
public final class StringResources
{
    /**
     * Value order does not follow name order: this field is 2131296283 while the next, whose name
     * only adds _format, is 2131296287. The abc_ fields as a group span 2131296282
     * (abc_action_mode_done) to 2131296298.
     */
    public final static int abc_action_bar_home_description = 2131296283;

    public final static int abc_action_bar_home_description_format = 2131296287;

    public final static int abc_action_bar_home_subtitle_description_format = 2131296288;

    public final static int abc_action_bar_up_description = 2131296284;

    public final static int abc_action_menu_overflow_description = 2131296285;

    public final static int abc_action_mode_done = 2131296282;

    public final static int abc_activity_chooser_view_see_all = 2131296296;

    public final static int abc_activitychooserview_choose_application = 2131296295;

    public final static int abc_search_hint = 2131296290;

    public final static int abc_searchview_description_clear = 2131296292;

    public final static int abc_searchview_description_query = 2131296291;

    public final static int abc_searchview_description_search = 2131296289;

    public final static int abc_searchview_description_submit = 2131296293;

    public final static int abc_searchview_description_voice = 2131296294;

    public final static int abc_shareactionprovider_share_with = 2131296298;

    public final static int abc_shareactionprovider_share_with_application = 2131296297;

    public final static int abc_toolbar_collapse_description = 2131296286;

    public final static int accept = 2131296302;

    /**
     * app_name is 2131296344, while app_about_title, app_user_agreement, app_about_content,
     * app_release_log and app_license take 2131296369 to 2131296373 in that order, with
     * app_disable_title at 2131296374.
     */
    public final static int app_about_content = 2131296371;

    public final static int app_about_title = 2131296369;

    public final static int app_disable_title = 2131296374;

    public final static int app_license = 2131296373;

    public final static int app_name = 2131296344;

    public final static int app_release_log = 2131296372;

    public final static int app_user_agreement = 2131296370;

    public final static int auth_google_play_services_client_facebook_display_name = 2131296307;

    public final static int auth_google_play_services_client_google_display_name = 2131296306;

    /**
     * back is 2131296394, back_symbol 2131296395 and back_cat 2131296396, so their values run in a
     * different order from their names.
     */
    public final static int back = 2131296394;

    public final static int back_cat = 2131296396;

    public final static int back_symbol = 2131296395;

    /**
     * best_fit (2131296463) sits between id (2131296462) and original_size (2131296464).
     */
    public final static int best_fit = 2131296463;

    /**
     * button_sort_a_z and button_sort_z_a are 2131296388 and 2131296389. The three
     * button_thumbsize_ fields follow as big 2131296390, small 2131296391 and portrait 2131296392,
     * unlike their declared order big, portrait, small.
     */
    public final static int button_sort_a_z = 2131296388;

    public final static int button_sort_z_a = 2131296389;

    public final static int button_thumbsize_big = 2131296390;

    public final static int button_thumbsize_portrait = 2131296392;

    public final static int button_thumbsize_small = 2131296391;

    /**
     * The five by_search_ values ascend as today 2131296467, yesterday 2131296468, last_week
     * 2131296469, last_month 2131296470 and all_time 2131296471, while they are declared
     * alphabetically as all_time, last_month, last_week, today, yesterday.
     */
    public final static int by_search_all_time = 2131296471;

    public final static int by_search_last_month = 2131296470;

    public final static int by_search_last_week = 2131296469;

    public final static int by_search_today = 2131296467;

    public final static int by_search_yesterday = 2131296468;

    public final static int cast_notification_connected_message = 2131296309;

    public final static int cast_notification_connecting_message = 2131296308;

    public final static int cast_notification_disconnect = 2131296310;

    /**
     * cat_all_label 2131296455, cat_all_popular 2131296456 and cat_all 2131296457 are adjacent.
     * Among the cat_by_ fields, cat_by_date, cat_by_color, cat_by_search and
     * cat_by_users_bookmarks take 2131296458 to 2131296461, while cat_by_bookmark (2131296522) and
     * cat_by_upload (2131296539) lie far above.
     */
    public final static int cat_all = 2131296457;

    public final static int cat_all_label = 2131296455;

    public final static int cat_all_popular = 2131296456;

    public final static int cat_button = 2131296378;

    public final static int cat_by_bookmark = 2131296522;

    public final static int cat_by_color = 2131296459;

    public final static int cat_by_date = 2131296458;

    public final static int cat_by_search = 2131296460;

    public final static int cat_by_upload = 2131296539;

    public final static int cat_by_users_bookmarks = 2131296461;

    public final static int cat_editor_collection = 2131296620;

    public final static int color_button = 2131296384;

    public final static int com_facebook_choose_friends = 2131296271;

    /**
     * com_facebook_dialogloginactivity_ok_button, at 2131296256, is the lowest value in the class,
     * and the com_facebook_ fields together cover every value from 2131296256 to 2131296281.
     */
    public final static int com_facebook_dialogloginactivity_ok_button = 2131296256;

    public final static int com_facebook_internet_permission_error_message = 2131296275;

    public final static int com_facebook_internet_permission_error_title = 2131296274;

    public final static int com_facebook_loading = 2131296273;

    public final static int com_facebook_loginview_cancel_action = 2131296262;

    public final static int com_facebook_loginview_log_in_button = 2131296258;

    public final static int com_facebook_loginview_log_out_action = 2131296261;

    public final static int com_facebook_loginview_log_out_button = 2131296257;

    public final static int com_facebook_loginview_logged_in_as = 2131296259;

    public final static int com_facebook_loginview_logged_in_using_facebook = 2131296260;

    public final static int com_facebook_logo_content_description = 2131296263;

    public final static int com_facebook_nearby = 2131296272;

    public final static int com_facebook_picker_done_button_text = 2131296270;

    public final static int com_facebook_placepicker_subtitle_catetory_only_format = 2131296268;

    public final static int com_facebook_placepicker_subtitle_format = 2131296267;

    public final static int com_facebook_placepicker_subtitle_were_here_only_format = 2131296269;

    public final static int com_facebook_requesterror_password_changed = 2131296278;

    public final static int com_facebook_requesterror_permissions = 2131296280;

    public final static int com_facebook_requesterror_reconnect = 2131296279;

    public final static int com_facebook_requesterror_relogin = 2131296277;

    public final static int com_facebook_requesterror_web_login = 2131296276;

    public final static int com_facebook_tooltip_default = 2131296281;

    public final static int com_facebook_usersettingsfragment_log_in_button = 2131296264;

    public final static int com_facebook_usersettingsfragment_logged_in = 2131296265;

    public final static int com_facebook_usersettingsfragment_not_logged_in = 2131296266;

    /**
     * The common_ fields cover every value from 2131296311 to 2131296342, and the
     * cast_notification_ fields sit just below at 2131296308 to 2131296310.
     */
    public final static int common_android_wear_notification_needs_update_text = 2131296313;

    public final static int common_android_wear_update_text = 2131296326;

    public final static int common_android_wear_update_title = 2131296324;

    public final static int common_google_play_services_api_unavailable_text = 2131296340;

    public final static int common_google_play_services_enable_button = 2131296322;

    public final static int common_google_play_services_enable_text = 2131296321;

    public final static int common_google_play_services_enable_title = 2131296320;

    public final static int common_google_play_services_error_notification_requested_by_msg = 2131296315;

    public final static int common_google_play_services_install_button = 2131296319;

    public final static int common_google_play_services_install_text_phone = 2131296317;

    public final static int common_google_play_services_install_text_tablet = 2131296318;

    public final static int common_google_play_services_install_title = 2131296316;

    public final static int common_google_play_services_invalid_account_text = 2131296332;

    public final static int common_google_play_services_invalid_account_title = 2131296331;

    public final static int common_google_play_services_needs_enabling_title = 2131296314;

    public final static int common_google_play_services_network_error_text = 2131296330;

    public final static int common_google_play_services_network_error_title = 2131296329;

    public final static int common_google_play_services_notification_needs_update_title = 2131296312;

    public final static int common_google_play_services_notification_ticker = 2131296311;

    public final static int common_google_play_services_sign_in_failed_text = 2131296342;

    public final static int common_google_play_services_sign_in_failed_title = 2131296341;

    public final static int common_google_play_services_unknown_issue = 2131296333;

    public final static int common_google_play_services_unsupported_text = 2131296335;

    public final static int common_google_play_services_unsupported_title = 2131296334;

    public final static int common_google_play_services_update_button = 2131296336;

    public final static int common_google_play_services_update_text = 2131296325;

    public final static int common_google_play_services_update_title = 2131296323;

    public final static int common_google_play_services_updating_text = 2131296328;

    public final static int common_google_play_services_updating_title = 2131296327;

    public final static int common_open_on_phone = 2131296339;

    public final static int common_signin_button_text = 2131296337;

    public final static int common_signin_button_text_long = 2131296338;

    public final static int contactus_button = 2131296381;

    public final static int create_calendar_message = 2131296305;

    /**
     * create_calendar_title (2131296304) is below create_calendar_message (2131296305), the
     * reverse of their declaration order. store_picture_title and store_picture_message repeat
     * this at 2131296300 and 2131296301.
     */
    public final static int create_calendar_title = 2131296304;

    public final static int decline = 2131296303;

    /**
     * The main run of dialog_ fields goes from dialog_go_to_page at 2131296417 through
     * dialog_upload_submit_toast_req_title at 2131296442. dialog_upload_avatar (2131296554) and
     * dialog_title_wallpaperfilter (2131296627) lie well outside that run.
     */
    public final static int dialog_cache_file_size = 2131296435;

    public final static int dialog_cancel = 2131296420;

    public final static int dialog_clear_cache = 2131296433;

    public final static int dialog_connection_failed = 2131296426;

    public final static int dialog_connection_problem = 2131296429;

    public final static int dialog_exist_app = 2131296418;

    public final static int dialog_exit = 2131296421;

    public final static int dialog_getting_thumbnails = 2131296425;

    public final static int dialog_go_to_page = 2131296417;

    public final static int dialog_info = 2131296431;

    public final static int dialog_loading_cats = 2131296422;

    public final static int dialog_loading_failed = 2131296424;

    public final static int dialog_no_record_found = 2131296423;

    public final static int dialog_ok = 2131296419;

    public final static int dialog_please_wait = 2131296434;

    public final static int dialog_retry = 2131296430;

    public final static int dialog_sort_by = 2131296432;

    public final static int dialog_this_is_first_page = 2131296427;

    public final static int dialog_this_is_last_page = 2131296428;

    public final static int dialog_title_wallpaperfilter = 2131296627;

    public final static int dialog_upload_avatar = 2131296554;

    public final static int dialog_upload_option_select_photo = 2131296437;

    public final static int dialog_upload_option_take_photo = 2131296438;

    public final static int dialog_upload_submit_button_text = 2131296441;

    public final static int dialog_upload_submit_hint_description = 2131296440;

    public final static int dialog_upload_submit_hint_title = 2131296439;

    public final static int dialog_upload_submit_toast_req_title = 2131296442;

    public final static int dialog_upload_title = 2131296436;

    public final static int dl_downloading = 2131296580;

    public final static int dlg_text_close = 2131296357;

    public final static int dlg_text_logout = 2131296356;

    public final static int dlg_text_memberinfo = 2131296354;

    public final static int dlg_text_membername = 2131296355;

    public final static int download_size_wallpaper = 2131296452;

    public final static int downloads = 2131296449;

    public final static int email_contact_subject = 2131296416;

    /**
     * email_share_subject is 2131296410, content1 to content3 are 2131296411 to 2131296413,
     * footer1 and footer2 are 2131296414 and 2131296415, and email_contact_subject follows at
     * 2131296416.
     */
    public final static int email_share_content1 = 2131296411;

    public final static int email_share_content2 = 2131296412;

    public final static int email_share_content3 = 2131296413;

    public final static int email_share_footer1 = 2131296414;

    public final static int email_share_footer2 = 2131296415;

    public final static int email_share_subject = 2131296410;

    public final static int home_title = 2131296368;

    public final static int hot_button = 2131296382;

    public final static int id = 2131296462;

    public final static int license = 2131296453;

    public final static int license_personal_use_only = 2131296454;

    /**
     * Most menu_ fields sit in the block from 2131296397 (menu_upload) to 2131296409
     * (menu_get_free_app). menu_login, menu_reg_login, menu_profile, menu_purchase, menu_listview
     * and menu_gridview are spread from 2131296519 to 2131296579.
     */
    public final static int menu_about = 2131296402;

    public final static int menu_cats = 2131296398;

    public final static int menu_get_free_app = 2131296409;

    public final static int menu_gridview = 2131296579;

    public final static int menu_listview = 2131296578;

    public final static int menu_login = 2131296519;

    public final static int menu_my_downloads = 2131296403;

    public final static int menu_profile = 2131296524;

    public final static int menu_purchase = 2131296575;

    public final static int menu_refresh = 2131296400;

    public final static int menu_reg_login = 2131296520;

    public final static int menu_scanning = 2131296408;

    public final static int menu_search = 2131296399;

    public final static int menu_settings = 2131296401;

    public final static int menu_share = 2131296404;

    public final static int menu_share_by_email = 2131296406;

    public final static int menu_share_by_sms = 2131296405;

    public final static int menu_share_to_facebook = 2131296407;

    public final static int menu_upload = 2131296397;

    /**
     * next_button, prev_button, page_button, cat_button, random_button, recent_button,
     * contactus_button, hot_button, popular_button, color_button, upper_button, rate_app_button
     * and visit_button take the consecutive values 2131296375 to 2131296387 in that order,
     * although sorting by name scatters them through this list.
     */
    public final static int next_button = 2131296375;

    /**
     * The note_ values cover every number from 2131296472 to 2131296493, except
     * note_cannot_save_image (2131296525), note_zoomin_max (2131296526) and note_wait
     * (2131296574), which lie outside that range.
     */
    public final static int note_android_market_is_not_available = 2131296490;

    public final static int note_cannot_save_image = 2131296525;

    public final static int note_catlist_this_is_toplevel = 2131296475;

    public final static int note_error_occurs = 2131296484;

    public final static int note_image_size_too_large = 2131296491;

    public final static int note_no_download_image = 2131296488;

    public final static int note_no_preview_found = 2131296483;

    public final static int note_only_one_page_result = 2131296489;

    public final static int note_process_completed = 2131296493;

    public final static int note_resetting_language = 2131296492;

    public final static int note_sd_card_not_writable = 2131296487;

    public final static int note_setting_wallpaper = 2131296485;

    public final static int note_start_to_download_wallpaper = 2131296486;

    public final static int note_wait = 2131296574;

    public final static int note_wallpaper_download_in_progress = 2131296480;

    public final static int note_wallpaper_download_too_much_connections = 2131296481;

    public final static int note_wallpaper_downloaded_already_exists = 2131296478;

    public final static int note_wallpaper_downloaded_check_my_download = 2131296479;

    public final static int note_wallpaper_downloaded_failed = 2131296477;

    public final static int note_wallpaper_downloaded_failed_create_dir = 2131296482;

    public final static int note_wallpaper_downloaded_success = 2131296476;

    /**
     * note_wallpaper_set_success 2131296472, note_wallpaper_set_and_download_success 2131296473
     * and note_wallpaper_set_failed 2131296474 are adjacent, though declared in a different order.
     */
    public final static int note_wallpaper_set_and_download_success = 2131296473;

    public final static int note_wallpaper_set_failed = 2131296474;

    public final static int note_wallpaper_set_success = 2131296472;

    public final static int note_zoomin_max = 2131296526;

    /**
     * notify_text 2131296443 precedes notify_finished 2131296444 and notify_finished_fail
     * 2131296445 in value.
     */
    public final static int notify_finished = 2131296444;

    public final static int notify_finished_fail = 2131296445;

    public final static int notify_text = 2131296443;

    public final static int notify_toast_image_size_too_small = 2131296447;

    public final static int notify_toast_single_upload_only = 2131296446;

    public final static int option_setas_other = 2131296572;

    public final static int option_setwallpaper_auto = 2131296570;

    public final static int option_setwallpaper_manual = 2131296571;

    public final static int original_size = 2131296464;

    public final static int page_button = 2131296377;

    public final static int page_no = 2131296367;

    public final static int popular_button = 2131296383;

    public final static int pref_basic_settings = 2131296496;

    public final static int pref_disk_usage = 2131296516;

    public final static int pref_download_settings = 2131296509;

    public final static int pref_search_settings = 2131296511;

    /**
     * For each of the eleven names with both a pref_summary_ and a pref_title_ field, the summary
     * value is the title value plus one; for example, pref_title_ui_locale is 2131296505 and
     * pref_summary_ui_locale is 2131296506. The three title-only fields, clear_search_history,
     * download_folder and save_search_history, have no partner.
     */
    public final static int pref_summary_auto_save_wallpaper = 2131296498;

    public final static int pref_summary_cache_manage = 2131296518;

    public final static int pref_summary_preview_mode = 2131296500;

    public final static int pref_summary_preview_size = 2131296504;

    public final static int pref_summary_search_include_anime = 2131296515;

    public final static int pref_summary_search_include_cars = 2131296622;

    public final static int pref_summary_search_include_female = 2131296624;

    public final static int pref_summary_search_include_plane = 2131296626;

    public final static int pref_summary_sortby_mode = 2131296508;

    public final static int pref_summary_thumb_size = 2131296502;

    public final static int pref_summary_ui_locale = 2131296506;

    public final static int pref_title_auto_save_wallpaper = 2131296497;

    public final static int pref_title_cache_manage = 2131296517;

    public final static int pref_title_clear_search_history = 2131296512;

    public final static int pref_title_download_folder = 2131296510;

    public final static int pref_title_preview_mode = 2131296499;

    public final static int pref_title_preview_size = 2131296503;

    public final static int pref_title_save_search_history = 2131296513;

    public final static int pref_title_search_include_anime = 2131296514;

    public final static int pref_title_search_include_cars = 2131296621;

    public final static int pref_title_search_include_female = 2131296623;

    public final static int pref_title_search_include_plane = 2131296625;

    public final static int pref_title_sortby_mode = 2131296507;

    public final static int pref_title_thumb_size = 2131296501;

    public final static int pref_title_ui_locale = 2131296505;

    public final static int prev_button = 2131296376;

    public final static int preview_size_wallpaper = 2131296451;

    /**
     * The profile_tab_ values run uploads 2131296564, likes 2131296565, comments 2131296566, crops
     * 2131296567, then profile_title 2131296568. The alphabetical declarations list them as
     * comments, crops, likes, uploads.
     */
    public final static int profile_tab_comments = 2131296566;

    public final static int profile_tab_crops = 2131296567;

    public final static int profile_tab_likes = 2131296565;

    public final static int profile_tab_uploads = 2131296564;

    public final static int profile_title = 2131296568;

    public final static int provider_wpcasadatabase = 2131296521;

    public final static int random_button = 2131296379;

    public final static int rate_app_button = 2131296386;

    public final static int recent_button = 2131296380;

    public final static int search_hint = 2131296495;

    public final static int search_result_colon = 2131296494;

    /**
     * setwallpaper is 2131296393, one below back's 2131296394.
     */
    public final static int setwallpaper = 2131296393;

    public final static int size_wallpaper = 2131296450;

    public final static int status_bar_notification_info_overflow = 2131296299;

    public final static int status_bar_notifications_title = 2131296466;

    public final static int store_picture_message = 2131296301;

    public final static int store_picture_title = 2131296300;

    public final static int sync_button = 2131296523;

    /**
     * The text_ prefix spans widely in value, from text_login_title at 2131296358 to
     * text_cache_original at 2131296654, the highest value in the class.
     */
    public final static int text_action_del_collections = 2131296641;

    public final static int text_action_info = 2131296628;

    public final static int text_action_rename_collections = 2131296642;

    public final static int text_action_report = 2131296594;

    public final static int text_big_size = 2131296592;

    public final static int text_btn_crop_download = 2131296562;

    public final static int text_btn_crop_submit = 2131296561;

    public final static int text_btn_runinbg = 2131296589;

    /**
     * text_cache_default (2131296581) through text_cache_cur_path (2131296588) form a run whose
     * value order is default, default_preview, bookmark, bookmarkpreview, avatar, cat_thumbnail,
     * mydownload, cur_path, which differs from the declarations. text_cache_original stands apart
     * at 2131296654.
     */
    public final static int text_cache_avatar = 2131296585;

    public final static int text_cache_bookmark = 2131296583;

    public final static int text_cache_bookmarkpreview = 2131296584;

    public final static int text_cache_cat_thumbnail = 2131296586;

    public final static int text_cache_cur_path = 2131296588;

    public final static int text_cache_default = 2131296581;

    public final static int text_cache_default_preview = 2131296582;

    public final static int text_cache_mydownload = 2131296587;

    public final static int text_cache_original = 2131296654;

    public final static int text_cat_community_collections = 2131296649;

    public final static int text_checkbox_nonscroll = 2131296573;

    public final static int text_close_drawer = 2131296653;

    public final static int text_comment_hint = 2131296527;

    public final static int text_comment_nocomments = 2131296529;

    public final static int text_context_menu_delete = 2131296610;

    public final static int text_context_menu_selectall = 2131296609;

    public final static int text_dialog_download_limitation_exceed = 2131296617;

    public final static int text_dlg_btn_addnewcollection = 2131296631;

    public final static int text_dlg_msg_del_collection = 2131296650;

    public final static int text_dlg_opt_del = 2131296648;

    public final static int text_dlg_opt_usedascover = 2131296647;

    public final static int text_dlg_review_message = 2131296619;

    public final static int text_dlg_title_addtomycollections = 2131296630;

    public final static int text_dlg_title_collectionname = 2131296632;

    public final static int text_dlgopt_adultcontent = 2131296596;

    public final static int text_dlgopt_cannotdownload = 2131296595;

    public final static int text_dlgopt_cannotpreview = 2131296603;

    public final static int text_dlgopt_copyright = 2131296599;

    public final static int text_dlgopt_offensive = 2131296597;

    public final static int text_dlgopt_other = 2131296602;

    public final static int text_dlgopt_spam = 2131296598;

    public final static int text_dlgopt_wrongcategory = 2131296601;

    public final static int text_dlgopt_wrongtitle = 2131296600;

    public final static int text_edit_hint_new_name = 2131296643;

    public final static int text_edithint_correctcategory = 2131296607;

    public final static int text_edithint_correcttitle = 2131296606;

    public final static int text_edithint_reportcontent_mandatory = 2131296605;

    public final static int text_edithint_reportcontent_optional = 2131296604;

    public final static int text_facebook_login_reg = 2131296365;

    public final static int text_google_login_reg = 2131296366;

    /**
     * text_min_ago 2131296530, text_hour_ago 2131296531, text_yestoday 2131296532, text_just_now
     * 2131296533, text_one_min 2131296534 and text_one_hour 2131296535 form one consecutive run.
     */
    public final static int text_hour_ago = 2131296531;

    public final static int text_ic_action_addtocollection = 2131296629;

    public final static int text_just_now = 2131296533;

    /**
     * text_login_title through text_login_logining take 2131296358 to 2131296362 in the order
     * title, username, password, login, logining, with text_social_login next at 2131296363.
     */
    public final static int text_login_login = 2131296361;

    public final static int text_login_logining = 2131296362;

    public final static int text_login_password = 2131296360;

    public final static int text_login_title = 2131296358;

    public final static int text_login_username = 2131296359;

    public final static int text_menu_item_mycollection = 2131296635;

    public final static int text_min_ago = 2131296530;

    /**
     * text_no_item_selected, text_one_item_selected and text_multi_item_selected are 2131296614,
     * 2131296615 and 2131296616, in that order.
     */
    public final static int text_multi_item_selected = 2131296616;

    public final static int text_myprofile = 2131296541;

    public final static int text_no_cache = 2131296590;

    public final static int text_no_item_selected = 2131296614;

    public final static int text_one_hour = 2131296535;

    public final static int text_one_item_selected = 2131296615;

    public final static int text_one_min = 2131296534;

    /**
     * text_open_drawer 2131296652 and text_close_drawer 2131296653 are adjacent.
     */
    public final static int text_open_drawer = 2131296652;

    public final static int text_pics_and_time = 2131296651;

    /**
     * text_profile_username 2131296542 to text_profile_avatar 2131296553 is one run in which
     * text_profile_, text_secretlike_descr and toast_profile_ fields interleave. For example,
     * toast_profile_email_empty 2131296547 falls between text_profile_country 2131296546 and
     * text_profile_submit 2131296548.
     */
    public final static int text_profile_avatar = 2131296553;

    public final static int text_profile_country = 2131296546;

    public final static int text_profile_email = 2131296543;

    public final static int text_profile_secretlike = 2131296544;

    public final static int text_profile_submit = 2131296548;

    public final static int text_profile_username = 2131296542;

    public final static int text_report_success = 2131296608;

    public final static int text_secretlike_descr = 2131296545;

    public final static int text_social_login = 2131296363;

    public final static int text_standard_size = 2131296593;

    public final static int text_title_del_collections = 2131296638;

    public final static int text_title_deleteuploadimages = 2131296611;

    public final static int text_title_review = 2131296618;

    /**
     * The text_toast_ collection values are createcollectionfailed 2131296633 and collectionexist
     * 2131296634, addtocollection_success and _failed at 2131296636 and 2131296637, and
     * delcollection_success and _failed at 2131296639 and 2131296640. rename_duplicate_title is
     * 2131296644, and editcollection_success and _failed are 2131296645 and 2131296646.
     */
    public final static int text_toast_addtocollection_failed = 2131296637;

    public final static int text_toast_addtocollection_success = 2131296636;

    public final static int text_toast_collectionexist = 2131296634;

    public final static int text_toast_createcollectionfailed = 2131296633;

    public final static int text_toast_del_failed = 2131296613;

    public final static int text_toast_del_success = 2131296612;

    public final static int text_toast_delcollection_failed = 2131296640;

    public final static int text_toast_delcollection_success = 2131296639;

    /**
     * Shown by the edit-collection task when the reply's result_code is anything but "1", "4" or
     * "-1". A reply that is not JSON sets the code to "" and so lands here too.
     */
    public final static int text_toast_editcollection_failed = 2131296646;

    /**
     * Shown by the edit-collection task when result_code is "1", after it stores
     * have_edit_collection as true in the activity's preferences and before it may update the
     * action bar title. Toast.makeText resolves the int through the context's resources and throws
     * Resources.NotFoundException if no string has this id.
     */
    public final static int text_toast_editcollection_success = 2131296645;

    /**
     * Shown by the edit-collection task when result_code is "4". In that case the success branch
     * is skipped, so the preference flag and the activity title stay unchanged.
     */
    public final static int text_toast_rename_duplicate_title = 2131296644;

    public final static int text_wait_sync = 2131296364;

    public final static int text_wait_upload = 2131296556;

    public final static int text_yestoday = 2131296532;

    public final static int title_community_crop = 2131296558;

    /**
     * title_community_upload (2131296538) and title_community_crop (2131296558) are far apart in
     * value though adjacent in the declarations.
     */
    public final static int title_community_upload = 2131296538;

    public final static int title_crop_contribution = 2131296563;

    public final static int title_latest_comment = 2131296537;

    public final static int title_my_comment = 2131296536;

    public final static int title_set_wallpaper = 2131296569;

    public final static int toast_avatar_toosmall = 2131296557;

    public final static int toast_cannot_createfile = 2131296555;

    public final static int toast_cannot_getdata = 2131296347;

    public final static int toast_connect_error = 2131296346;

    public final static int toast_crop_fail = 2131296560;

    public final static int toast_crop_success = 2131296559;

    public final static int toast_enter_password = 2131296349;

    public final static int toast_enter_username = 2131296348;

    public final static int toast_lackof_storage_space = 2131296591;

    /**
     * toast_login_incorrect 2131296350, toast_login_success 2131296351, toast_logout 2131296352
     * and toast_login_busy 2131296353 are consecutive in that order.
     */
    public final static int toast_login_busy = 2131296353;

    public final static int toast_login_incorrect = 2131296350;

    public final static int toast_login_success = 2131296351;

    public final static int toast_logout = 2131296352;

    /**
     * toast_no_network 2131296345 directly follows app_name's 2131296344. toast_connect_error,
     * toast_cannot_getdata, toast_enter_username and toast_enter_password continue at 2131296346
     * to 2131296349.
     */
    public final static int toast_no_network = 2131296345;

    public final static int toast_no_records = 2131296540;

    public final static int toast_profile_changefailed = 2131296549;

    public final static int toast_profile_changesuccess = 2131296550;

    public final static int toast_profile_email_empty = 2131296547;

    public final static int toast_profile_invalidemail = 2131296552;

    public final static int toast_profile_twochar = 2131296551;

    /**
     * toast_purchase_succeed 2131296576 is one below toast_purchase_failed 2131296577, and
     * menu_purchase sits just before them at 2131296575.
     */
    public final static int toast_purchase_failed = 2131296577;

    public final static int toast_purchase_succeed = 2131296576;

    public final static int toast_sendcommentfailed = 2131296528;

    public final static int total = 2131296448;

    public final static int upper_button = 2131296385;

    public final static int visit_button = 2131296387;

    /**
     * wallet_buy_button_place_holder, at 2131296343, lies just above the common_ block that ends
     * at 2131296342.
     */
    public final static int wallet_buy_button_place_holder = 2131296343;

    /**
     * your_device_screen, the last declaration by name, holds 2131296465, between original_size
     * (2131296464) and status_bar_notifications_title (2131296466).
     */
    public final static int your_device_screen = 2131296465;
}
