/*
 * A process-wide singleton holding an audio path, a title, a player frame string and a movie
 * duration. Any caller of getInstance shares these values.
 */
package com.syrozo.screencapture;

public class DataHolder {

	private String mAudioPath = "";
	private String mTitle = "";
	private String mPlayerFrame = "";
	/**
	 * The duration starts at 0 and the strings start empty until the setters run.
	 */
	private long mMovieDuration = 0;

	public long getMovieDuration() {
		return mMovieDuration;
	}

	public void setMovieDuration(long mMovieDuration) {
		this.mMovieDuration = mMovieDuration;
	}

	public String getAudioPath() {
		return mAudioPath;
	}

	public void setAudioPath(String mAudioPath) {
		this.mAudioPath = mAudioPath;
	}

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

	private static DataHolder DATAHOLDER = null;

	/**
	 * Created lazily on first call, behind an unsynchronized null check.
	 */
	public static DataHolder getInstance() {
		if (DATAHOLDER == null)
			DATAHOLDER = new DataHolder();

		return DATAHOLDER;
	}

    public  String getPlayerFrame() {
        return mPlayerFrame;
    }

    public  void setPlayerFrame(String playerFrame) {
        this.mPlayerFrame = playerFrame;
    }
}
