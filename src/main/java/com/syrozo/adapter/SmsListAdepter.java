/*
 * Binds a list of RootDataobj entries to rows built from layout_list_tem. Each row shows the name,
 * an info line only when info is non-blank, a video thumbnail made from the entry's URL, and a
 * checkbox that is visible only for selected entries.
 */
package com.syrozo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrozo.videotophotocreator.R;
import com.weldatec.lazylist.AbstactListAdapter;

import java.util.ArrayList;

public class SmsListAdepter extends AbstactListAdapter
{
	Context context;
	ArrayList<RootDataobj> list;

	public SmsListAdepter(Context context, ArrayList<RootDataobj> videos)
	{
		super(context);
		this.context = context;
        this.list = videos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		// A recycled row is reused as is, so every field below must be reset on each bind.
		if (v == null)
		{
			LayoutInflater vi;
			vi = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.layout_list_tem, null);
		}

        RootDataobj video = this.list.get(position);

		TextView textName = (TextView) v.findViewById(R.id.textView_name);

		textName.setText(video.name);

        TextView textInfo = (TextView) v.findViewById(R.id.textView_info);

        // Whitespace-only info counts as empty. GONE removes the line's space, and the VISIBLE
        // branch undoes that on recycled rows.
        if(video.info.trim().length() == 0) {
            textInfo.setVisibility(View.GONE);
        } else {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(video.info);
        }

        ImageView imageViewPlay = (ImageView) v.findViewById(R.id.imageView_play);

        // The thumbnail is decoded from the video path on every bind, with no caching. It is null
        // when no frame can be extracted, which leaves the image empty.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Video.Thumbnails.MINI_KIND);

        imageViewPlay.setImageBitmap(thumb);

        ((CheckBox) v.findViewById(R.id.chk_item)).setOnTouchListener(null);

        (v.findViewById(R.id.chk_item)).setVisibility(video.isSelected ? View.VISIBLE : View.INVISIBLE);


		return v;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Scroll notifications from the base adapter have no effect on this adapter.
	 */
	@Override
	public void setScrollStatus(boolean isScrolling) {

	}

	@Override
	public void scrollIdle(AbsListView view) {

	}

}
