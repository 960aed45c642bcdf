/*
 * Bridges an AbsListView's scroll state to an AbstactListAdapter. Any state but idle marks the
 * adapter as scrolling; reaching idle clears that flag and then hands the list to scrollIdle.
 */
package com.weldatec.lazylist;

import android.widget.AbsListView;

public class ListAdapterScrollListener implements AbsListView.OnScrollListener {

	private final AbstactListAdapter mAdapter;

	public ListAdapterScrollListener(AbstactListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean idle = scrollState == SCROLL_STATE_IDLE;
		mAdapter.setScrollStatus(!idle);
		if (idle)
			mAdapter.scrollIdle(view);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
