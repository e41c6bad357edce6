package com.solvelin.wpcasa.bookmark;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.ImageLoader;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.lib.WallpaperMessage;

import java.io.File;

/**
 * Full-screen zoom of one wallpaper. A retained TaskFragment downloads the original into the cache
 * dir. The result is shown in FixedZoomImageView and rescaled on zoom-out.
 */
public class ZoomActivity extends LoginActivity implements
        ToolbarController, BitmapResizeListener, ActivityListener {
	
	// Wallpaper object mapping json data
    private WallpaperMessage wallpaperMessage; 
	// Web link to download wallpaper
	private String downloadUrl;
	// Display view
    private FixedZoomImageView imageView;
    // Loading item view
    private ProgressBar progressBar;
    // Menu items
    private Toolbar toolbar;
    // Predicted image width
    private int imgWidth;
    // Predicted image height
    private int imgHeight;
    // Bitmap to store the image content
    private Bitmap bitmap;
    // Storage path for the image caches
    private String cacheDir;
    // Full file path to the wallpaper
    private String path;

	/* Creating the full file name */
	private String buildFileName(String id, int w, int h) {
		// The cache name is "<id>_<w>_<h>.jpg", for example "42_1080_1920.jpg". A null id becomes
		// "null".
		return new StringBuilder(String.valueOf(id))
		.append("_")
		.append(w)
		.append("_")
		.append(h)
		.append(".jpg")
		.toString();
	}
	
	/* Decode the bitmap */
	private Bitmap decodeBitmap(String path) {
		// Create the option
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at full size. RGB_565 takes 2 bytes per pixel, so 1080x1920 needs about 4.1 MB.
		// Returns null if the file cannot be decoded.
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565; // Use less memory 16 / pixel
    	return BitmapFactory.decodeFile(path, options);
	}
	
	/* Flags to run in fullscreen mode */
    @SuppressLint("NewApi") 
    private void hideSystemUi() {
    	// Each SDK check adds only flags that exist from that level on. Below 11, nothing is
    	// changed.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	View decorView = getWindow().getDecorView();
			// Flags are ORed into the current value, so ones already set are kept.
			int uiOption = decorView.getSystemUiVisibility();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}

			decorView.setSystemUiVisibility(uiOption);
    	}
    }

    private void startDownload() {
    	// Trigger the background task
		TaskFragment taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("download_original");
		// Reuses a task fragment already registered as "download_original", so recreating the
		// activity does not start a second download.
		if (taskFragment == null) {
			Bundle args = new Bundle();
			// Order matters to the task: url, id, cache dir, then width and height as decimal
			// strings.
			args.putStringArray("string_array", new String[]{
					 downloadUrl, wallpaperMessage.getId(), cacheDir, imgWidth + "", imgHeight + ""});	
			taskFragment = TaskFragment.newInstance("download_original", args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(taskFragment, "download_original");
			// Allows a commit after onSaveInstanceState; the add can then be lost on restore.
			ft.commitAllowingStateLoss();
		}

    }
    
    /**
     * Delete the cached file and download the original image again
     */
	final void resetAndDownload() {
		// Remove old file.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists())
				file.delete();
		}
		// Show the loading indicator
		progressBar.setVisibility(ProgressBar.VISIBLE);
		imageView.setVisibility(ImageView.INVISIBLE);
		// Download the original image
		startDownload();
	}
	
	@Override
	public void toggleVisibility() {
		if (toolbar.isShown()) {
			toolbar.setVisibility(View.INVISIBLE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
    public void resizeBitmap (int imgWidth, int imgHeight) {
    	// initialize temp bitmap
    	Bitmap tmp;
		// Retrieve the oldie...
    	tmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

		// Recycle it regardless, remove old bitmap free up memory
		tmp.recycle();
		
		// Creating the options dimension for reading
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Get the bounding first
		options.inJustDecodeBounds = true;
    	// The first pass reads only the bounds, no pixels. outWidth and outHeight are -1 if the
    	// file cannot be read.
    	BitmapFactory.decodeFile(path, options);
    	// Retrieve the bound
		int w = options.outWidth;
		int h = options.outHeight;
		
		// Calculate the aspec ratio to resize later
		float mScale;
		// If wider than the target, then calculate based on the width
		if (w > imgWidth) {
			// Scale for the screen
			mScale = (float) imgWidth / w;
		} else {
			// Otherwise, calculate based on the height of the screen
			mScale = (float) imgHeight / h;
		}
		// Resized bitmap dimension pixels
		int resizedW = (int) (w * mScale);
		int resizedH = (int) (h * mScale);
		// Prepare to retrieve the full result... Size = width * height * 2 bytes (RGB_565)
		options.inSampleSize = ImageLoader.calculateInSampleSize(options, 2048, 2048);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565; // Use less memory, 16 / pixel
    	Bitmap bm = BitmapFactory.decodeFile(path, options);
    	bm = Bitmap.createScaledBitmap(bm, resizedW, resizedH, true);
		
    	imageView.setImageBitmap(bm);
    }
    
    /**
     * Hide toolbar only if it's shown.
     */
	@Override
	public void hideToolbar() {
		if (toolbar.isShown()) toolbar.setVisibility(View.INVISIBLE);
	}
    
	@Override
	public void onTaskResult(String taskTag, String result) {
		// Only the "download_original" tag is handled. Results with other tags are ignored.
		if (taskTag.equals("download_original")) {
			// Hide the loading indicator
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			imageView.setVisibility(ImageView.VISIBLE);
			
			// Full storage result path
			path = result;
			
			// An empty result means no file. The toast distinguishes having no network from other
			// connection errors.
			if (!TextUtils.isEmpty(result)){
				
				// decodeBitmap returns null for an unreadable file, and the view then shows
				// nothing.
				bitmap = decodeBitmap(result);
				
				imageView.setImageBitmap(bitmap);
			} else {
				if (!HttpRequester.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),	StringResources.toast_no_network, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), StringResources.toast_connect_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
				
		// Remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.activity_zoom);
		// Cache dir for the storing temp/cache preview image
		cacheDir = CacheDirUtil.getCacheDir(this).getPath() + "/las";

		toolbar = (Toolbar) findViewById(ViewIds.ZoomToolbar);
		toolbar.setNavigationIcon(DrawableResources.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.inflateMenu(MenuIds.zoom_menu);
		toolbar.setOnMenuItemClickListener(new ZoomMenuItemClickListener(this));

		// Loading display view
		progressBar = (ProgressBar) findViewById(ViewIds.ZoomProgressBar);
		// Main display view
		imageView = (FixedZoomImageView) findViewById(ViewIds.ZoomPicImageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setEnableStartMaxZoom(true); // Keep aspect ratio at max fit
		imageView.setOnHandleGestureListener(this); // For the 2nd gesture
		imageView.setOnResizeBitmapListener(this); // For the zoom out resize
		
		// Retrieve saved instance
		if (savedInstanceState!=null) {
			// Init the wallpaper message
			wallpaperMessage = (WallpaperMessage) 				savedInstanceState.getParcelable("wallpaper_message");
			// Init the url
			downloadUrl = savedInstanceState.getString("download_url");
			// Init the path
			path = savedInstanceState.getString("path");
			// Init the image width
			imgWidth = savedInstanceState.getInt("img_width");
			// Init the image height
			imgHeight = savedInstanceState.getInt("img_height");
		} else {
			// Get the intent from caller activity
			Intent intent = getIntent();
			// Retrieve the wallpaper message
			wallpaperMessage = (WallpaperMessage) intent	.getParcelableExtra("intent_wallpaper_message");
			// Retrieve the download url
			downloadUrl = intent.getStringExtra("intent_download_url");
			// Retrieve the image width
			imgWidth = intent.getIntExtra("intent_img_width", 0);
			// Retrieve the image height
			imgHeight = intent.getIntExtra("intent_img_height", 0);
			// Retrieve the predicted storage path
			path = cacheDir + "/" + buildFileName(wallpaperMessage.getId(), imgWidth,imgHeight);
		}
		// wallpaperMessage comes from saved state or from the "intent_wallpaper_message" extra and
		// is dereferenced here, so callers must supply it. Missing size extras default to 0,
		// giving a name like "<id>_0_0.jpg". bitmap is never restored from saved state, so every
		// create goes through startDownload.
		Log.i("ZoomActivity", "id = " + wallpaperMessage.getId() + ", w = " + imgWidth + ", h = " + imgHeight);
		// If no bitmap is loaded yet
		if (bitmap == null) {
			// Show loading indicator
			progressBar.setVisibility(ProgressBar.VISIBLE);
			// Hide the image view
			imageView.setVisibility(ImageView.INVISIBLE);
			// Download the bitmap
			startDownload();
		// Otherwise, show the loaded bitmap
		} else {
			// Hide the loading indicator
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			// Show the image view
			imageView.setVisibility(ImageView.VISIBLE);
			// Set the new bitmap to the view
			imageView.setImageBitmap(bitmap);
		}
		
		// Hide toolbar view onCreate
		toolbar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and still falls through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	@SuppressLint("NewApi") 
	protected void onResume() {
		// Applied on every resume, since the system clears some of these flags after user
		// interaction.
		super.onResume();
		// Hide system UI
		hideSystemUi();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only what rebuilds path and restarts a download. The bitmap itself is not saved.
		super.onSaveInstanceState(outState);
		// Download details
		outState.putParcelable("wallpaper_message", wallpaperMessage);
		// Add the url.
		outState.putString("download_url", downloadUrl);
		// Path to the original image on the storage.
		outState.putString("path", path);
		// Image width
		outState.putInt("img_width", imgWidth);
		// Image height
		outState.putInt("img_height", imgHeight);
	}
	
}
