/*
 * Shows one user's profile header above a paged grid of that user's uploads. onCreate starts
 * ProfileLoadTask, whose result comes back to showProfile, and adds a CommentGridFragment that
 * asks for pages through onLoadPage. Each page is fetched by an ItemLoadTask whose result goes to
 * the fragment as its listener. onLoadPage also stores the page URL pattern in shared preferences,
 * so the preview screen pages through the same list.
 */
package com.solvelin.wpcasa.profile;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.PageLoadListener;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.comment.CommentGridFragment;
import com.solvelin.wpcasa.data.remote.parser.ResponseParser;
import com.solvelin.wpcasa.data.remote.task.ItemLoadTask;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of the user in the "user_id" extra: avatar, name and country, above a grid of the
 * wallpapers that user uploaded (paged like the community uploads feed).
 */
public class ViewProfileActivity extends LoginActivity implements PageLoadListener {

	/**
	 * Format pattern whose three %s are filled in order with the page, the root category id and
	 * the user id.
	 */
	private static final String ITEMS_URL = "http://cdn.photohub.example/community/get_item?page=%s&Rootcatid=%s&exclude_cat_ids=&user_id=%s";

	private String userId;
	private WpcasaApplication appSettings;
	private CommentGridFragment gridFragment;
	private ImageLoader avatarLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_profile);
		appSettings = WpcasaApplication.getInstance(this);
		appSettings.sendScreenView("/user/profile");
		// When the extra is missing this is null, and both URLs then contain the text null in its
		// place.
		userId = getIntent().getStringExtra("user_id");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(StringResources.profile_title));
		// ResponseParser builds the image URLs through the data manager.
		WpcasaDataManager.initialize(getApplicationContext(), appSettings.rootCategoryId);

		avatarLoader = new ImageLoader(this);
		// The avatars get their own cache store named avatar, sized 5 * 1024 * 1024 = 5,242,880
		// bytes.
		avatarLoader.setImageCache(ImageCache.getInstance(this, new ImageCacheConfig("avatar", 5 * 1024 * 1024)));
		new ProfileLoadTask(this).execute("http://api.photohub.example/user/profile?user_id=" + userId);

		// After a configuration change the fragment manager restores the tagged fragment, so no
		// new one is added and page 1 is not requested again.
		gridFragment = (CommentGridFragment) getSupportFragmentManager().findFragmentByTag("profile_grid");
		if (gridFragment == null) {
			gridFragment = new CommentGridFragment();
			Bundle args = new Bundle();
			args.putString("preview_activity", BookmarkPreviewActivity.class.getName());
			args.putString("view_profile_activity", ViewProfileActivity.class.getName());
			// Shown like the community uploads feed.
			args.putInt("grid_category", 5);
			args.putString("Admob_id", appSettings.adUnitIdInterstitial);
			args.putString("thumb_dir", "temp");
			gridFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(ViewIds.profile_ThumbFragmentRelLayout, gridFragment, "profile_grid").commit();
			onLoadPage(1);
		}
		// Set on every create, so a restored fragment also reports to the current activity
		// instance.
		gridFragment.setListener(this);
	}

	/** Fills the header from the profile JSON object: username, user_avatar, country. */
	void showProfile(String body) {
		// The body may have text before the JSON object, so parsing starts at the first '{'. No
		// body, or no brace in it, leaves the header as laid out.
		if (body == null || body.indexOf('{') < 0) {
			return;
		}
		try {
			JSONObject j = new JSONObject(body.substring(body.indexOf('{')));
			((TextView) findViewById(ViewIds.username)).setText(AppUtils.getStringOrEmpty(j, "username"));
			((TextView) findViewById(ViewIds.country)).setText(AppUtils.getStringOrEmpty(j, "country"));
			avatarLoader.loadImage(AppUtils.getStringOrEmpty(j, "user_avatar"), (ImageView) findViewById(ViewIds.avatar));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadPage(int page) {
		String root = appSettings.rootCategoryId;
		// Grid category 5 matches the grid_category argument given to the fragment, so results are
		// filed under the same grid.
		ItemLoadTask task = new ItemLoadTask<ResponseParser>(ResponseParser.class,
				getApplicationContext(), root, 5);
		task.setListener(gridFragment);
		// The page goes in as text, which ItemLoadTask parses back as the page number and also
		// formats into the URL. The pattern stored below puts the text %1s into the page slot, so
		// the preview can format it again with its own page, for example turning %1s into 2.
		task.execute(ITEMS_URL, page + "", root, userId);
		// The preview pages through the same list.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("_random_mode", false)
				.putString("_cache_url", String.format(ITEMS_URL, "%1s", root, userId)).commit();
	}

	@Override
	public void onScrollIdle(int category, int position, String itemId) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
