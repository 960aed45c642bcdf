/*
 * Backs a list of folder entries, showing each entry's last path segment, its totalFile count, the
 * selected count kept in Constants.mapFolderCount and a thumbnail. Thumbnails come from an
 * ImageLoader bound to this adapter. The constructor asks it for positions 0 through 10, and
 * scrollIdle asks for the rows now visible. The loader calls notifyDataSetChanged as each
 * thumbnail lands, so getView reads the finished drawable from the loader's cache on the next
 * pass.
 */
package com.weldatec.lazylist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrozo.utils.Constants;
import com.syrozo.utils.ItemHolder;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;

import java.util.ArrayList;

public class Adapter extends AbstactListAdapter {
	Context context = null;
	private final LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy, so changes made by the caller show on the next
	 * redraw.
	 */
	public ArrayList<ItemHolder> allData = new ArrayList<ItemHolder>();
	/**
	 * Passed to the loader, where it picks how thumbnails are decoded; 3 selects album-art lookup.
	 */
	private int fileType = 0;
	ImageLoader mLoader = null;
	private int lastPosition = -1;

	public Adapter(Context context, ArrayList<ItemHolder> allData, int type, onItemClick mItemClick) {
		super(context);
		this.context = context;
		this.allData = allData;
		fileType = type;
		mInflater = LayoutInflater.from(context);
		mLoader = new ImageLoader(this);
		mLoader.loadImage(context, 0, 10, allData, fileType);
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	/**
	 * Returns the position rather than the entry; callers needing the data read allData directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.title = (TextView) convertView.findViewById(R.id.textView_name);
			holder.total = (TextView) convertView.findViewById(R.id.textView_total);
			holder.selCount = (TextView) convertView.findViewById(R.id.textView_sel_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the text after the last "/" is shown; a name of "a/b" displays as "b".
		String[] title = Util.getFileName(allData.get(position).path).split("/");
		holder.title.setText(title[title.length - 1]);
		holder.total.setText("( " + allData.get(position).totalFile + " )");
		
		// Folders with no entry in the map show a count of 0.
		if (Constants.mapFolderCount.containsKey(allData.get(position).path)) {
			holder.selCount.setText("( " + Constants.mapFolderCount.get(allData
					.get(position).path) + " )");
		} else {
			holder.selCount.setText("( " + 0 + " )");
		}
		// Reset first, because a recycled row may still show another position's image.
		holder.icon.setImageResource(R.drawable.loading);
		// Shows the cached drawable if there is one, else the placeholder stays. When a load
		// finishes, notifyDataSetChanged re-runs getView to pick it up.
		Drawable thumb = mLoader.getDrawble(position);
		if (thumb != null)
			holder.icon.setImageDrawable(thumb);
		
		return convertView;
	}

	
	@Override
	public void scrollIdle(AbsListView view) {
		mLoader.loadImage(context, view.getFirstVisiblePosition(),
				view.getLastVisiblePosition(), allData, fileType);
	}

	@Override
	public void setScrollStatus(boolean scroll) {
	}

	public interface onItemClick {
		public void OnItemChekced(ItemHolder mData);
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title,total,selCount;
	}
}
