/*
 * Settings screen that binds six checkboxes to stored preferences. Each box starts from its key
 * and writes back on every change, and the bottom button just closes the screen. Two keys are
 * stored inverted relative to their box: "quality" holds 0 when checked and 1 otherwise, and
 * "dont" holds the opposite of the box.
 */
package com.syrozo.videotophotocreator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

public class AppSettingActivity extends FullscreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayouts(R.layout.setting_app, "<< BACK");

		setTitle("Settings");
		
		findViewById(R.id.button_bottom).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		CheckBox chQ = (CheckBox) findViewById(R.id.checkBox_img_q);
		// The box is checked whenever the stored quality is anything but 1. Since 1 is the
		// default, it starts unchecked until something is saved.
		chQ.setChecked(PMSharedPrefUtil.getIntSetting(getApplicationContext(),
				"quality", 1) != 1 ? true : false);

		chQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked stores 0, and unchecked stores 1.
				PMSharedPrefUtil.setSetting(AppSettingActivity.this,
						"quality", isChecked ? 0 : 1);
			}
		});

		
		CheckBox chMem = (CheckBox) findViewById(R.id.checkBox_memo);
		// Memory checking defaults to off when nothing is stored yet.
		chMem.setChecked(PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "memory_check", false));

		chMem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PMSharedPrefUtil.setSetting(AppSettingActivity.this,
						"memory_check", isChecked);
			}
		});

		CheckBox chNot = (CheckBox) findViewById(R.id.checkBox_noti);
		// Notifications default to on, so this box starts checked until the user changes it.
		chNot.setChecked(PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "notif", true));

		chNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PMSharedPrefUtil.setSetting(AppSettingActivity.this, "notif",
						isChecked);
			}
		});

		CheckBox chLoop = (CheckBox) findViewById(R.id.checkBox_loop);
		// Loop defaults to off when nothing is stored yet.
		chLoop.setChecked(PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "loop", false));

		chLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PMSharedPrefUtil.setSetting(AppSettingActivity.this, "loop",
						isChecked);
			}
		});

		CheckBox chsug = (CheckBox) findViewById(R.id.checkBox_sug);
		// The box shows the negation of "dont", so with no stored value it starts checked.
		chsug.setChecked(PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "dont", false) ? false : true);

		chsug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the negation, so "dont" becomes true when the box is unchecked.
				PMSharedPrefUtil.setSetting(AppSettingActivity.this, "dont",
						!isChecked);
			}
		});

		
		CheckBox chshare = (CheckBox) findViewById(R.id.checkBox_share);
		// Sharing defaults to off when nothing is stored yet.
		chshare.setChecked(PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "sharefb", false));

		chshare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PMSharedPrefUtil.setSetting(AppSettingActivity.this,
						"sharefb", isChecked);
			}
		});
		
		
	}

}
