/*
 * Supplies int values under fixed names as public static final fields of a final class with no
 * methods and no instance state, so other code reads them directly by name. Most fields get a
 * literal on their declaration and are therefore compile-time constants, which javac copies into
 * every class that reads them. The other 37 are blank finals that receive their only value in the
 * static initializer at the end. The two kinds behave differently for callers: only constants can
 * be switch case labels, and only reading a blank final forces this class to be initialized.
 */
package com.solvelin.wpcasa;

/**
 * Drawable resource ids
 * */
public final class DrawableResources {
	
	/**
	 * btn_zoomin0 (2130837593), btn_zoomin (2130837592) and btn_zoom_in (2130837591, set in the
	 * static block) are three separate values, so using one of these names where another is meant
	 * yields a different number.
	 */
	public final static int btn_zoomin0 =  2130837593;  

	/**
	 * The four bg_list_ fields hold consecutive values in suffix order, 2130837569 through
	 * 2130837572, and bg_thumb follows at 2130837573 from the static block.
	 */
	public final static int bg_list_1 =  2130837569;  

	public final static int bg_list_2 =  2130837570;  

	public final static int bg_list_3 =  2130837571;  

	public final static int bg_list_4 =  2130837572;

	public final static int ol_nothumb =  2130837750;	

	/**
	 * The barbtn_ values run from 2130837564 (barbtn_bookmark, a blank final) to 2130837567 in
	 * name order, which differs from the order they are declared in: download 2130837565,
	 * set_wallpaper 2130837566, share 2130837567.
	 */
	public final static int barbtn_set_wallpaper =  2130837566;	

	public final static int barbtn_share =  2130837567;	


	public final static int barbtn_download =  2130837565;	


	/**
	 * Blank final with no initializer: its value, 2130837711, is assigned in the static block.
	 * That makes it no compile-time constant, so it cannot appear as a switch case label or
	 * annotation element, and each read goes through the field at run time.
	 */
	public final static int ic_bydate;	

	/**
	 * ic_bycolor, ic_bycomment, ic_bydate and ic_bydownload are all blank finals. Their
	 * static-block values, 2130837709 to 2130837712, climb in that alphabetical order, not in the
	 * order declared here.
	 */
	public final static int ic_bycomment;	

	/**
	 * btn_next and its default, focused and pressed variants fill 2130837582 to 2130837585.
	 * btn_next_focused, declared much further down, takes 2130837584, between default (2130837583)
	 * and pressed (2130837585).
	 */
	public final static int btn_next =  2130837582;	

	public final static int btn_next_default =  2130837583;    

	public final static int btn_next_pressed =  2130837585;   

	/**
	 * The btn_prev group repeats that layout four higher: 2130837586 plain, 2130837587 default,
	 * 2130837588 focused, 2130837589 pressed.
	 */
	public final static int btn_prev =  2130837586;    

	public final static int btn_prev_default =  2130837587;   

	public final static int btn_prev_pressed =  2130837589; 

	public final static int ic_bydownload;	

	public final static int ic_bycolor;	

	public final static int barbtn_bookmark;

	public final static int btn_zoomin =  2130837592;	

	public final static int ic_default_avatar;	

	/**
	 * ic_cat_dummy is given 2130837732 in the static block, one above ic_cat_9033's 2130837731,
	 * the highest of the numbered ic_cat_ fields.
	 */
	public final static int ic_cat_dummy;	

	/**
	 * grid_failed, grid_selector and grid_text_bg sit apart in the declarations but hold the
	 * adjacent values 2130837670, 2130837671 and 2130837672.
	 */
	public final static int grid_selector =  2130837671;	

	public final static int btn_add =  2130837576;

	public final static int btn_sync =  2130837590;	

	public final static int btn_zoom_in;	

	public final static int btn_zoomout;	

	/**
	 * btn_back, btn_back_default, btn_back_focused and btn_back_pressed take 2130837577 to
	 * 2130837580 in that order, with the focused one declared near the end of the class.
	 */
	public final static int btn_back =  2130837577;    

	public final static int btn_back_default =  2130837578;    

	public final static int btn_back_pressed =  2130837580; 

	public final static int bg_thumb;   

	public final static int btn_black =  2130837581;	

	public final static int ic_usersbookmarks;	

	public final static int grid_text_bg =  2130837672;	

	public final static int line_grey =  2130837749;

	/**
	 * btn_action_back (2130837574), btn_action_back_c (2130837575) and ic_action_back (2130837675,
	 * static block) are distinct values despite the shared back in their names.
	 */
	public final static int btn_action_back =  2130837574;

	public final static int ic_drawer =  2130837737;

	public final static int ic_editor_choice;	

	/**
	 * catlist_1 to catlist_4 hold 2130837600 to 2130837603 in suffix order, but only catlist_1 and
	 * catlist_4 are constants. catlist_2 and catlist_3 are blank finals filled by the static
	 * block, so a switch over the four could not use the middle two as case labels.
	 */
	public final static int catlist_1 =  2130837600;	

	public final static int catlist_3;	

	public final static int catlist_4 =  2130837603;	

	public final static int selector_blue =  2130837753;	

	public final static int grid_failed =  2130837670;	

	/**
	 * The ic_cat_ values rise with the suffix compared as text, not as a number: ic_cat_0 (static
	 * block) is 2130837713 and ic_cat_1 is 2130837714, ic_cat_22 (2130837721) follows ic_cat_211
	 * (2130837720), and ic_cat_4 (2130837727) follows ic_cat_382 (2130837726). The declaration
	 * order below matches neither.
	 */
	public final static int ic_cat_0;	

	/**
	 * Constants such as this one are copied by javac into each class that reads them, so a changed
	 * number here takes effect in a caller only after that caller is recompiled.
	 */
	public final static int ic_cat_1 =  2130837714;	

	public final static int ic_cat_7 =  2130837729;	

	public final static int ic_cat_75 =  2130837730;	

	public final static int ic_cat_146 =  2130837718;	

	public final static int ic_cat_138 =  2130837717;	

	public final static int ic_cat_107 =  2130837715;	

	public final static int ic_cat_352 =  2130837725;	

	public final static int ic_cat_211 =  2130837720;	

	public final static int ic_cat_209 =  2130837719;	

	public final static int ic_cat_2914 =  2130837723;	

	public final static int ic_cat_382 =  2130837726;	

	public final static int ic_cat_22 =  2130837721;	

	public final static int ic_cat_4 =  2130837727;	

	public final static int ic_cat_272 =  2130837722;	

	public final static int ic_cat_346 =  2130837724;	

	public final static int ic_cat_125 =  2130837716;	

	public final static int ic_cat_635 =  2130837728;	

	public final static int ic_cat_9033 =  2130837731;	

	public final static int ic_action_sync1 =  2130837705;

	/**
	 * ic_crop (2130837735), ic_action_crop (2130837683) and ic_action_community_crop (2130837682)
	 * are three different values, all set in the static block.
	 */
	public final static int ic_crop;	

	public final static int ic_comment =  2130837733;	

	/**
	 * ic_search is a blank final (2130837744) while ic_action_search is the constant 2130837697,
	 * so only the latter can be a case label.
	 */
	public final static int ic_search;	

	/**
	 * The four ic_plusone_ fields take 2130837740 to 2130837743 in name order: medium, small,
	 * standard, tall.
	 */
	public final static int ic_plusone_medium_off_client =  2130837740;	

	public final static int common_full_open_on_phone =  2130837644;	

	public final static int ic_plusone_small_off_client =  2130837741;	

	public final static int ic_plusone_standard_off_client =  2130837742;	

	public final static int ic_plusone_tall_off_client =  2130837743;	

	/**
	 * The com_facebook_ fields here and below, apart from
	 * com_facebook_picker_default_separator_color, together fill every value from 2130837604 to
	 * 2130837643. The grey button trio takes 2130837611 to 2130837613.
	 */
	public final static int com_facebook_button_grey_focused =  2130837611;	

	public final static int com_facebook_button_grey_normal =  2130837612;	

	public final static int com_facebook_button_grey_pressed =  2130837613;	

	/**
	 * The common_signin_btn_icon_ fields declared here and further down together fill 2130837646
	 * to 2130837657 in name order, from icon_dark to icon_pressed_light.
	 */
	public final static int common_signin_btn_icon_dark =  2130837646;	

	public final static int common_signin_btn_icon_focus_dark =  2130837651;	

	public final static int common_signin_btn_icon_light =  2130837653;	

	public final static int common_signin_btn_icon_pressed_dark =  2130837656;	

	public final static int common_signin_btn_icon_pressed_light =  2130837657;	

	/**
	 * The three focused variants are declared here, away from their groups, yet each value falls
	 * between its group's default and pressed values, so declaration position says nothing about
	 * the number.
	 */
	public final static int btn_back_focused =  2130837579;  

	public final static int btn_next_focused =  2130837584;  

	public final static int btn_prev_focused =  2130837588;  

	/**
	 * launcher (2130837748, static block) and ic_launcher (2130837739, constant) are separate
	 * values.
	 */
	public final static int launcher;  

	public final static int ic_community_collection;

	public final static int com_facebook_tooltip_black_background		= 2130837633;
	
	public final static int com_facebook_button_check					= 2130837608;
	
	public final static int com_facebook_button_check_off				= 2130837609;
	
	public final static int com_facebook_button_check_on				= 2130837610;
	
	public final static int com_facebook_button_blue					= 2130837604;
	
	public final static int com_facebook_button_blue_focused			= 2130837605;
	
	public final static int com_facebook_button_blue_normal				= 2130837606;

	public final static int com_facebook_button_blue_pressed			= 2130837607;
	
	public final static int com_facebook_inverse_icon					= 2130837615;

	public final static int com_facebook_list_section_header_background	= 2130837617;
	
	public final static int com_facebook_close							= 2130837614;

	public final static int com_facebook_list_divider					= 2130837616;

	public final static int com_facebook_loginbutton_silver				= 2130837618;

	public final static int com_facebook_logo							= 2130837619;

	public final static int com_facebook_place_default_icon				= 2130837629;

	public final static int com_facebook_profile_default_icon			= 2130837630;

	public final static int com_facebook_profile_picture_blank_portrait	= 2130837631;

	public final static int com_facebook_profile_picture_blank_square	= 2130837632;

	public final static int com_facebook_usersettingsfragment_background_gradient	= 2130837643;

	/**
	 * In both tooltip sets the declaration order is bottomnub, xout, topnub, but the values run
	 * bottomnub, topnub, xout: black 2130837634, 2130837635, 2130837636 and blue 2130837638,
	 * 2130837639, 2130837640.
	 */
	public final static int com_facebook_tooltip_black_bottomnub		= 2130837634;
	
	public final static int com_facebook_tooltip_black_xout				= 2130837636;
	
	public final static int com_facebook_tooltip_black_topnub			= 2130837635;
	
	public final static int com_facebook_tooltip_blue_background		= 2130837637;
	
	public final static int com_facebook_tooltip_blue_bottomnub			= 2130837638;
	
	public final static int com_facebook_tooltip_blue_xout				= 2130837640;
	
	public final static int com_facebook_tooltip_blue_topnub			= 2130837639;

	public final static int com_facebook_picker_item_background			= 2130837620;

	public final static int com_facebook_picker_list_focused			= 2130837621;

	public final static int com_facebook_picker_list_longpressed		= 2130837622;

	public final static int com_facebook_picker_list_pressed			= 2130837623;

	public final static int com_facebook_picker_list_selector			= 2130837624;

	public final static int com_facebook_picker_list_selector_background_transition	= 2130837625;

	public final static int com_facebook_picker_list_selector_disabled	= 2130837626;

	public final static int com_facebook_picker_magnifier				= 2130837627;

	public final static int com_facebook_picker_top_button				= 2130837628;

	public final static int com_facebook_top_background					= 2130837641;

	public final static int com_facebook_top_button						= 2130837642;

	/**
	 * The five cast_ic_notification_ fields take 2130837595 to 2130837599 in name order: 0, 1, 2,
	 * connecting, on.
	 */
	public final static int cast_ic_notification_0						= 2130837595;

	public final static int cast_ic_notification_1						= 2130837596;

	public final static int cast_ic_notification_2						= 2130837597;

	public final static int cast_ic_notification_connecting				= 2130837598;

	public final static int cast_ic_notification_on						= 2130837599;

	/**
	 * From here through action_item_text_color, each declaration's value is one above the previous
	 * one, from 2130837504 up to 2130837563. 2130837504 is the lowest value in the class.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha                = 2130837504;

    public final static int abc_btn_borderless_material					= 2130837505;

    public final static int abc_btn_check_material						= 2130837506;

    public final static int abc_btn_check_to_on_mtrl_000				= 2130837507;

    public final static int abc_btn_check_to_on_mtrl_015				= 2130837508;

    public final static int abc_btn_default_mtrl_shape					= 2130837509;

    public final static int abc_btn_radio_material						= 2130837510;

    public final static int abc_btn_radio_to_on_mtrl_000				= 2130837511;

    public final static int abc_btn_radio_to_on_mtrl_015			 	= 2130837512;

    public final static int abc_btn_rating_star_off_mtrl_alpha			= 2130837513;

    public final static int abc_btn_rating_star_on_mtrl_alpha			= 2130837514;

    public final static int abc_btn_switch_to_on_mtrl_00001				= 2130837515;

    public final static int abc_btn_switch_to_on_mtrl_00012             = 2130837516;

    public final static int abc_cab_background_internal_bg				= 2130837517;

    public final static int abc_cab_background_top_material				= 2130837518;

    public final static int abc_cab_background_top_mtrl_alpha			= 2130837519;

    public final static int abc_dialog_material_background_dark			= 2130837520;

    public final static int abc_dialog_material_background_light		= 2130837521;

    public final static int abc_edit_text_material				        = 2130837522;

    public final static int abc_ic_ab_back_mtrl_am_alpha    			= 2130837523;

    public final static int abc_ic_clear_mtrl_alpha						= 2130837524;

    public final static int abc_ic_commit_search_api_mtrl_alpha			= 2130837525;

    public final static int abc_ic_go_search_api_mtrl_alpha             = 2130837526;

    public final static int abc_ic_menu_copy_mtrl_am_alpha				= 2130837527;

    public final static int abc_ic_menu_cut_mtrl_alpha					= 2130837528;

    public final static int abc_ic_menu_moreoverflow_mtrl_alpha			= 2130837529;

    public final static int abc_ic_menu_paste_mtrl_am_alpha				= 2130837530;

    public final static int abc_ic_menu_selectall_mtrl_alpha			= 2130837531;

    public final static int abc_ic_menu_share_mtrl_alpha				= 2130837532;

    public final static int abc_ic_search_api_mtrl_alpha				= 2130837533;

    public final static int abc_ic_voice_search_api_mtrl_alpha			= 2130837534;

    public final static int abc_item_background_holo_dark				= 2130837535;

    public final static int abc_item_background_holo_light				= 2130837536;

    public final static int abc_list_divider_mtrl_alpha					= 2130837537;

    public final static int abc_list_focused_holo						= 2130837538;

    public final static int abc_list_longpressed_holo					= 2130837539;

    public final static int abc_list_pressed_holo_dark					= 2130837540;

    public final static int abc_list_pressed_holo_light					= 2130837541;

    public final static int abc_list_selector_background_transition_holo_dark   = 2130837542;

    public final static int abc_list_selector_background_transition_holo_light  = 2130837543;

    public final static int abc_list_selector_disabled_holo_dark		= 2130837544;

    public final static int abc_list_selector_disabled_holo_light		= 2130837545;

    public final static int abc_list_selector_holo_dark					= 2130837546;

    public final static int abc_list_selector_holo_light				= 2130837547;

    public final static int abc_menu_hardkey_panel_mtrl_mult	        = 2130837548;

    public final static int abc_popup_background_mtrl_mult				= 2130837549;

    public final static int abc_ratingbar_full_material					= 2130837550;

    public final static int abc_spinner_mtrl_am_alpha					= 2130837551;

    public final static int abc_spinner_textfield_background_material 	= 2130837552;

    public final static int abc_switch_thumb_material					= 2130837553;

    public final static int abc_switch_track_mtrl_alpha					= 2130837554;

    public final static int abc_tab_indicator_material					= 2130837555;

    public final static int abc_tab_indicator_mtrl_alpha				= 2130837556;

    public final static int abc_text_cursor_mtrl_alpha					= 2130837557;

    public final static int abc_textfield_activated_mtrl_alpha			= 2130837558;

    public final static int abc_textfield_default_mtrl_alpha			= 2130837559;

    public final static int abc_textfield_search_activated_mtrl_alpha	= 2130837560;

    public final static int abc_textfield_search_default_mtrl_alpha  	= 2130837561;

    public final static int abc_textfield_search_material			    = 2130837562;

    public final static int action_item_text_color				        = 2130837563;



    /**
     * This run of fifteen ic_action_ fields, plus ic_action_community_crop below, are blank finals
     * set by the static block. The ic_action_ fields from ic_action_accept onward are constants,
     * so the same prefix mixes both kinds.
     */
    public final static int ic_action_view_list;

    public final static int ic_action_grid;

    public final static int ic_action_login;

    public final static int ic_action_logout;

    public final static int ic_action_download;

    public final static int ic_action_upload;

    public final static int ic_action_back;

    public final static int ic_action_collection;

    public final static int ic_action_crop;

    /**
     * ic_action_favorite (2130837687) and ic_action_favorite_done (2130837689) come from the
     * static block, while ic_action_favorite_disable, whose value 2130837688 lies between them, is
     * a constant.
     */
    public final static int ic_action_favorite;

    public final static int ic_action_favorite_done;

    public final static int ic_action_chat;

    public final static int ic_action_sort_asc;

    public final static int ic_action_sort_desc;

    public final static int ic_action_comment;

    /**
     * notification_template_icon_bg, at 2130837756, is the highest value in the class.
     */
    public final static int notification_template_icon_bg	= 2130837756;

    public final static int ic_action_community_crop;

    /**
     * Unlike the other com_facebook_ fields, this one is 2130837755, just below
     * notification_template_icon_bg at the top of the range.
     */
    public final static int com_facebook_picker_default_separator_color	= 2130837755;

    public final static int bg_clickable_layout = 2130837568;

    public final static int btn_action_back_c = 2130837575;

    public final static int catlist_2;

    /**
     * common_ic_googleplayservices (2130837645) sits directly after common_full_open_on_phone's
     * 2130837644 and before the first common_signin_btn_icon_ value.
     */
    public final static int common_ic_googleplayservices = 2130837645;

    public final static int common_signin_btn_icon_disabled_dark = 2130837647;

    public final static int common_signin_btn_icon_disabled_focus_dark = 2130837648;

    public final static int common_signin_btn_icon_disabled_focus_light = 2130837649;

    public final static int common_signin_btn_icon_disabled_light = 2130837650;

    public final static int common_signin_btn_icon_focus_light = 2130837652;

    public final static int common_signin_btn_icon_normal_dark = 2130837654;

    public final static int common_signin_btn_icon_normal_light = 2130837655;

    public final static int common_signin_btn_text_dark = 2130837658;

    public final static int common_signin_btn_text_disabled_dark = 2130837659;

    public final static int common_signin_btn_text_disabled_focus_dark = 2130837660;

    public final static int common_signin_btn_text_disabled_focus_light = 2130837661;

    public final static int common_signin_btn_text_disabled_light = 2130837662;

    public final static int common_signin_btn_text_focus_dark = 2130837663;

    public final static int common_signin_btn_text_focus_light = 2130837664;

    public final static int common_signin_btn_text_light = 2130837665;

    public final static int common_signin_btn_text_normal_dark = 2130837666;

    public final static int common_signin_btn_text_normal_light = 2130837667;

    public final static int common_signin_btn_text_pressed_dark = 2130837668;

    public final static int common_signin_btn_text_pressed_light = 2130837669;

    /**
     * Constant ic_action_ values interleave with the static-block ones: ic_action_accept
     * 2130837673, ic_action_addtocollection 2130837674, then the blank final ic_action_back
     * 2130837675, then ic_action_buy 2130837676.
     */
    public final static int ic_action_accept = 2130837673;

    public final static int ic_action_addtocollection = 2130837674;

    public final static int ic_action_buy = 2130837676;

    public final static int ic_action_camera = 2130837677;

    public final static int ic_action_cloud = 2130837679;

    public final static int ic_action_delete = 2130837684;

    public final static int ic_action_download_disable = 2130837686;

    public final static int ic_action_favorite_disable = 2130837688;

    public final static int ic_action_info = 2130837691;

    public final static int ic_action_list = 2130837692;

    public final static int ic_action_more = 2130837695;

    public final static int ic_action_refresh = 2130837696;

    public final static int ic_action_search = 2130837697;

    public final static int ic_action_select_all = 2130837698;

    /**
     * ic_action_set_wallpaper and its _disable variant are both constants, 2130837699 and
     * 2130837700. ic_action_share and ic_action_share_disable follow at 2130837701 and 2130837702.
     */
    public final static int ic_action_set_wallpaper = 2130837699;

    public final static int ic_action_set_wallpaper_disable = 2130837700;

    public final static int ic_action_share = 2130837701;

    public final static int ic_action_share_disable = 2130837702;

    public final static int ic_action_warning = 2130837708;

    public final static int ic_launcher = 2130837739;

    /**
     * ic_upload (2130837745) and ic_action_upload (2130837706) are both static-block values and
     * differ.
     */
    public final static int ic_upload;

    public final static int powered_by_google_dark = 2130837751;

    public final static int powered_by_google_light = 2130837752;

    public final static int stat_logo;

    static {
        // Runs once when the class is initialized, the first time code reads one of the blank
        // finals or otherwise triggers initialization, and gives each of the 37 blank finals its
        // single value. The compiler demands exactly one assignment per blank final here, so
        // dropping a line or repeating one fails to compile. The assignments are listed in name
        // order, and their values strictly increase down the list, from 2130837564 to 2130837754.
        barbtn_bookmark = 2130837564;
        bg_thumb = 2130837573;
        btn_zoom_in = 2130837591;
        btn_zoomout = 2130837594;
        catlist_2 = 2130837601;
        catlist_3 = 2130837602;
        ic_action_back = 2130837675;
        ic_action_chat = 2130837678;
        ic_action_collection = 2130837680;
        ic_action_comment = 2130837681;
        ic_action_community_crop = 2130837682;
        ic_action_crop = 2130837683;
        ic_action_download = 2130837685;
        ic_action_favorite = 2130837687;
        ic_action_favorite_done = 2130837689;
        ic_action_grid = 2130837690;
        ic_action_login = 2130837693;
        ic_action_logout = 2130837694;
        ic_action_sort_asc = 2130837703;
        ic_action_sort_desc = 2130837704;
        ic_action_upload = 2130837706;
        ic_action_view_list = 2130837707;
        ic_bycolor = 2130837709;
        ic_bycomment = 2130837710;
        ic_bydate = 2130837711;
        ic_bydownload = 2130837712;
        // ic_cat_0 is the only ic_cat_ field with a numeric suffix that is set here; all other
        // numbered ones are constants.
        ic_cat_0 = 2130837713;
        ic_cat_dummy = 2130837732;
        ic_community_collection = 2130837734;
        ic_crop = 2130837735;
        ic_default_avatar = 2130837736;
        ic_editor_choice = 2130837738;
        ic_search = 2130837744;
        ic_upload = 2130837745;
        ic_usersbookmarks = 2130837746;
        launcher = 2130837748;
        // stat_logo, the last assignment, gets 2130837754, which is below only
        // com_facebook_picker_default_separator_color and notification_template_icon_bg.
        stat_logo = 2130837754;
    }

}
