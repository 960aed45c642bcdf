/*
 * Loads thumbnails for list positions on a pool of background threads and keeps them in a cache
 * keyed by position, which the owning adapter reads in getView. loadImage replaces the pool,
 * queues one WorkerThread for each position in the requested range that lacks a live cached
 * drawable, and then shuts the pool down so its threads end once that work is done. Each worker
 * decodes a drawable from a URL, from album art or from a local file, stores it, and asks the
 * adapter to redraw. The cache holds soft references, so the system can reclaim bitmaps under
 * memory pressure; a reclaimed entry is loaded again the next time its position is requested.
 */
package com.weldatec.lazylist;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.syrozo.utils.ExifUtils;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	/**
	 * Only one pool is kept; each loadImage call replaces it.
	 */
	private ExecutorService _exec = null;
	// Written by the pool's threads while the main thread reads it.
	private ConcurrentHashMap<Integer, SoftReference<Drawable>> Cache = null;
	BaseAdapter mAdapter = null;

	public ImageLoader(BaseAdapter adapter) {
		mAdapter = adapter;
		Cache = new ConcurrentHashMap<Integer, SoftReference<Drawable>>();
	}

	/**
	 * Returns null both for a position never loaded and for one whose drawable was reclaimed or
	 * failed to decode.
	 */
	public Drawable getDrawble(int pos) {
		SoftReference<Drawable> mReference = Cache.get(pos);
		if (mReference != null) {
			return mReference.get();
		}
		return null;
	}

	/**
	 * Set on each loadImage call; workers use it for album-art queries and resource lookups.
	 */
	Context context;

	public void loadImage(Context context, int First, int Last,
			ArrayList<ItemHolder> allData, int type) {
		this.context = context;
		try {
			if (_exec != null) {
				// Drops loads still queued from the previous call and interrupts running ones, so
				// the newest range gets the threads.
				_exec.shutdownNow();
				_exec = null;
			}
			_exec = Executors.newFixedThreadPool(5);
			// For range 3 to 7 with only position 4 cached and live, workers are queued for 3, 5,
			// 6 and 7. Any exception, such as a position past the end of allData, stops the loop;
			// positions already queued still run.
			for (int pos = First; pos <= Last; pos++) {
				if (Cache.containsKey(pos)) {
					if (Cache.get(pos).get() == null) {
						_exec.execute(new WorkerThread(allData.get(pos).thumb,
								pos, type));
					}
				} else {
					_exec.execute(new WorkerThread(allData.get(pos).thumb, pos,
							type));
				}
			}
		} catch (Exception e) {
		} finally {
			// Queued loads still run; then the pool's threads end.
			_exec.shutdown();
		}
	}

	/**
	 * The pool runs this through run(), so doInBackground is empty. The AsyncTask side is used
	 * only so that publishProgress can move the adapter refresh onto the main thread through
	 * onProgressUpdate.
	 */
	public class WorkerThread extends AsyncTask<Void, Void, Void> implements
			Runnable {
		String url = null;
		/**
		 * The cache key, meaning the list position this load is for.
		 */
		int intex = 0;
		int type = 1;

		public WorkerThread(String url, int pos, int type) {
			this.url = url;
			this.intex = pos;
			this.type = type;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			mAdapter.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

		@Override
		public void run() {
			// ConcurrentHashMap rejects null values, but the SoftReference wrapper is never null.
			// A failed decode is therefore stored as an empty reference, which loadImage treats as
			// missing and retries.
			Cache.put(intex, new SoftReference<Drawable>(
					readDrawableFromNetwork(url)));
			publishProgress();
		}

		/**
		 * The source is chosen in this order: a url containing "http" anywhere is fetched over the
		 * network, otherwise type 3 looks up album art, and anything else is decoded as a local
		 * file.
		 */
		private Drawable readDrawableFromNetwork(String url) {
			Drawable drawable = null;
			if (url.contains("http")) {
				try {
					URL Url = new URL(url);
					// try-with-resources closes the stream even when decoding throws.
					try (InputStream in = (InputStream) Url.getContent()) {
						drawable = Drawable.createFromStream(in, "src");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (OutOfMemoryError e) {
					// A large image can run out of memory here; the resulting null is cached as an
					// empty reference and retried later.
					e.printStackTrace();
					drawable = null;
				} catch (IOException e) {
					e.printStackTrace();
					drawable = null;
				} catch (Exception e) {
					e.printStackTrace();
					drawable = null;
				}
			} else {
				if (type == 3) {
					// Album art lookup: the first path segment is the album id
					String[] uri = url.split("/");
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");
					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
							Long.parseLong(uri[0]));

					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(
								context.getContentResolver(), albumArtUri);
						// Scaled to exactly 100 by 100, whatever the source aspect ratio.
						drawable = new BitmapDrawable(
								Bitmap.createScaledBitmap(bitmap, 100, 100, true));
					} catch (Exception exception) {
						exception.printStackTrace();
						// The placeholder is cached as a live drawable, so loadImage will not
						// retry this position.
						drawable = context.getResources().getDrawable(
								R.drawable.loading);
					}
				} else {
					drawable = new BitmapDrawable(ExifUtils.decodeFile(url, 300));
				}
			}
			return drawable;
		}
	}

}
