/*
 * A custom View that binds to a ViewPager by installing itself as the pager's page-change
 * listener, remembers the selected page and redraws the dots on each change. Events are then
 * passed on to the listener stored by setOnPageChangeListener. setViewPager must run before
 * setCurrentItem, which dereferences mViewPager.
 */
package com.syrozo.videotophotocreator.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per tutorial page; the current page's dot is filled, the others are outlined. It follows
 * the bound ViewPager and forwards page events to the listener set through setOnPageChangeListener.
 */
public class TutorialPageIndicator extends View implements TutorialIndicatorListner {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TutorialPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		// Each dot is half the view's height across, and dots sit four radii apart centre to
		// centre, so the row spans (4·count − 2) radii; left is the first centre once that span is
		// centred. Example: width 300, height 40 and three pages give radius 10 and span 100, with
		// centres at 110, 150 and 190.
		float radius = getHeight() / 4f;
		float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		setViewPager(view, view.getCurrentItem());
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		// Replaces whatever listener the pager had, so outside listeners must be registered
		// through setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
