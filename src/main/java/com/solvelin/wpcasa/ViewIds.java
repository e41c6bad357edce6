/*
 * Declares only named int constants, each a public static final field with a fixed literal value,
 * so callers can refer to a value by its name instead of repeating the number. Nothing here runs
 * at startup, keeps changing state or checks the values. Because every field is a compile-time
 * constant, the compiler copies each value into any class that uses it. A class compiled against
 * an old value keeps that old value until it is rebuilt. The grouping of fields by name prefix and
 * by blank lines is for readers only; neither Java nor any code here relies on it.
 */
package com.solvelin.wpcasa;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java supplies a public
 * no-argument one. An instance would hold no state, because every member is static. Access is
 * always by class name, as in ViewIds.LoginBtn.
 */
public final class ViewIds {
	/**
	 * Source order does not follow numeric order. DrawerMenuLayout (2131558661) is declared before
	 * WaitDlgLayout (2131558642), which is smaller. Nothing in this class sorts or iterates the
	 * fields, so reordering lines changes nothing at run time. New fields can go next to related
	 * names rather than at a numeric position.
	 */
	public static final int DrawerMenuLayout = 2131558661;
	public static final int WaitDlgLayout = 2131558642;
	public static final int WaitProgressBar = 2131558643;
	public static final int WaitInfoTextView = 2131558644;
	/**
	 * The Member* names recur further down: MemberInfoLayout and MemberInfoTitleTextView are
	 * declared near the end. Search the whole class for a prefix before adding a field, because
	 * Java rejects a second field with the same name.
	 */
	public static final int MemberDlgBtnLayout = 2131558637;
	public static final int MemberInfoCloseBtn = 2131558639;
	public static final int MemberLogoutBtn = 2131558638;
	public static final int MemberNameTextView = 2131558636;
	/**
	 * Login* fields form a consecutive run of values: LoginDlgLayout 2131558626 up to LoginBtn
	 * 2131558630, declared here in descending order. Other login-related names such as
	 * SocialLoginBtn, fb_sign_in_button, gp_sign_in_button and LoginWebview are declared elsewhere
	 * in the class.
	 */
	public static final int LoginBtn = 2131558630;
	public static final int LoginPasswordEdit = 2131558629;
	public static final int LoginUsernameEdit = 2131558628;
	public static final int LoginTitleTextView = 2131558627;
	public static final int LoginDlgLayout = 2131558626;
	/**
	 * Each field is a constant variable, so it can be a case label in a switch on an int. Two case
	 * labels in one switch may not share a value, so a switch can list two of these names only if
	 * their values differ.
	 */
	public static final int ProfileEditText = 2131558625;
	public static final int AvatarCropImage = 2131558624;
	public static final int SetWAllpaperCropImage = 2131558623;
	public static final int SetWallpaperProgressBar = 2131558622;
	public static final int SetWallpaperRelLayout = 2131558621;
	public static final int SetWallpaperCheckBox = 2131558620;
	/**
	 * AddCollectionListView, which shares this prefix, is declared near the end. The values run
	 * from 2131558617 to 2131558619 across the three fields.
	 */
	public static final int AddCollectionProgressBar = 2131558618;
	public static final int AddCollectionInfoTextView = 2131558617;
	public static final int ClearCacheProgressBar = 2131558616;
	public static final int ClearCacheCurPathTextView = 2131558615;
	/**
	 * Comment* and ItemComment* names differ only by prefix yet hold distinct values, for example
	 * ItemCommentTextView 2131558614 against CommentCommentTextView 2131558609. Pick the exact
	 * name, because the compiler will accept either one wherever an int is expected.
	 */
	public static final int ItemCommentTextView = 2131558614;
	public static final int ItemUsernameTextView = 2131558613;
	public static final int ItemCommentTimeTextView = 2131558612;
	public static final int ItemUserImageView = 2131558611;
	public static final int CommentItemRelLayout = 2131558610;
	public static final int CommentCommentTextView = 2131558609;
	public static final int CommentUsernameTextView = 2131558608;
	public static final int CommentDatetimeTextView = 2131558607;
	public static final int CommentAvatarImageView = 2131558606;
	public static final int CommentGridImageView = 2131558605;
	public static final int CommentGridRelLayout = 2131558604;
	/**
	 * The three frame-layout fields are declared out of numeric order: SavedCommentFrameLayout
	 * 2131558549, BookmarkFrameLayout 2131558550, UploadFrameLayout 2131558551.
	 */
	public static final int BookmarkFrameLayout = 2131558550;
	public static final int SavedCommentFrameLayout = 2131558549;
	public static final int UploadFrameLayout = 2131558551;
	public static final int WpcasaAdLayout = 2131558554;
	public static final int WpcasaContentLayout = 2131558553;
	public static final int ContentFrameLayout = 2131558555;
	public static final int WpcasaMenuLayout = 2131558556;
	public static final int WpcasaDrawerLayout = 2131558552;
	/**
	 * ZoomRelLayout (2131558557), ZoomProgressBar (2131558558), ZoomPicImageView (2131558559) and
	 * ZoomToolbar (2131558560) hold consecutive values even though they are declared far apart.
	 * ZoomImageView here is 2131558672, outside that run. Names sharing a prefix do not have to
	 * share a value range.
	 */
	public static final int ZoomRelLayout = 2131558557;
	public static final int ZoomImageView = 2131558672;
	public static final int ZoomToolbar = 2131558560;
	/**
	 * Names in lower case follow the same rules as the rest, and Java names are case-sensitive. A
	 * new field differing from an existing one only in case would be a separate constant, not a
	 * clash.
	 */
	public static final int toptext = 2131558561;
	public static final int bottomtext = 2131558562;
	public static final int tipstext = 2131558563;
	/**
	 * The CatGridItem fields are declared in the order 564, 565, 568, 566, 567 by their last three
	 * digits. That is another case where declaration order and value order differ with no effect.
	 */
	public static final int CatGridItemImageView = 2131558564;
	public static final int CatGridItemTextBgImageView = 2131558565;
	public static final int CatGridItemCountTextView = 2131558568;
	public static final int CatGridItemTextLayout = 2131558566;
	public static final int CatGridItemTitleTextView = 2131558567;
	public static final int CatItemCountTextView = 2131558571;
	public static final int CatItemSubTitleTextView = 2131558574;
	public static final int CatItemTitleTextView = 2131558573;
	public static final int CatItemContentLayout = 2131558572;
	public static final int CatItemImageView = 2131558570;
	public static final int CatItemRelLayout = 2131558569;
	/**
	 * Collection* and MyCollection* fields stay separate, and so do CollectionGridView and
	 * CollectionProgressBar declared near the end. A prefix does not tie fields together in the
	 * code.
	 */
	public static final int CollectionItemPubTimeTextView = 2131558577;
	public static final int CollectionItemTitleTextView = 2131558576;
	public static final int CollectionItemImageView = 2131558575;
	public static final int CatListLoadingTextView = 2131558649;
	public static final int CatListLoadingProgressBar = 2131558648;
	public static final int CatListLoadingRelLayout = 2131558647;
	public static final int LoginWebview = 2131558641;
	public static final int FooterSelectListLayout = 2131558646;
	public static final int MyCollectionItemTitleTextView = 2131558678;
	public static final int MyCollectionItemImageView = 2131558676;
	public static final int GridRelLayout = 2131558673;
	public static final int GridCheckbox = 2131558675;
	public static final int GridImageView = 2131558674;
	public static final int ZoomProgressBar = 2131558558;
	public static final int ZoomPicImageView = 2131558559;
	public static final int ZoomImageProgressbar = 2131558671;
	public static final int ZoomImageLoadTextView = 2131558670;
	public static final int PreviewRelativeLayout1 = 2131558669;
	public static final int ThumbFragmentRelLayout = 2131558665;
	/**
	 * ProfileTitleTextView1, 2 and 5 are declared here, while 3 and 4 appear in the block near the
	 * end. The numeric suffixes do not follow the values: ProfileTitleTextView1 is 2131558512 and
	 * ProfileTitleTextView5 is 2131558516, so suffix order is not value order.
	 */
	public static final int ProfileScrollView = 2131558510;
	public static final int ProfileLineImageView1 = 2131558514;
	public static final int ProfileTitleTextView1 = 2131558512;
	public static final int UserNameRelLayout = 2131558511;
	public static final int ProfileLineImageView2 = 2131558522;
	public static final int ProfileTitleTextView2 = 2131558520;
	public static final int UserEmailRelLayout = 2131558519;
	public static final int ProfileLineImageView5 = 2131558518;
	public static final int ProfileTitleTextView5 = 2131558516;
	public static final int AvatarRelLayout = 2131558515;
	public static final int SavedPreviewRelLayout = 2131558533;
	public static final int ProfileLineImageView3 = 2131558527;
	public static final int SecretLikeRelLayout = 2131558523;
	public static final int ProfileLineImageView4 = 2131558531;
	public static final int CountryRelLayout = 2131558528;
	/**
	 * Snake_case names sit beside the CamelCase ones and behave the same way. Only the name and
	 * the literal matter to the compiler.
	 */
	public static final int action0 = 2131558680;
	public static final int status_bar_latest_event_content = 2131558682;
	public static final int action_divider = 2131558684;
	public static final int cancel_action = 2131558681;
	public static final int media_actions = 2131558683;

	/**
	 * This block lists values in strictly descending order, from profile_ThumbFragmentRelLayout
	 * 2131558703 down to line1 2131558685. Because nothing here depends on order, inserting a
	 * field in the middle does not shift any other value.
	 */
	public static final int profile_ThumbFragmentRelLayout = 2131558703;
	public static final int upload_form_et_desc = 2131558702;
	public static final int upload_form_et_title = 2131558701;
	public static final int upload_form_imageview = 2131558700;
	public static final int upload_form = 2131558699;
	public static final int clear = 2131558698;
	public static final int share_form_btn_upload = 2131558697;
	public static final int share_form_et_desc = 2131558696;
	public static final int share_form_et_title = 2131558695;
	public static final int share_form_imageview = 2131558694;
	public static final int share_form = 2131558693;
	public static final int end_padder = 2131558692;
	public static final int info = 2131558691;
	public static final int text = 2131558690;
	public static final int line3 = 2131558689;
	public static final int text2 = 2131558688;
	public static final int chronometer = 2131558687;
	public static final int time = 2131558686;
	public static final int line1 = 2131558685;
	/**
	 * Every field declares its literal outright, so changing one value never changes another.
	 * After an edit, recompile every class that reads the changed field, or it keeps the value
	 * copied into it when it was built.
	 */
	public static final int com_facebook_search_bar_view = 2131558594;
	public static final int beginning = 2131558435;
	public static final int end = 2131558436;
	public static final int middle = 2131558437;
	public static final int progress_circular = 2131558407;
	public static final int progress_horizontal = 2131558408;
	public static final int country = 2131558710;
	public static final int empty = 2131558645;
	public static final int list_item = 2131558467;
	public static final int picker_subtitle = 2131558593;
	public static final int pb = 2131558506;
	public static final int subtitle = 2131558679;
	public static final int title = 2131558469;
	public static final int username = 2131558709;
	/**
	 * Some of these names are common words such as none, test or never. They are still just int
	 * fields of this class, so calling code must qualify them, for example ViewIds.none, unless it
	 * imports them statically.
	 */
	public static final int adjust_height = 2131558438;
	public static final int adjust_width = 2131558439;
	public static final int none = 2131558418;
	public static final int match_parent = 2131558451;
	public static final int wrap_content = 2131558413;
	public static final int holo_dark = 2131558443;
	public static final int holo_light = 2131558444;
	public static final int production = 2131558445;
	public static final int sandbox = 2131558446;
	public static final int strict_sandbox = 2131558447;
	public static final int test = 2131558448;
	public static final int book_now = 2131558452;
	public static final int buy_now = 2131558453;
	public static final int buy_with_google = 2131558454;
	public static final int donate_with_google = 2131558455;
	public static final int classic = 2131558456;
	public static final int grayscale = 2131558457;
	public static final int monochrome = 2131558458;
	/**
	 * pager, pager_title_strip and profile_adView through saved_syncbutton run from 2131558711 to
	 * 2131558715 in declaration order.
	 */
	public static final int pager = 2131558711;
	public static final int pager_title_strip = 2131558712;
	public static final int profile_adView = 2131558713;
	public static final int saved_thumbsizebutton = 2131558714;
	public static final int saved_syncbutton = 2131558715;
	/**
	 * The action_* and menu_* values in this block all lie between 2131558716 and 2131558748, but
	 * they are declared in mixed order. action_upload 2131558722 comes before action_search
	 * 2131558720, for example.
	 */
	public static final int action_upload = 2131558722;
	public static final int action_layout = 2131558721;
	public static final int action_search = 2131558720;
	public static final int action_sort = 2131558718;
	public static final int action_purchase = 2131558719;
	public static final int action_crop_in_community_crop = 2131558717;
	public static final int action_upload_in_community_uploads = 2131558716;
	public static final int menu_refresh = 2131558723;
	public static final int menu_about = 2131558724;
	public static final int menu_settings = 2131558725;
	public static final int menu_get_free_app = 2131558726;
	public static final int action_refresh = 2131558727;
	public static final int action_like = 2131558729;
	public static final int action_download = 2131558730;
	public static final int action_setwallpaper = 2131558733;
	public static final int action_share = 2131558732;
	public static final int action_addtocollection = 2131558728;
	public static final int action_comment = 2131558734;
	public static final int action_report = 2131558735;
	public static final int action_info = 2131558736;
	public static final int action_other = 2131558731;
	public static final int profile_edit_ok = 2131558737;
	public static final int action_delete = 2131558738;
	public static final int action_page = 2131558739;
	public static final int action_thumbsize = 2131558740;
	public static final int action_rename_collection = 2131558742;
	public static final int action_del_collection = 2131558741;
	public static final int action_context_delete = 2131558745;
	public static final int action_context_selectall = 2131558744;
	public static final int upload_delete = 2131558743;
	public static final int popup_delete = 2131558746;
	public static final int popup_cancel = 2131558747;
	public static final int action_zoom_refresh = 2131558748;

	/**
	 * src_atop, multiply and the nearby src_in and src_over are plain int fields like the others.
	 * Nothing in this class connects them to any Java library type.
	 */
	public static final int src_atop = 2131558425;
	public static final int multiply = 2131558423;
	public static final int action_bar_activity_content = 2131558403;
	public static final int split_action_bar = 2131558404;
	public static final int up = 2131558401;
	public static final int action_bar_spinner = 2131558402;
	public static final int small = 2131558412;

	/**
	 * thumb_gridview, thumb_adView and thumb_progressbar form a descending run from 2131558668 to
	 * 2131558666. The similarly named profile_thumb_* fields further down have separate values.
	 */
	public static final int thumb_gridview = 2131558668;
	public static final int thumb_adView = 2131558667;
	public static final int thumb_progressbar = 2131558666;

	/**
	 * Missing spaces around = in this and the next blocks make no difference to how the fields
	 * compile.
	 */
	public static final int view_flipper=2131558504;
	public static final int dialog=2131558433;
	public static final int slide=2131558459;

	/**
	 * The com_facebook_* fields in this block follow the same rules as the rest: public static
	 * final int with a literal value. Their values fall between 2131558578 and 2131558598 here,
	 * and another run of com_facebook_* fields appears near the end.
	 */
	public static final int cast_notification_id=2131558409;
	public static final int select_dialog_listview=2131558503;
	public static final int com_facebook_button_xout=2131558598;
	public static final int com_facebook_body_frame=2131558596;
	public static final int com_facebook_picker_top_bar=2131558588;
	public static final int com_facebook_picker_title_bar=2131558592;
	public static final int com_facebook_picker_done_button=2131558589;
	public static final int com_facebook_picker_image=2131558583;
	public static final int action_menu_divider=2131558405;
	public static final int action_menu_presenter=2131558406;
	public static final int crop_download=2131558508;
	public static final int avatar=2131558708;
	public static final int com_facebook_login_activity_progress_bar=2131558580;
	public static final int com_facebook_picker_list_view=2131558578;
	public static final int com_facebook_picker_title_bar_stub=2131558591;
	public static final int com_facebook_picker_checkbox_stub=2131558586;
	public static final int com_facebook_picker_divider=2131558590;
	public static final int com_facebook_picker_list_section_header=2131558587;
	public static final int expanded_menu=2131558480;

	/**
	 * From here to the end, names appear in roughly alphabetical order, with upper-case names
	 * first, and no longer by feature. A prefix such as Comment or Profile can therefore have
	 * fields both here and in the feature blocks above.
	 */
	public static final int AddCollectionListView = 2131558619;
	public static final int AvatarImageView = 2131558517;
	public static final int CatGridView = 2131558651;
	public static final int CatListView = 2131558650;
	public static final int CollectionGridView = 2131558653;
	public static final int CollectionProgressBar = 2131558652;
	public static final int CommentEditText = 2131558657;
	public static final int CommentFragmentLayout = 2131558654;
	public static final int CommentInfoTextView = 2131558660;
	public static final int CommentLayout = 2131558655;
	public static final int CommentListView = 2131558658;
	public static final int CommentLoadingProgressBar = 2131558659;
	public static final int CommentSendBtn = 2131558656;
	public static final int CropImageView = 2131558505;
	public static final int DialogSelectListView = 2131558640;
	public static final int MemberInfoLayout = 2131558634;
	public static final int MemberInfoTitleTextView = 2131558635;
	public static final int MyCollectionItemCountTextView = 2131558677;
	public static final int MyCollectionListview = 2131558664;
	public static final int MyCollectionProgressBar = 2131558663;
	public static final int MyDownloadFrameLayout = 2131558509;
	public static final int ProfileCountryText = 2131558530;
	public static final int ProfileEmailText = 2131558521;
	public static final int ProfileSecretLikeCheckBox = 2131558525;
	public static final int ProfileSecretLikeText = 2131558526;
	public static final int ProfileSubmitBtn = 2131558532;
	public static final int ProfileTitleTextView3 = 2131558524;
	public static final int ProfileTitleTextView4 = 2131558529;
	public static final int ProfileUserNameText = 2131558513;
	public static final int SocialLoginBtn = 2131558633;
	/**
	 * action_bar through action_mode_close_button share a prefix with the menu-style action_*
	 * fields above. Their values are lower, 2131558460 to 2131558490.
	 */
	public static final int action_bar = 2131558489;
	public static final int action_bar_container = 2131558488;
	public static final int action_bar_root = 2131558484;
	public static final int action_bar_subtitle = 2131558461;
	public static final int action_bar_title = 2131558460;
	public static final int action_context_bar = 2131558490;
	public static final int action_mode_bar = 2131558486;
	public static final int action_mode_bar_stub = 2131558485;
	public static final int action_mode_close_button = 2131558462;
	public static final int activity_chooser_view_content = 2131558463;
	public static final int alertTitle = 2131558473;
	public static final int always = 2131558428;
	public static final int backbutton2 = 2131558536;
	public static final int buttonPanel = 2131558479;
	public static final int buyButton = 2131558449;
	public static final int checkbox = 2131558481;
	public static final int collapseActionView = 2131558429;
	public static final int com_facebook_picker_activity_circle = 2131558579;
	public static final int com_facebook_picker_checkbox = 2131558582;
	public static final int com_facebook_picker_profile_pic_stub = 2131558584;
	public static final int com_facebook_picker_row_activity_circle = 2131558581;
	public static final int com_facebook_picker_search_text = 2131558595;
	public static final int com_facebook_picker_title = 2131558585;
	public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131558600;
	public static final int com_facebook_tooltip_bubble_view_text_body = 2131558599;
	public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131558597;
	public static final int com_facebook_usersettingsfragment_login_button = 2131558603;
	public static final int com_facebook_usersettingsfragment_logo_image = 2131558601;
	public static final int com_facebook_usersettingsfragment_profile_name = 2131558602;
	public static final int contentPanel = 2131558474;
	public static final int crop_submit = 2131558507;
	public static final int custom = 2131558478;
	public static final int customPanel = 2131558477;
	public static final int decor_content_parent = 2131558487;
	public static final int default_activity_button = 2131558466;
	public static final int disableHome = 2131558416;
	public static final int dropdown = 2131558434;
	public static final int edit_query = 2131558491;
	public static final int expand_activities_button = 2131558464;
	public static final int fb_sign_in_button = 2131558631;
	public static final int gp_sign_in_button = 2131558632;
	public static final int home = 2131558400;
	public static final int homeAsUp = 2131558417;
	public static final int hybrid = 2131558440;
	public static final int icon = 2131558468;
	public static final int ifRoom = 2131558430;
	public static final int image = 2131558465;
	public static final int large = 2131558410;
	public static final int left_drawer = 2131558662;
	public static final int listMode = 2131558414;
	public static final int never = 2131558431;
	public static final int normal = 2131558411;
	public static final int parentPanel = 2131558470;
	public static final int profile_gridview = 2131558706;
	public static final int profile_root_view = 2131558707;
	public static final int profile_thumb_adView = 2131558705;
	public static final int profile_thumb_progressbar = 2131558704;
	public static final int radio = 2131558483;
	public static final int satellite = 2131558441;
	public static final int savedbackButton = 2131558546;
	public static final int savedbottombutton = 2131558535;
	public static final int savednavbutton = 2131558544;
	public static final int savednextButton = 2131558548;
	public static final int savedprevButton = 2131558545;
	public static final int savedpreviewModeButton = 2131558547;
	public static final int savedpreview_adView = 2131558534;
	public static final int savedpreview_titleView = 2131558542;
	public static final int savedpreviewcommentbutton = 2131558541;
	public static final int savedpreviewdownloadbutton = 2131558539;
	public static final int savedpreviewflagbutton = 2131558540;
	public static final int savedpreviewsetwallpaperbutton = 2131558538;
	public static final int savedpreviewsharebutton = 2131558537;
	public static final int screen = 2131558424;
	public static final int scrollView = 2131558475;
	public static final int search_badge = 2131558493;
	public static final int search_bar = 2131558492;
	public static final int search_button = 2131558494;
	public static final int search_close_btn = 2131558499;
	public static final int search_edit_frame = 2131558495;
	public static final int search_go_btn = 2131558501;
	public static final int search_mag_icon = 2131558496;
	public static final int search_plate = 2131558497;
	public static final int search_src_text = 2131558498;
	public static final int search_voice_btn = 2131558502;
	public static final int selectionDetails = 2131558450;
	public static final int shortcut = 2131558482;
	public static final int showCustom = 2131558419;
	public static final int showHome = 2131558420;
	public static final int showTitle = 2131558421;
	public static final int src_in = 2131558426;
	public static final int src_over = 2131558427;
	public static final int submit_area = 2131558500;
	public static final int tabMode = 2131558415;
	public static final int terrain = 2131558442;
	public static final int textSpacerNoButtons = 2131558476;
	public static final int title_template = 2131558472;
	public static final int topPanel = 2131558471;
	public static final int useLogo = 2131558422;
	public static final int withText = 2131558432;
	/**
	 * zoomimageViewPager is the last field. Any new field must be a static final int set from a
	 * constant expression, or it loses the copy-at-compile-time and switch-label behavior the
	 * other fields have.
	 */
	public static final int zoomimageViewPager = 2131558543;


}
