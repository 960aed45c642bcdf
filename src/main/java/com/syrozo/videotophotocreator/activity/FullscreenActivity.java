package com.syrozo.videotophotocreator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrozo.videotophotocreator.R;

/**
 * Base of the app's screens: the screen's layout above a bottom button and an ad banner, the action
 * bar in mActionBar and the interstitial in interstitial.
 */
public class FullscreenActivity extends Activity {

	protected ActionBar mActionBar;
	protected AdControllerPanel interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();
		interstitial = new AdControllerPanel();
		showFullScreenAdd();
	}

	/**
	 * Shows layout inside the base layout, bottomText on the bottom button, and the banner.
	 */
	public void setLayouts(int layout, String bottomText) {
		setContentView(R.layout.activity_fullscreen);
		getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.fullscreen_content));
		((Button) findViewById(R.id.button_bottom)).setText(bottomText);
		interstitial.LoadBanner(this, (LinearLayout) findViewById(R.id.ad_panel));
	}

	/**
	 * Loads the next interstitial.
	 */
	public void showFullScreenAdd() {
		interstitial.LoadFullScreenAddClass(this);
	}

	public void OnAppClose() {
		finish();
	}

	public void errorDialog(String title, String message) {
		showMessage(title, message).setPositiveButton("OK", null).show();
	}

	public AlertDialog.Builder showMessage(String title, String message) {
		return new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setTitle(title).setMessage(message);
	}

	/**
	 * Shows layout in a dialog at the bottom of the screen: a window of width by height holding the
	 * layout at contentWidth by contentHeight (-1 is MATCH_PARENT).
	 */
	public Dialog showBottomDialog(int layout, int width, int height, int contentWidth, int contentHeight) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getLayoutInflater().inflate(layout, null), new ViewGroup.LayoutParams(contentWidth, contentHeight));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(width, height);
		dialog.show();
		return dialog;
	}
}
