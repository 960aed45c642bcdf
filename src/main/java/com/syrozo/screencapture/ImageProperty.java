/*
 * Pairs an image path with an index, a frame value and an ItemHolder, all set through the one
 * constructor.
 */
package com.syrozo.screencapture;

import com.syrozo.utils.ItemHolder;

public class ImageProperty {

	public String mPath = "";
    ItemHolder itemHolder = null;
	public int mIndex = 0;
	public int mFrame = 20;
	public ImageProperty(String mPath, int index, int frame, ItemHolder itemHolder) {
		this.mPath = mPath;
		this.mIndex = index;
		this.mFrame = frame;
        this.itemHolder = itemHolder;
	}
}
