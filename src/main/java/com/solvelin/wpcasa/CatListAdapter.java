/*
 * Binds the host fragment's category list to rows or grid cells, one view per category. getView
 * uses a grid cell only when the host wants a grid and is below the top level; otherwise it uses a
 * list row. Both layouts recycle views through a holder object stored in the view's tag. Each bind
 * picks the title, count, subtitle and image from the host's current category mode. The image is
 * either a bundled drawable looked up by name, a solid colour, a placeholder, or a thumbnail URL
 * handed to the host's image loader.
 */
package com.solvelin.wpcasa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.wpcasa.util.Category;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

class CatListAdapter extends BaseAdapter {

	/**
	 * The adapter keeps no data of its own: the count, the items and every mode flag are read from
	 * the host's fields each time they are needed.
	 */
	final CatListFragment host;
    private LayoutInflater inflater;

    public CatListAdapter(CatListFragment host, Context context) {
    	super();
		this.host = host;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Looks up a drawable named "ic_cat_" plus the id at runtime, so id "12" resolves ic_cat_12.
     * getIdentifier returns 0 when no such drawable exists, which getView treats as "no bundled
     * icon". The host must be attached to an activity for getActivity to be non-null.
     */
    private int getCategoryIconResId(String id) {
        return host.getResources().getIdentifier("ic_cat_"+id, "drawable", host.getActivity().getPackageName());
    }
    
    public Category getCategory(int p) {
    	return host.categories.get(p);
    }
    
	@Override
    public int getCount() {
	   return host.categories.size();
    }

	@Override
    public Object getItem(int position) {
       return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
       // Every row reports id 0, so item ids cannot tell rows apart.
       return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category c = getCategory(position);
        // Top level (curLevel 0) is always drawn as a list, even when useGrid is set.
        if(host.useGrid && host.curLevel != 0) {
        	GridItemHolder holder;
            // Grid and list views share one recycle pool, so a recycled view built for the other
            // layout carries the other holder type. It must be re-inflated rather than cast.
            if (convertView == null || !(convertView.getTag() instanceof GridItemHolder)) {
            	holder = new GridItemHolder(this);
            	convertView = inflater.inflate(LayoutIds.catgrid_item_layout, null);
                holder.thumb = (ImageView)convertView.findViewById(ViewIds.CatGridItemImageView);
                holder.thumb.setLayoutParams(host.gridLayoutParams);
                holder.title = (TextView)convertView.findViewById(ViewIds.CatGridItemTitleTextView);
                holder.count = (TextView)convertView.findViewById(ViewIds.CatGridItemCountTextView);
                convertView.setTag(holder);
            }else{
            	holder = (GridItemHolder)convertView.getTag();
            }
            // Grid cells never show the count view; the count is appended to the title instead.
            holder.count.setVisibility(View.GONE);
            if(c != null){
            	String title = c.getName();
            	// Title precedence is the localized name, then the upper-cased name in by_color
            	// mode ("ff0000" becomes "FF0000"), then the raw name.
            	if(!TextUtils.isEmpty(c.getLocalizedName())){
            		title = c.getLocalizedName();
            	}else if(host.curCatId.equals("by_color")){
            		title = c.getName().toUpperCase(Locale.US);
            	}
            	// For example, name "Cars" with count "15" shows "Cars (15)". The count is never
            	// appended inside category "0".
            	if(!TextUtils.isEmpty(c.getItemCount()) && !host.curCatId.equals("0")) {
            		title += " ("+c.getItemCount()+")";
            	}
            	holder.title.setText(title);
            	
            	int iconResId = 0;
            	if(host.curLevel != 0) {
            		// Only the first item gets a bundled icon, and only under root "0" and outside
            		// the date, colour and search modes.
            		if(position == 0 && host.rootCatId.equals("0") && !host.curCatId.equals("by_date") &&
            				!host.curCatId.equals("by_color") && !host.curCatId.equals("by_search") && !host.curCatId.equals("by_search_day")) {
            			iconResId = getCategoryIconResId(c.getId());
            		}
            	}
            	if(iconResId == 0) {
            		holder.thumb.setScaleType(ScaleType.FIT_CENTER);
            		if(host.curCatId.equals("by_color")){
            			holder.thumb.setPadding(0, 0, 0, 0);
            			// In by_color mode the name holds hex colour digits, so "00ff00" is parsed
            			// as "#00ff00". Color.parseColor throws IllegalArgumentException if the
            			// text is not a valid colour.
            			int color = Color.parseColor("#"+c.getName());
                        holder.thumb.setImageDrawable(new ColorDrawable(color));
            		}else if(host.curCatId.equals("by_search")){
            			holder.thumb.setImageResource(DrawableResources.ic_cat_dummy);
            		}else{
            			String thumbUrl = "";
	            		if(host.curCatId.equals("by_date")){
	            			thumbUrl = c.getThumbUrl();
	            		}else{
	            			thumbUrl = c.getThumbUrl();
	            		}
                        // Padding is set on every path because recycled views would otherwise keep
                        // the previous row's padding.
                        holder.thumb.setPadding(0, 0, 0, 0);
                        host.imageLoader.loadImage(thumbUrl, holder.thumb);
            		}
                }else {
                	// The first item's icon is drawn centred at its own size; other items are
                	// scaled to fit, all inside 30 px padding.
                	if(position == 0) {
                        holder.thumb.setScaleType(ScaleType.CENTER);
                   }else {
                        holder.thumb.setScaleType(ScaleType.FIT_CENTER);
                   }
                	holder.thumb.setPadding(30, 30, 30, 30);
                	holder.thumb.setImageResource(iconResId);
                }
            }
        }else {
        	ItemHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            	holder = new ItemHolder(this);
            	convertView = inflater.inflate(LayoutIds.catlist_item_layout, null);
                holder.layout = (RelativeLayout)convertView.findViewById(ViewIds.CatItemRelLayout);
                holder.image = (ImageView)convertView.findViewById(ViewIds.CatItemImageView);
                holder.title = (TextView)convertView.findViewById(ViewIds.CatItemTitleTextView);
                holder.subtitle = (TextView)convertView.findViewById(ViewIds.CatItemSubTitleTextView);
                holder.count = (TextView)convertView.findViewById(ViewIds.CatItemCountTextView);
                convertView.setTag(holder);
            }else{
            	holder = (ItemHolder)convertView.getTag();
            }
            // The background is reset on every bind, because root option rows switch it to
            // catlist_2 and a recycled row would otherwise keep that background.
            holder.layout.setBackgroundResource(DrawableResources.catlist_3);
            if(c != null){
            	String title = c.getName();
            	String SubTitle;
            	// by_date uses the localized name as the title, and the first row gets the
            	// "recent" string and "!" appended. by_search uses the localized name as is. For
            	// Japanese, Korean or Chinese, the localized name is placed before the original
            	// name, separated by a space; otherwise it replaces the name.
            	if(!TextUtils.isEmpty(c.getLocalizedName())){
            		if(host.curCatId.equals("by_date")){
	            		if(position==0){
	            			SubTitle = c.getLocalizedName()+" - "+host.getString(StringResources.recent_button)+"!";
	            		}else{
	            			SubTitle = c.getLocalizedName();
	            		}
	            		title = SubTitle;
            		}else if(host.curCatId.equals("by_search")){
                		title = c.getLocalizedName();
            		}else if(host.language.equals(Locale.JAPANESE.toString()) ||
            				host.language.equals(Locale.KOREAN.toString()) || 
            				host.language.equals(Locale.CHINESE.toString())){
            			SubTitle = c.getLocalizedName()+" "+title;
            			title = SubTitle;
            		}else{
                		title = c.getLocalizedName();
            		}
            		
            	}else if(host.curCatId.equals("by_color")){
            		title = c.getName().toUpperCase(Locale.US);
            	}
            	holder.title.setText(title);
            	
            	// SubTitle is overwritten here with the category's own subtitle; the value built
            	// above only fed the title.
            	SubTitle = c.getSubtitle();
            	
            	if(host.curCatId.equals("0") || host.curCatId.equals("by_search")){
            		holder.count.setVisibility(View.GONE);
            	}else{
            		holder.count.setVisibility(View.VISIBLE);
            		holder.count.setText(c.getItemCount());
            	}
            	
            	// The title gets one line when a subtitle is shown and two lines when it is not.
            	if(!TextUtils.isEmpty(SubTitle)){
            		holder.subtitle.setVisibility(View.VISIBLE);
            		holder.subtitle.setText(SubTitle);
            		holder.title.setMaxLines(1);
            	}else{
            		holder.subtitle.setVisibility(View.GONE);
            		holder.title.setMaxLines(2);
            	}
            	
            	int iconResId = 0;
            	if(host.curLevel == 0) {
            		if(host.curCatId.equals(host.rootCatId)) {
            			// root option entries store their icon resource id as the category id
            			if(position < host.rootCatItemCount) {
            				iconResId = Integer.parseInt(c.getId());
            				holder.layout.setBackgroundResource(DrawableResources.catlist_2);
            			}else if(host.curCatId.equals("0")){
            				iconResId = getCategoryIconResId(c.getId());
            			}
            		}
            	}else{
            		if(position == 0 && host.rootCatId.equals("0") && !host.curCatId.equals("by_date") &&
            				!host.curCatId.equals("by_color") && !host.curCatId.equals("by_search") && !host.curCatId.equals("by_search_day")) {
            			iconResId = getCategoryIconResId(c.getId());
            		}
            	}
            	if(iconResId == 0) {
            		if(host.curCatId.equals("by_color")){
            			holder.image.setPadding(0, 0, 0, 0);
            			int color = Color.parseColor("#"+c.getName());
            			holder.image.setImageDrawable(new ColorDrawable(color));
            		}else if(host.curCatId.equals("by_search")){
            			holder.image.setImageResource(DrawableResources.ic_cat_dummy);
            		}else{
            			String thumbUrl = "";
	            		if(host.curCatId.equals("by_date")){
	            			thumbUrl = c.getThumbUrl();
	            		}else if(host.curCatId.equals("by_search_day")){
	            			// The file name is derived from the lower-cased, URL-encoded id. For
	            			// example, "Sunny Day" becomes "sunny day", encodes to "sunny+day",
	            			// and "+" becomes "_", giving sunny_day.jpg. Runs of whitespace or
	            			// underscores collapse to one "_".
	            			String catname = null;
							try {
								catname = URLEncoder.encode(c.getId().toLowerCase(),
										"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
	            			thumbUrl = String.format(
	            					"http://cdn.images.example/uploads/categories/thumbs/mobi1/by_search/%s.jpg",
	            					catname.replace("+", "_")
	            					.replaceAll("'s", "")
	            					.replace("'", "")
	            					.replaceAll("\\s+", "_")
	            					.replaceAll("\\_+", "_"));
	            		}else{
	            			thumbUrl = c.getThumbUrl();
	            		}
            			holder.image.setPadding(0, 0, 0, 0);
            			host.imageLoader.loadImage(thumbUrl, holder.image);
            		}
                }else {
                	// Bundled icons in list rows get 10 px padding, smaller than the 30 px used in
                	// grid cells.
                	holder.image.setPadding(10, 10, 10, 10);
                	holder.image.setImageResource(iconResId);
                }
            }
        }
        return convertView;
    }

}
