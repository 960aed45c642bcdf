/* Stand-in for DevSmart's HorizontalListView (com.devsmart.android.ui): the adapter's views in one horizontally scrolling row. */
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private AdapterView.OnItemClickListener mOnItemClicked;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(final ListAdapter adapter) {
        mRow.removeAllViews();
        // Rows are built once here; unlike DevSmart's view, later adapter changes are ignored.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, mRow);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets null as its parent, where DevSmart's passes the list.
                    if (mOnItemClicked != null)
                        mOnItemClicked.onItemClick(null, child, position, adapter.getItemId(position));
                }
            });
            mRow.addView(child);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClicked = listener;
    }
}
