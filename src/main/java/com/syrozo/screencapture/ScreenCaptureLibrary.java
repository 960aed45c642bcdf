/*
 * Renders a list of images into an MP4 video, optionally merged with a trimmed audio track. The
 * constructor reads the frame size and output folder from preferences, then starts a background
 * task if the list is non-empty. That task draws each image onto a square canvas with a background
 * color, filter, optional text and optional watermark. It writes each canvas as numbered PNG
 * frames in a scratch folder, one file per frame count. ffmpeg then builds a video from the
 * frames, trims the audio and merges the two. The result path or an error is passed to the notify
 * callback on the main thread.
 */
package com.syrozo.screencapture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrozo.BitmapUtils.BitmapHelper;
import com.syrozo.utils.ExifUtils;
import com.syrozo.utils.ImageFilters;
import com.syrozo.utils.ItemHolder;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ScreenCaptureLibrary
{
	/**
	 * Receives OnError or OnComplete after rendering; when null the result is dropped.
	 */
	private onImageRenderingNotify mImageRenderingNotify = null;
	private static final String LOGTAG = "ARCADIOTAG";
	/**
	 * Scratch folder for PNG frames and the trimmed audio; it is wiped before and after each
	 * render.
	 */
	public static final String TEMPFOLDER = Environment.getExternalStorageDirectory().getPath()+"/video_v1/";
	/**
	 * The constructor replaces this default output folder with the "folder" preference plus a
	 * trailing slash.
	 */
	private String mTempfile = Environment.getExternalStorageDirectory().getPath()+"/video_v1crt/";
	public static String FOLDER_IMAGE_SELECT = "video_v1temp";
	public static final File FOLDER_SELECTED_IMAGES = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_IMAGE_SELECT);
	private Context mContext = null;
	private String fileName = "";
	int mSelectedFilterIndex = -1;
	/**
	 * Five-digit padding matches the img_%05d.png pattern ffmpeg reads, e.g. frame 7 is written as
	 * img_00007.png.
	 */
	NumberFormat fileCountFormatter = new DecimalFormat("00000");
	/**
	 * Next frame number; it keeps counting across all images of one render, so the frames stay
	 * consecutive.
	 */
	int fileCount = 0;
	/**
	 * Square canvas size in pixels, set from the quality preference.
	 */
	int width = 300,height= 300;
	ArrayList<ImageProperty> myList;
	String formattedFileCount;
	Paint mPaint;
	String vkLogPath = null;
	String movieDuration;
	String audioPath;
	private String mTrimmingTime;
	private boolean isWaterMark;
	private File mTempFile;
	/**
	 * Rendering starts inside the constructor, so every field the task reads is set before
	 * processStart; with a null or empty list no task runs and no callback fires.
	 */
	public ScreenCaptureLibrary(int screenWidth, int screenHeight, ArrayList<ImageProperty> list, Context context,String movieDuration, String audioPath, String fileName,onImageRenderingNotify mImageRenderingNotify,String trimmingTime,int filterIndex,boolean isWaterMark)
	{
		mTrimmingTime = trimmingTime;
		this.fileName = fileName;//filenName without extension
		this.isWaterMark = isWaterMark;
		this.mSelectedFilterIndex = filterIndex;

		mTempfile  = PMSharedPrefUtil.getSetting(context, "folder", PMSharedPrefUtil.DEFAULT_PATH)+"/";
		int quality = PMSharedPrefUtil.getIntSetting(context, "quality", 1);
		// Quality 0 gives 500x500, 2 gives 200x200, and 1 or any other value gives 300x300.
		switch (quality) {
			case 0:
				width = 500;
				height = 500;
				break;
			case 1:
				width = 300;
				height = 300;
				break;
			case 2:
				width = 200;
				height = 200;
				break;
			default:
				width = 300;
				height = 300;
				break;
		}



		this.mImageRenderingNotify = mImageRenderingNotify;
		myList = list;
		mContext = context;
		this.movieDuration = movieDuration;
		this.audioPath = audioPath;
			if(myList!=null && myList.size()!=0)
			{
				mTempFile = new File(mTempfile);
		    	mTempFile.mkdirs();
				setPaintProperty();	
					processStart();
			}
		
	}

	/**
	 * Each call starts a new task; all tasks share fileCount and the scratch folder.
	 */
	public void processStart()
	{
		ProcessVideoFromImages prc = new ProcessVideoFromImages();
		prc.execute();
	}

	private void setPaintProperty()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(20);
		mPaint.setTextScaleX(1f);
	
	}
	
	/**
	 * Runs the steps frames, video, trim and merge off the main thread behind a cancellable
	 * progress dialog.
	 */
	private class ProcessVideoFromImages extends AsyncTask<Void, Integer, String>
	{

		private ProgressDialog mProgressDialog;

		
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			
			mProgressDialog.setCancelable(false);
			mProgressDialog.setTitle("Please wait...");
			mProgressDialog.setMessage("Video Rendering....");
			mProgressDialog.setMax(100);
			// Cancel dismisses the dialog and cancels the task; doInBackground checks isCancelled
			// between images and before each ffmpeg run, so the current step finishes first.
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
			{
			      public void onClick(DialogInterface dialog, int which) 
			      {
			            dialog.dismiss();
			            ProcessVideoFromImages.this.cancel(true);
			      }
			});
			mProgressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... arg0)
		{
			String ffmpegCommand[] = null;
			String path = null;
			
			// Removes frames left by an earlier render, so they don't end up in the new video.
			deleteTempRecursive(TEMPFOLDER); // Clear the previous one if needed
			vkLogPath = mTempfile + "vk.log";
			GeneralUtils.copyFileToFolder(vkLogPath, mTempfile);
			// The context is cast to Activity here, so only an Activity context works.
			GeneralUtils.copyLicenseFromAssetsToSDIfNeeded((Activity)mContext, mTempfile);// copy the license file if needed
			
			if(myList!=null && myList.size()!=0)
			{
				for (ImageProperty imageProperty : myList)
				{
					// A cancelled render stops here, and no ffmpeg run starts after it.
					if(isCancelled())
						return null;
					createImageFromBitmap(imageProperty.mPath, imageProperty.mFrame,imageProperty.itemHolder);
					// Adds this image's frame count to the current value; the dialog's maximum is
					// 100.
					publishProgress(mProgressDialog.getProgress()+imageProperty.mFrame);
				}
				
				 	ffmpegCommand = ImageToVideoCommands(fileName,new File(audioPath).exists()?audioPath:"");
				 	ffmpegCommandRunX(ffmpegCommand);
				 	// Adds 30 percent of the current progress, e.g. 50 becomes 65.
				 	publishProgress(mProgressDialog.getProgress()+((mProgressDialog.getProgress()*30)/100));
				// Without an audio file, no trimming or merge is done and the silent video path is
				// returned.
				if(new File(audioPath).exists())	
				{	
					ffmpegCommand = trimMedia();
					ffmpegCommandRunX(ffmpegCommand);
					
					publishProgress(mProgressDialog.getProgress()+((mProgressDialog.getProgress()*10)/100));
					
					// Points audioPath at the trimmed copy in TEMPFOLDER, which keeps the source's
					// extension as given by Util.getFileExt; addAudio reads this path.
					audioPath = TEMPFOLDER + "temp." + Util.getFileExt(audioPath);
		
					// If trimming produced no file, the silent video is returned.
					if(new File(audioPath).exists())
					{
						 path = mTempfile + fileName + "_au.mp4";
						ffmpegCommand = addAudio(fileName);
						// The silent video is removed only once the merge has made the audio version;
						// if the merge fails, the silent video is returned instead.
						if(ffmpegCommandRunX(ffmpegCommand))
							new File(mTempfile + fileName + ".mp4").delete();
						else
							path = mTempfile + fileName + ".mp4";

						publishProgress(100);
						deleteTempRecursive(TEMPFOLDER); // delete temp folder
						return path;
					} else {
						deleteTempRecursive(TEMPFOLDER); // delete temp folder
						return mTempfile + fileName + ".mp4";
					}
				} else {
					deleteTempRecursive(TEMPFOLDER); // delete temp folder
					return mTempfile + fileName + ".mp4";
				}
				
			}
			// Null leads onPostExecute to call OnError("").
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// A cancelled task never reaches here, because AsyncTask calls onCancelled instead, so
			// the callback gets nothing.
			if(result== null)
			{
				
				if(mImageRenderingNotify!= null)
					mImageRenderingNotify.OnError("");
			}
			else
			{
				if(mImageRenderingNotify!= null)
					mImageRenderingNotify.OnComplete(result);
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the new absolute progress, not an increment.
			mProgressDialog.setProgress(values[0]);
		}
		
		@SuppressWarnings("unused")
		private void ffmpegCommandRunSimple(String[] ffmpegCommand) {
			Process ffmpegProcess = null;
			try {
				ProcessBuilder procBuilder = new ProcessBuilder(ffmpegCommand);
				procBuilder.redirectErrorStream(true);
				ffmpegProcess = procBuilder.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
				
				Log.v(LOGTAG,"***Starting FFMPEG***");
				String line;
				while ((line = reader.readLine()) != null) {
					if(!isCancelled())
					{
						publishProgress(mProgressDialog.getProgress()+10);
						Log.v(LOGTAG,"***" + line + "***");
					}
					else
					{
						Log.w(LOGTAG,"***  Cancelled  ***");
						break;
					}
				}
				Log.v(LOGTAG,"***Ending FFMPEG***");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (ffmpegProcess != null) {
				ffmpegProcess.destroy();
			}
		}
		
		/**
		 * Failures are logged and give false, as does a cancelled render, which runs nothing.
		 */
		private boolean ffmpegCommandRunX(String[] ffmpegCommand) {
			if(isCancelled())
				return false;
			// A new LoadJNI is made for each command, with TEMPFOLDER passed as its folder
			// argument.
			LoadJNI vk = new LoadJNI();
			try {
				vk.run(ffmpegCommand, TEMPFOLDER, mContext);
				return true;
			} catch (Throwable e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
				return false;
			}
		}

	}
	
	/**
	 * Builds one canvas-sized frame for the image and writes it totalFramePer times. If building
	 * the frame fails, including the text overlay, this image adds no frames and fileCount stays
	 * unchanged.
	 */
	public void createImageFromBitmap(String path,int totalFramePer, ItemHolder itemHolder)
	{
		File fol = new File(TEMPFOLDER);
		if(!fol.exists())
		{
			fol.mkdirs();
		}
		
		Bitmap myBitmap = null;
		try 
		{
			myBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			Canvas cnv = new Canvas(myBitmap);
			// Background color comes from the "color" preference; 0 (fully transparent) is used
			// when it is unset.
			cnv.drawColor(PMSharedPrefUtil.getIntSetting(mContext,"color",0));
			// The image is scaled to fit the canvas, rotated per its EXIF data, filtered, then
			// centered. For example, a 300x200 picture on a 300x300 canvas is drawn at (0,50).
			Bitmap picture = ImageFilters.processFilter(ExifUtils.rotateBitmap(path, BitmapHelper.scaleBitmap(path, myBitmap.getWidth(), myBitmap.getHeight())), mSelectedFilterIndex);
			cnv.drawBitmap(picture, (myBitmap.getWidth()-picture.getWidth())/2, (myBitmap.getHeight()-picture.getHeight())/2, null);
			try {
				if(itemHolder.textData.trim().length()>0)
				{
					LinearLayout layout = new LinearLayout(mContext);
					TextView tv = new TextView(mContext);
					tv.setVisibility(View.VISIBLE);
					// The view spans the whole canvas, so its gravity places the text within the
					// frame.
					tv.setLayoutParams(new ViewGroup.LayoutParams(width,height));
					tv.setText(itemHolder.textData);
					// Half the stored text size is used.
					tv.setTextSize(itemHolder.textSize/2);
					tv.setTextColor(itemHolder.textColor);
					switch (itemHolder.textGravity) {
					case 0:
						tv.setGravity(Gravity.LEFT);
						break;
					case 1:
						tv.setGravity(Gravity.CENTER);
						break;
					case 2:
						tv.setGravity(Gravity.RIGHT);
						break;
					default:
						break;
					}

					// With no font picked (textFont is ""), the default typeface stays, as in the editor.
					if(itemHolder.textFont.length()>0)
						tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(),itemHolder.textFont));
					layout.addView(tv);
					// The layout is never attached to a window, so it is measured and laid out by
					// hand before being drawn to a bitmap.
					layout.measure(width, height);
					layout.layout(0, 0, width, height);
					cnv.drawBitmap(Util.loadBitmapFromView(layout), 0, 0, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			//watermark
			if(isWaterMark)
			{
				// Starts at the horizontal center, with its baseline 20 px above the bottom, in
				// the white 20 px paint from setPaintProperty.
				cnv.drawText("@SampleStudio", width/2, height-20, mPaint);
			}
		} catch (Exception e)
		{
				e.printStackTrace();
				return;
		}
		try 
		{
			for (int i = 0; i < totalFramePer; i++) 
			{
				formattedFileCount = fileCountFormatter.format(fileCount);
				String filename = "img_"+formattedFileCount+".png";
				// A frame that could not be written leaves its number to the next one, so no gap
				// is left in the sequence.
				if(saveBitmap(TEMPFOLDER+filename, myBitmap))
					fileCount++;
			}
			// The bitmap is recycled only after every copy is written.
			myBitmap.recycle();
			System.gc();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when compression succeeds; PNG is lossless, so the quality value 90 has no
	 * effect. The stream is closed in finally whether or not writing worked.
	 */
	private boolean saveBitmap(String filePath,Bitmap myBitmap)
	 {

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filePath);
				return myBitmap.compress(Bitmap.CompressFormat.PNG,90, out);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if(out!=null)
					{
						out.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	/**
	 * Copies in 1 KB chunks and overwrites toFile; try-with-resources closes both streams even on
	 * error.
	 */
	public void copyFiles(File fromFile, File toFile) throws IOException
	{
		try (InputStream in = new FileInputStream(fromFile);
	    OutputStream out = new FileOutputStream(toFile)) {

	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
		}
	}

	/**
	 * mTrimmingTime must be "start/duration", e.g. "5/30" gives -ss 5 -t 30; without a slash the
	 * split index throws. The audio is stream-copied to temp.<ext> in TEMPFOLDER.
	 */
	private String[] trimMedia()
	{
		String[] commandStr = {getlib(),"-y","-i",audioPath,"-strict","experimental","-acodec","copy","-ss",mTrimmingTime.split("/")[0],"-t",mTrimmingTime.split("/")[1],TEMPFOLDER+"temp."+Util.getFileExt(audioPath)};
		return commandStr;
	}
	
	private String[] ImageToVideoCommands(String filname,String audioPath)
	{
		// The video takes the caller's name plus .mp4 in the output folder; addAudio and
		// doInBackground rebuild this same path.
		String outFile = mTempfile + filname + ".mp4";
		// One second per frame at input. Output is mpeg4 at 320x240, whatever frame size was
		// chosen. An argument list, as in addAudio, so a name with spaces stays one argument.
		String[] data = {getlib(),"-y","-r","1","-i",TEMPFOLDER+"img_%05d.png","-strict","experimental","-ar","44100","-ac","2","-ab","256k","-b","2097152","-ar","22050","-vcodec","mpeg4","-b","2097152","-s","320x240",outFile};
		
		return data;
	}
	
	/**
	 * Executable name placed first in every command array.
	 */
	private String getlib(){
		return "ffmpeg";
	}
/**
 * Merges the silent video with the current audioPath, which doInBackground first points at the
 * trimmed file. -shortest ends the output with the shorter input, written as <name>_au.mp4.
 */
private String[] addAudio(String filaName)
{
	String inFile = mTempfile+filaName+".mp4";
	String outFileAudio = mTempfile+filaName+"_au.mp4";
	String[] adioCommand = {getlib(),"-y","-i",inFile, "-i", audioPath,"-strict","experimental","-s", "320x240", "-r", "30", "-b", "15496k", "-vcodec", "mpeg4",  "-ab","48000", "-ac", "2", "-ar", "22050","-shortest",outFileAudio};
	return adioCommand;
}

	/**
	 * deletes all files in the given parent dir. Does not delete files in subdirs.
	 * @param parentDir - the parent dir, files in this dir will be deleted.
	 */
	public static void deleteListFiles( File parentDir)
	{
		// A null listing, for a missing path or a non-directory, deletes nothing; failed deletes
		// are ignored.
		File[] files = parentDir.listFiles();
		if(files != null) 
		{
			for(File f: files)
			{
				if(!f.isDirectory())
				{
					f.delete();
				}
			}
		}

	}
	
	/**
	 * deletes the direct children of the given directory, then the directory itself
	 * @param fileOrDirectory - what - will be deleted
	 */
	public static void deleteTempRecursive( String fileOrDirectory)
	{
		// When the path is not a directory, only parent.delete runs, so a plain file is removed as
		// well. A non-empty subdirectory cannot be deleted, which leaves the parent in place too.
		File parent = new File(fileOrDirectory);
		if (parent.isDirectory())
		for(File child : parent.listFiles()) {
			// rename before deleting so the old name can be reused at once
			File from = new File(child.getAbsolutePath());
			// The current millisecond count is appended to the full path to form the temporary
			// name.
			File to = new File(from + String.valueOf(System.currentTimeMillis()));
			from.renameTo(to);
			to.delete();
		}

		parent.delete();
	}

}
