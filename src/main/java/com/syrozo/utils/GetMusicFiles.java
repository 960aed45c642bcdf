/*
 * Groups MusicObject entries into maps by album, by artist or by containing folder, and builds a
 * MediaStore cursor that merges external and internal audio. listSearchBy chooses a grouping from
 * a SEARCH_ code and returns it as an Object: the flat list, a map from group name to entries, or
 * null for an unknown code. allMusicFiles starts empty, and the getter returns the list itself, so
 * callers that change it change what every grouping sees. deleteObject also removes from it.
 */
package com.syrozo.utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMusicFiles {

	private boolean mShowAll;
	private onTaskNotify mTaskNotify=null;
	public static final int SEARCH_BY_PLAYLIST=0;
	public static final int SEARCH_BY_ALBUM=1;
	public static final int SEARCH_BY_ARTIST=2;
	public static final int SEARCH_BY_FOLDER=3;
	public static final int SEARCH_OWN_FOLDER=4;
	
	private  ArrayList<MusicObject>allMusicFiles=new ArrayList<>();
	Activity context = null;
	public GetMusicFiles(Activity context,onTaskNotify mTaskNotify) {
		this.context = context;
		this.mTaskNotify=mTaskNotify;
	}
	
	public ArrayList<MusicObject> getAllMusicFiles(){
		return allMusicFiles;
	}
	/**
	 * Callers must cast by code: SEARCH_BY_PLAYLIST gives the ArrayList, and every other known
	 * code gives a HashMap.
	 */
	public Object listSearchBy(int listType){
		Object obj=null;
		switch (listType) {
		case SEARCH_BY_PLAYLIST:
			obj=getAllMusicFiles();
			break;
		case SEARCH_BY_ALBUM:
			obj=getAllListByAlbum();
			break;
		case SEARCH_BY_ARTIST:
			obj=getAllListByArtist();
			break;
			case SEARCH_BY_FOLDER:
				obj=getAllListByFolder();
				break;
			case SEARCH_OWN_FOLDER:
				obj=getAllListByArtist("samplestudio");
				break;
		}
		return obj;
	}
	/**
	 * Keeps only entries whose artist equals artistName exactly, case included, and calls equals
	 * on each entry's artistName, so that value must not be null.
	 */
	public HashMap<String, ArrayList<MusicObject>> getAllListByArtist(String artistName) {
		HashMap<String, ArrayList<MusicObject>>data=new HashMap<>();
		for (MusicObject mobj : allMusicFiles) {
			if(mobj.artistName.equals(artistName)){
				// grouped by the name of the containing folder
				String[]spliter=mobj.songPath.split("/");
				if(!data.containsKey(spliter[spliter.length-2])){
					data.put(spliter[spliter.length-2], new ArrayList<MusicObject>());
				}
				data.get(spliter[spliter.length-2]).add(mobj);
			}
			
		}
		return data;
	}
	public HashMap<String, ArrayList<MusicObject>> getAllListByArtist() {
		HashMap<String, ArrayList<MusicObject>>data=new HashMap<>();
		for (MusicObject mobj : allMusicFiles) {

			// HashMap accepts a null key, so entries whose artistName is null end up in one group
			// together.
			if(!data.containsKey(mobj.artistName)){
				data.put(mobj.artistName, new ArrayList<MusicObject>());
			}
			data.get(mobj.artistName).add(mobj);
		}
		return data;
	}
	public HashMap<String, ArrayList<MusicObject>> getAllListByAlbum() {
		HashMap<String, ArrayList<MusicObject>>data=new HashMap<>();
		for (MusicObject mobj : allMusicFiles) {

			if(!data.containsKey(mobj.albumName)){
				data.put(mobj.albumName, new ArrayList<MusicObject>());
			}
			data.get(mobj.albumName).add(mobj);
		}
		return data;
	}
	public HashMap<String, ArrayList<MusicObject>> getAllListByFolder() {
		HashMap<String, ArrayList<MusicObject>>data=new HashMap<>();
		for (MusicObject mobj : allMusicFiles) {
			// The second-to-last path segment is the parent folder; for example,
			// /sdcard/Music/Rock/a.mp3 gives Rock. A path with no slash yields one segment, and
			// indexing it at -1 throws.
			String[]spliter=mobj.songPath.split("/");
			if(!data.containsKey(spliter[spliter.length-2])){
				data.put(spliter[spliter.length-2], new ArrayList<MusicObject>());
			}
			data.get(spliter[spliter.length-2]).add(mobj);
		}
		return data;
	}

	/**
	 * With no selection, only audio longer than 10000 ms (10 s) is listed. The returned
	 * MergeCursor lists external rows first, then internal rows, each sorted longest first.
	 * startManagingCursor ties the cursor's lifecycle to the activity.
	 */
	public Cursor createCursor(Activity activity, String selection) {
		mShowAll = false;
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (selection == null || selection.length() == 0) {
			selection = MediaStore.Audio.Media.DURATION + " >10000";
		}
		String[] selectionArgs_array = selectionArgs
				.toArray(new String[selectionArgs.size()]);

		getExternalAudioCursor(activity, selection, selectionArgs_array);
		getInternalAudioCursor(activity, selection, selectionArgs_array);

		Cursor c = new MergeCursor(new Cursor[] {
				getExternalAudioCursor(activity, selection,
						selectionArgs_array),
				getInternalAudioCursor(activity, selection, selectionArgs_array) });
		activity.startManagingCursor(c);
		return c;

	}

	/**
	 * Matches EXTERNAL_COLUMNS except for the last entry, which is the quoted internal content URI
	 * instead of the external one.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[] {

	MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
			MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.DURATION,

	"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",

	};

	private static final String[] EXTERNAL_COLUMNS = new String[] {

	MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
			MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.DURATION,

	"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",

	};

	private Cursor getInternalAudioCursor(Activity activity, String selection,
			String[] selectionArgs_array) {

		return activity.managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,

		INTERNAL_COLUMNS, selection, selectionArgs_array,
				MediaStore.Audio.Media.DURATION + " DESC");
	}

	private Cursor getExternalAudioCursor(Activity activity, String selection,
			String[] selectionArgs_array) {

		return activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,

		EXTERNAL_COLUMNS, selection, selectionArgs_array,
				MediaStore.Audio.Media.DURATION+" DESC ");
	}

	/**
	 * Thumbnail lookup; always returns null.
	 */
	private Uri loadThumb(String videoId, Activity context) {

		return null;

	}
	public void deleteObject(MusicObject object) {
		allMusicFiles.remove(object);
	}

	public interface onTaskNotify{
		public void onRunningNotify();
		public void onPostNotify();
		public void onCancelNotify();
		public void onPreNotify();
	}
}
