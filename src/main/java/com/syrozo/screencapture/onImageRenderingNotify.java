/*
 * Callback for a render's start, its failure and its output path.
 */
package com.syrozo.screencapture;

public interface onImageRenderingNotify
{
	void OnError(String type);
	void OnStart();
	void OnComplete(String path);
}
