/*
 * Holds one item's path and thumbnail, an optional file count, and text overlay settings whose
 * defaults are size 16, red color and gravity 1.
 */
package com.syrozo.utils;

import android.graphics.Color;

public class ItemHolder {
	public String path="";
	public String thumb="";
	public int frm=2;
	public int totalFile=0;
	public int textGravity=1;
	public String textFont="";
	public String textData="";
	public int textSize=16;
	public int textColor=Color.RED;
	public ItemHolder(String path,String thumb){
		this.path=path;
		this.thumb=thumb;
	}
	public ItemHolder(String path,String thumb,int tf){
		this.path=path;
		this.thumb=thumb;
		totalFile=tf;
	}
	

}
