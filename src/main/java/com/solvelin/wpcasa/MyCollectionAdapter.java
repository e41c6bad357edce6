/*
 * Feeds MyCollectionFragment's collection list to its ListView, reading fragment.collections on
 * every call so rows follow changes after notifyDataSetChanged. getView inflates a row only when
 * no recycled view is given and caches its three views in a MyCollectionViewHolder stored as the
 * view's tag. It then rebinds the title, item count and cover thumbnail on each call.
 */
package com.solvelin.wpcasa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.util.Collection;

//////////////////////////////////////////////////
//	ADAPTER
//
class MyCollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final MyCollectionFragment fragment;
	
	public MyCollectionAdapter(MyCollectionFragment f, Context context) {
		super();
		fragment = f;
		inflater = LayoutInflater.from(context);
	}
	
	public Collection getCollection(int position) {
		return fragment.collections.get(position);
	}

	@Override
	public int getCount() {
		return fragment.collections.size();
	}

	@Override
	public Object getItem(int position) {
		return getCollection(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and the fragment's onItemClick looks items up by position
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCollectionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.mycollectionlist_item_layout, null);
			holder = new MyCollectionViewHolder(this);
			holder.thumbView = (ImageView) convertView.findViewById(ViewIds.MyCollectionItemImageView);
			holder.titleView = (TextView) convertView.findViewById(ViewIds.MyCollectionItemTitleTextView);
			holder.countView = (TextView) convertView.findViewById(ViewIds.MyCollectionItemCountTextView);
			convertView.setTag(holder);
		} else {
			holder = (MyCollectionViewHolder) convertView.getTag();
		}
		
		Collection c = getCollection(position);
		if (c != null){
			holder.titleView.setText(c.getTitle());
			holder.countView.setText(c.getItemCount());
			// The thumbnail URL joins the collection id, a fixed 1 and the cover name, and the
			// fragment's shared imageLoader fetches it into the recycled ImageView.
			String url = String.format("http://cdn.service.example/thumb/collection/%s/%s/%s",
					c.getId(), "1", c.getCoverName());
			fragment.imageLoader.loadImage(url, holder.thumbView);
		}
		
		return convertView;
	}
}
