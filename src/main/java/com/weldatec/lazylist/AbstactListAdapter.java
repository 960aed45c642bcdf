package com.weldatec.lazylist;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A list adapter told by ListAdapterScrollListener when its list scrolls and comes to rest.
 */
public abstract class AbstactListAdapter extends BaseAdapter {

	public AbstactListAdapter(Context context) {
	}

	public abstract void setScrollStatus(boolean isScrolling);

	/**
	 * Called when the list comes to rest, to load the rows now visible.
	 */
	public abstract void scrollIdle(AbsListView view);
}
