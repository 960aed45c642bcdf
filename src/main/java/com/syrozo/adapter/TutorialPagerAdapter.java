/*
 * Supplies tutorial pages, one per image path, each showing the image scaled to the device width
 * and a close button that only the last page displays. Taps on the image and on the close button
 * go to the TutorialTouchListner, with the page position or with no argument. instantiateItem
 * inflates and adds a fresh page, and destroyItem removes it. The page view itself serves as the
 * key object that isViewFromObject compares.
 */
package com.syrozo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.TutorialTouchListner;

public class TutorialPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private TutorialTouchListner mListner;
    private String[] mImageResource;
    private int mImageWidth;

    private boolean mIsShowTutorialButtonPressed = false;

    public TutorialPagerAdapter(Context context, String[] resource, TutorialTouchListner listner, boolean isShowTutorialButtonPressed) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListner = listner;
        mImageResource = resource;
        // The device width is read once, here, and reused for every page.
        mImageWidth = Util.getDeviceWidth(context);

        mIsShowTutorialButtonPressed = isShowTutorialButtonPressed;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        return mImageResource != null ? mImageResource.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the inflated view itself as the key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View layoutView = mInflater.inflate(R.layout.layout_pager_tutorial, null);
        ImageView imageView = (ImageView) layoutView.findViewById(R.id.imageViewPager);
        imageView.setImageBitmap(null);
        // The bitmap is produced anew each time a page is instantiated.
        Bitmap thumb = Util.getScaledBitmap(mContext, mImageResource[position], mImageWidth);

        imageView.setImageBitmap(thumb);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is captured, so each page reports its own index.
                mListner.onSlidePressed(position);
            }
        });

        Button closeButton = (Button) layoutView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListner.onCloseButtonPressed();
            }
        });
        // Only the last page shows the close button
        if((position+1) != mImageResource.length) {
            // With four paths, positions 0 to 2 hide the button, and position 3 shows it because
            // 3+1 equals the length. INVISIBLE still keeps its layout space.
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // The page must be attached to the container before it is returned; destroyItem later
        // removes this same view.
        container.addView(layoutView);
        return layoutView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
