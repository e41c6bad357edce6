/*
 * Adapts the owning fragment's collections list to grid cells, reading the list directly so that
 * appends made by the load task appear after a notify. Each cell shows the title, a line with
 * author, item count and relative time, and a thumbnail loaded through the fragment's image
 * loader. CollectionLayoutListener supplies the measured item height and column count; numColumns
 * stays 0 until then.
 */
package com.solvelin.wpcasa;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.wpcasa.util.Collection;

class CollectionGridAdapter extends BaseAdapter {

	final CollectionFragment owner;
	/**
	 * Shared by the thumbnails of new cells; it is replaced rather than edited when the height
	 * changes, so cells still holding the old height can be spotted in getView.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private Resources resources;
	private LayoutInflater inflater;
	private int itemHeight;
	private int numColumns;

	public CollectionGridAdapter(CollectionFragment owner, Context context) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		resources = context.getResources();
	}

	private String formatTimeAgo(String updateTime) {
		return AppUtils.formatTimeAgo(
				resources.getStringArray(ArrayResources.text_array_time_ago), updateTime);
	}

	public int getNumColumns() {
		return numColumns;
	}

	public Collection getCollection(int position) {
		return owner.collections.get(position);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	/**
	 * Notifies the grid so that recycled cells pass through the height check in getView and pick
	 * up the new size.
	 */
	public void setItemHeight(int height) {
		itemHeight = height;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return owner.collections.size();
	}

	@Override
	public Object getItem(int position) {
		return getCollection(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Collection collection = getCollection(position);
		CollectionGridItemHolder holder;
		View itemView;
		// Only a fresh cell inflates its views and stores them in a holder tag; a recycled cell
		// reuses that holder.
		if (convertView == null) {
			itemView = inflater.inflate(LayoutIds.collectiongrid_item_layout, null);
			holder = new CollectionGridItemHolder(this);
			holder.thumb = (ImageView) itemView.findViewById(ViewIds.CollectionItemImageView);
			holder.thumb.setLayoutParams(layoutParams);
			holder.title = (TextView) itemView.findViewById(ViewIds.CollectionItemTitleTextView);
			holder.pubTime = (TextView) itemView.findViewById(ViewIds.CollectionItemPubTimeTextView);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (CollectionGridItemHolder) itemView.getTag();
		}
		// Cells created before the height was known still carry the old params, so they are
		// resized when reused.
		if (holder.thumb.getLayoutParams().height != itemHeight) {
			holder.thumb.setLayoutParams(layoutParams);
		}
		if(collection != null) {
			holder.title.setText(collection.getTitle());
			// Joins the author name, a separator, and the item count and relative time filled into
			// the text_pics_and_time format.
			String itemCountAndtime = new StringBuilder().append(collection.getAuthorName()).append(" | ")
					.append(String.format(owner.getString(StringResources.text_pics_and_time),
							collection.getItemCount(), formatTimeAgo(collection.getPubTime())))
					.toString();
			holder.pubTime.setText(itemCountAndtime);
			// The thumbnail path is built from the collection id, the fragment's thumb type and
			// the thumb file name.
			String imageUrl = String.format("http://cdn.images.example/thumb/collection/%s/%s/%s",
					collection.getId(), owner.thumbType, collection.getThumbName());
			owner.imageLoader.loadImage(imageUrl, holder.thumb);
		}
		return itemView;
	}
}
