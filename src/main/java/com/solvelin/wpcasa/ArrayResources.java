package com.solvelin.wpcasa;

/**
 * Array resource ids
 * */
public final class ArrayResources {

	/**
	 * A blank final, assigned only in the static block below. It is therefore not a compile-time
	 * constant, so it cannot be a switch case label and is read from this class at run time.
	 */
	public static final int root_cat_name;

	public static final int array_editor_collection_dropdown_cat_name;
			
	public static final int array_editor_collection_dropdown_cat_id;

	public static final int id_rootcat;

	public static final int sort_color;

	public static final int sort_popular;

	public static final int buttons_disable_app;

	public static final int buttons_about_us;

	public static final int buttons_about_us_no_playstore;

	public static final int buttons_retry_connection;

	public static final int array_button_download_limitation_exceed;

	public static final int review_rate_app;

	public static final int report_opt;

	public static final int text_array_time_ago;

	/**
	 * A literal constant, which javac copies into every class that reads it. A changed value
	 * reaches callers only after they are recompiled too.
	 */
	public static final int wallpaperfilter_opt = 2131623964;

    public static final int collection_edit_opt;

	public final static int preview_modes = 2131623936;

	public final static int preview_modes_values = 2131623937;

	public final static int thumb_size = 2131623938;

	public final static int thumb_size_values = 2131623939;

	public final static int preview_size = 2131623940;

	public final static int preview_size_values = 2131623941;

	public final static int sortby_modes = 2131623942;

	public final static int sortby_modes_values = 2131623943;

	public final static int ui_locales = 2131623944;

	public final static int ui_locales_values = 2131623945;

	public static final int set_wallpaper_option = 2131623951;

	/**
	 * set_wallpaper_opiton_1 holds a larger id than set_wallpaper_option_2. The name suffix does
	 * not follow id order.
	 */
	public static final int set_wallpaper_opiton_1 = 2131623953;

	public static final int set_wallpaper_option_2 = 2131623952;

	public static final int set_avatar_option;

	static {
		// Each blank final above must be assigned exactly once here, or the class fails to
		// compile. Assigning one twice is also a compile error.
		array_button_download_limitation_exceed = 2131623962;
		array_editor_collection_dropdown_cat_id = 2131623949;
		array_editor_collection_dropdown_cat_name = 2131623948;
		buttons_about_us = 2131623956;
		buttons_about_us_no_playstore = 2131623955;
		buttons_disable_app = 2131623960;
		buttons_retry_connection = 2131623957;
		collection_edit_opt = 2131623965;
		id_rootcat = 2131623947;
		report_opt = 2131623961;
		review_rate_app = 2131623963;
		root_cat_name = 2131623946;
		set_avatar_option = 2131623954;
		sort_color = 2131623958;
		sort_popular = 2131623959;
		text_array_time_ago = 2131623950;
	}

}
