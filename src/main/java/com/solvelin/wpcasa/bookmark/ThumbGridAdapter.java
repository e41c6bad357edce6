/*
 * Feeds the fragment's item list to its GridView, reading items, selection, image loader and
 * inflater straight from the fragment's fields. Row height arrives through setItemHeight, which
 * the fragment calls after working out its column width. Cells are recycled through
 * ThumbViewHolder tags, and each bind reloads the thumbnail and sets the checkbox from selectedIds
 * by position.
 */
package com.solvelin.wpcasa.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.cache.WallpaperItem;

class ThumbGridAdapter extends BaseAdapter {
    /**
     * Until setItemHeight runs, the height is MATCH_PARENT and itemHeight is 0.
     */
    private AbsListView.LayoutParams itemParams;
    private int itemHeight;

    final ThumbGridFragment fragment;

    public ThumbGridAdapter(ThumbGridFragment fragment) {
        this.fragment = fragment;
        itemParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT
        );
    }

    public WallpaperItem getThumb(int index) {
        return fragment.items.get(index);
    }

    /**
     * Only a changed height rebuilds the params and refreshes the grid, so repeated calls with the
     * same value do nothing; getView then resizes recycled cells.
     */
    public void setItemHeight(int itemHeight) {
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
            itemParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    this.itemHeight
            );
            notifyDataSetChanged();

        }
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getThumb(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same item gets a new id when items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbViewHolder holder;
        if (convertView == null) {
            holder = new ThumbViewHolder(this);
            convertView = fragment.inflater.inflate(LayoutIds.grid_item_layout, null);
            // set height
            convertView.setLayoutParams(itemParams);
            holder.thumb = (ImageView) convertView.findViewById(ViewIds.GridImageView);
            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.GridCheckbox);
            convertView.setTag(holder);
        } else {
            holder = (ThumbViewHolder) convertView.getTag();
        }
        WallpaperItem item = getThumb(position);

        // A recycled cell may still carry params from an earlier height, so it is resized when its
        // height differs from itemHeight.
        if (convertView.getLayoutParams().height != itemHeight) {
            convertView.setLayoutParams(itemParams);
        }
        fragment.imageLoader.loadImage(item.getThumbUrl(), holder.thumb);
        if (fragment.multiSelect) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // selectedIds is keyed by position, so the checkbox reflects whichever item now sits
            // at that position.
            if (fragment.selectedIds.get(position) != null) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
