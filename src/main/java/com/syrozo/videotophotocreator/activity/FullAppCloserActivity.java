/*
 * An activity that finishes immediately on creation, so starting it shows no screen of its own.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.Activity;
import android.os.Bundle;

public class FullAppCloserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
