package com.syrozo.videotophotocreator.util;

/**
 * Callbacks from tutorial slides to their host. position is the index of the pressed slide.
 */
public interface TutorialTouchListner {
	
	/**
	 * Called when the slide is pressed.
	 */
	void onSlidePressed(int position);
	
	/**
	 * Called when the close button is pressed.
	 */
	void onCloseButtonPressed();
}
