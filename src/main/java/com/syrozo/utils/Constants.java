/*
 * Holds app-wide static state shared between screens: item counts and item lists keyed by folder
 * name, bitmaps for color effects and the current selection, plus codes for grid types and
 * activity requests.
 */
package com.syrozo.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	public static HashMap<String,Integer>mapFolderCount=new HashMap<>();
	public static HashMap<String,ArrayList<ItemHolder>>mapFolder=new HashMap<>();
	public static ArrayList<Bitmap>allColorEffectIndex=new ArrayList<>();
	public static final ArrayList<ItemHolder>selectedData=new ArrayList<>();
	public static final int GRID_FOLDER=0;
	public static final int GRID_IMAGE=1;
	public static final int GRID_PREVIEW=2;
	public static final int GRID_SOUND=3;
	public static final int GRID_SETTING=4;
	public static final int REQUEST_CODE_ADD_COLONY=1000;
	public static final int REQUEST_CODE_CHOOSE_Music=1212;
	public static final int REQUEST_CODE_CHOOSE_MUSIC_DEFAULT=1213;
	public static final int REQUEST_CODE_CHOOSE_OWN_LIST=1415;


	public static final String TUTORIAL_PAGE = "http://samplestudio.example/androiddata/pmctutorial/tutorial.html";

	public static final String SHOW_TUTORIAL = "show_tutorial";

	/**
	 * Resets shared state, but always leaves mapFolder as it is and keeps the effect bitmaps
	 * unless isCleanImages is true; for example, cleanAllData(false) empties only the counts and
	 * the selection.
	 */
	public static void cleanAllData(boolean isCleanImages){
		Constants.mapFolderCount.clear();
		if(isCleanImages){
			Constants.allColorEffectIndex.clear();
		}
		Constants.selectedData.clear();
	}
}
