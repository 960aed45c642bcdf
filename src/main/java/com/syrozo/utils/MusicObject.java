/*
 * Describes one audio file by URI, title, artist, album and path. fileSize is computed once from
 * songPath in the constructor through Util.getFileSize, so later changes to songPath don't update
 * it.
 */
package com.syrozo.utils;

import android.net.Uri;

public class MusicObject {
	public Uri songUri = null;
	public String songName = "";
	public String folderPath = "";
	public long fileSize = 0;
	public String songUrl ="";
	public String songPath="";
	public String artistName ="";
	public String albumName ="";
	public MusicObject(Uri songId, String songName, String artistName,String albumName,String songPath){
		this.songUri=songId;
		this.songName=songName;
		this.artistName=artistName;
		this.albumName=albumName;
		this.songPath=songPath;
		this.fileSize = Util.getFileSize(songPath);
	}
	@Override
	public String toString() {
		return "MusicObject [songName=" + songName + ", artistName="
				+ artistName + ", albumName=" + albumName + "]";
	}
	
}
