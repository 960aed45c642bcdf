/*
 * Backs a grid of image thumbnails. It marks entries found in Constants.selectedData with an
 * overlay and reports taps on a thumbnail to the onItemClick callback, passing the entry and its
 * position. An ImageLoader bound to this adapter fills its cache for positions 0 through 10 at
 * construction, and for the visible range whenever scrollIdle runs. It then calls
 * notifyDataSetChanged, so getView replaces the loading placeholder with the cached drawable.
 */
package com.weldatec.lazylist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.syrozo.utils.Constants;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.R;

import java.util.ArrayList;

public class ImagePreviewAdapter extends AbstactListAdapter {
	Context context = null;
	private final LayoutInflater mInflater;
	/**
	 * May be null, in which case thumbnails get no click listener.
	 */
	private onItemClick mItemClick = null;
	public ArrayList<ItemHolder> allData = new ArrayList<ItemHolder>();

	/**
	 * Type 4 selects the delete-style overlay; the value is also handed to the loader to pick the
	 * decode path.
	 */
	private int fileType = 0;
	ImageLoader mLoader = null;

	public ImagePreviewAdapter(Context context, ArrayList<ItemHolder> allData, int type, onItemClick mItemClick) {
		super(context);
		this.context = context;
		this.mItemClick = mItemClick;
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
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView_preview);
			holder.sel = (ImageView) convertView.findViewById(R.id.imageView_click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Selection is decided by selectedData.contains, so it depends on how ItemHolder entries
		// compare.
		boolean isChecked = Constants.selectedData.contains(allData.get(position));
		if (isChecked) {
			if (fileType == 4) {
				holder.sel.setImageResource(R.drawable.trans_del);
			} else {
				holder.sel.setImageResource(R.drawable.trans);
			}
			holder.sel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the overlay's layout space, so cells do not shift when selection
			// changes.
			holder.sel.setVisibility(View.INVISIBLE);
		}
		holder.icon.setImageResource(R.drawable.loading);
		// The placeholder stays until the thumbnail is loaded.
		Drawable thumb = mLoader.getDrawble(position);
		if (thumb != null)
			holder.icon.setImageDrawable(thumb);
		if (mItemClick != null) {
			// Set again on every bind, so a recycled cell reports its current position rather than
			// the one it was first built for.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemClick.OnItemChekced(allData.get(position), position);
				}
			});
		}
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
		public void OnItemChekced(ItemHolder mData, int position);
	}

	static class ViewHolder {
		ImageView icon,sel;
	}
}
