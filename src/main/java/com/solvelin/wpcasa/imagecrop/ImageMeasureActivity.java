/*
 * Displays one item's image with a crop frame locked to the item's target aspect ratio and submits
 * the chosen area to the crop endpoint. onCreate reads the item list and position from the intent
 * extras, copies the selected CropItem's id, sizes and image URL, and builds an ImageLoader with
 * fade-in off, one load at a time and disk caching off. When the window first gains focus the crop
 * frame is configured and the image load starts; the loader then calls toggleVisibility, which
 * sizes the frame, hides the progress bar and reveals the submit button. submitCrop scales the
 * frame to image pixels and posts it, and CropResultCallback reports the outcome and leaves the
 * screen.
 */
package com.solvelin.wpcasa.imagecrop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.image.ImageMeasureListener;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.api.data.model.CropItem;
import com.solvelin.wpcasa.api.data.response.ActionResponse;
import com.solvelin.wpcasa.api.data.task.ItemActionTask;
import com.solvelin.wpcasa.util.CropImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an image and lets the user select and submit a crop area for it.
 */
public class ImageMeasureActivity extends LoginActivity implements View.OnClickListener,ImageMeasureListener {  
	private ViewFlipper viewFlipper;
	private CropImage cropImageView;
	private Button downloadButton, submitButton;
	private ImageLoader imageLoader;
	private String imageUrl,itemId,thumbDir;
	/**
	 * originalWidth goes with the target pair to setCropSize once the image is measured; the
	 * target pair also sets the crop ratio.
	 */
	private int targetWidth,targetHeight, originalWidth;
	private ActionBar actionBar;
	private WpcasaApplication config;

	/**
	 * Displays the message in toast if the input string is not null.
	 * 
	 * @param msg
	 *            The message to be displayed
	 */
	void showToast(final String msg) {
		if (msg != null) {			
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Package-visible so CropResultCallback can hide it when the request returns.
	 */
	ProgressBar progressBar;
	
	/**
	 * Generates the post data and sends the selected crop area to the crop API.
	 */
	private void submitCrop() {
		progressBar.setVisibility(View.VISIBLE);
		// Event label joins item and account ids, for example item "42" and account "u7" give
		// "42_u7".
		String action = itemId+"_"+this.getAccountId();	
		config.sendEvent("ui_action", "crop_1", action, 0L);

		// Corners are truncated to whole view coordinates before scaling, then each product is
		// truncated again. Example: corners (100.7, 40.2) and (300.9, 240.5) with scale 2.5 give
		// x1=100, y1=40, x2=300, y2=240, so x=250, y=100, w=500, h=500.
		int x1=(int) cropImageView.getCropLeftTop().x;
		int x2 = (int) cropImageView.getCropRightBottom().x;
		int y1 =(int) cropImageView.getCropLeftTop().y;
		int y2 =(int) cropImageView.getCropRightBottom().y;
		float cropScale = cropImageView.getCropScale();
		int x = (int) (x1*cropScale);
		int y = (int) (y1*cropScale);
		int w = (int) ((x2-x1)*cropScale);
		int h = (int) ((y2-y1)*cropScale);
		Log.i("Data=", String.format("[(%s,%s),w=%s,h=%s]",x+"",y+"",w+"",h+"" ));

		// Every value is sent as a string; w and h are the scaled size rather than a second
		// corner, while target_width and target_height come unchanged from the item.
		final Map<String,String> params = new HashMap<String,String>();
		params.put("id", String.valueOf(this.itemId));
		params.put("Rootcatid", String.valueOf(this.config.rootCategoryId));
		params.put("target_width", String.valueOf(this.targetWidth));
		params.put("target_height", String.valueOf(this.targetHeight));
		params.put("x1",String.valueOf(x));
		params.put("y1", String.valueOf(y));
		params.put("w", String.valueOf(w));
		params.put("h", String.valueOf(h));
		params.put("locale", this.getResources().getConfiguration().locale.toString());
		params.put("source", "2");

		final ItemActionTask<ActionResponse> itemActionTasks = 
				new ItemActionTask<ActionResponse>(this.getApplicationContext(), this.config.rootCategoryId, params);

		itemActionTasks.setResultClass(ActionResponse.class);
		progressBar.setVisibility(View.VISIBLE);
		// The callback shows a success or failure toast and then closes this screen through
		// onBackPressed, whatever the result.
		itemActionTasks.setCallback(new CropResultCallback(this));	    				
		itemActionTasks.execute("http://api.example/item/crop");
	}	

	@Override
    public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == ViewIds.crop_submit) {
			try {
				// Disabled before the request so repeated taps cannot send the same crop twice; an
				// exception while building or starting the request is logged and shown as a crop
				// failure toast.
				submitButton.setEnabled(false);
				submitCrop();							
			} catch (final Exception e) {
				Log.i("callAPI", "exception:"+e.getMessage());
				e.printStackTrace();
				showToast(getString(StringResources.toast_crop_fail));
			}

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_imagemeasure);
		getSupportActionBar();
		
		this.config = WpcasaApplication.getInstance(this);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setLogo(DrawableResources.ic_action_crop);
		
		viewFlipper = ((ViewFlipper) findViewById(ViewIds.view_flipper));
		progressBar = ((ProgressBar) findViewById(ViewIds.pb));
		progressBar.setVisibility(View.VISIBLE);
		cropImageView = (CropImage) findViewById(ViewIds.CropImageView);
		downloadButton = (Button) findViewById(ViewIds.crop_download);
		downloadButton.setText(getText(StringResources.text_btn_crop_download));
		submitButton = (Button) findViewById(ViewIds.crop_submit);
		submitButton.setText(getText(StringResources.text_btn_crop_submit));
		submitButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		final Intent intent = getIntent();
        
		// Hidden until toggleVisibility runs, so no crop can be submitted before the image has
		// been measured.
		submitButton.setVisibility(View.INVISIBLE);
		thumbDir = intent.getExtras().getString("thumb_dir");
		@SuppressWarnings("unchecked")
		ArrayList<CropItem> thumbnailList =
        (ArrayList<CropItem>) (intent.getExtras().get("ArrayList"));
		// The extras must hold a CropItem list under "ArrayList" and a valid index under
		// "Position"; a missing list or an out-of-range index throws here during onCreate.
		int position = intent.getExtras().getInt("Position");
		CropItem showedItem = thumbnailList.get(position);
		
		actionBar.setTitle(showedItem.getTitle());
		itemId = showedItem.getId();
		originalWidth = showedItem.getOriginalWidth();
		targetWidth = showedItem.getTargetWidth();
		targetHeight = showedItem.getTargetHeight();
		imageUrl = showedItem.getImageUrl();
		this.imageLoader = new ImageLoader(this);
		this.imageLoader.setFadeInEnabled(false);
		this.imageLoader.setMaxConcurrentLoads(1);
		this.imageLoader.setDiskCacheEnabled(false);
		// This local ImageCacheConfig is separate from the config field and sizes the image cache
		// only. The memory cache gets a sixth of the memory class in bytes using integer math: a
		// 96 MB class gives 1048576*96/6 = 16777216.
		final ImageCacheConfig config = new ImageCacheConfig(thumbDir,
				5242880);
		config.memoryCacheSize = 1024 * 1024 * CacheDirUtil.getMemoryClassMb(this)
				/ 6;
		this.imageLoader.setImageCache(ImageCache.getInstance(this, config));
		// With this activity as measure listener, a finished load reaches toggleVisibility.
		this.imageLoader.setMeasureListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		//Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			//  on back button
			Log.i("home","as up");        
			onBackPressed();
			break;
		default:
			break;
		}
		// Returns true for every item, including ones it does not handle.
		return true;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs when focus first comes while no image is shown yet, so a later focus change keeps
		// the user's crop. 1.0f forces float division. Example: 1920/1080 gives 1.777 rather
		// than 1.
		if (hasFocus && cropImageView.getDrawable() == null) {
			cropImageView.setCropConfig(CropImage.CROP_FIXED, CropImage.SIZE_AS_TARGET, targetWidth*1.0f/targetHeight);
			this.imageLoader.loadImage(imageUrl, cropImageView);
		}
	}


	@Override
	public void toggleVisibility() {
		
			// Runs from the loader's measure callback, so the frame is sized from original and
			// target dimensions only after the image is known.
			cropImageView.setCropSize(originalWidth, targetWidth, targetHeight);
			progressBar.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.VISIBLE);
		
	}
}
