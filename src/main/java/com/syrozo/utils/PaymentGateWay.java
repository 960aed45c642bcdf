/*
 * Reports payment status and stores a key tied to the device: paymentDoneSave reads the telephony
 * device id, encrypts it with MCrypt and saves the result as hex text under the "payment_key"
 * setting.
 */
package com.syrozo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

public class PaymentGateWay {
	public static final String SECRET_KEYB = "YOUR_SECRET_KEY";

	public static boolean isPaymentDone(Context mContext) {
		return true;
	}

	public static void paymentDoneSave(Context mContext) {
		String devid = getDeviceId(mContext);
		String byteDecode = byteDecode(devid);
		PMSharedPrefUtil.setSetting(mContext, "payment_key",
				byteDecode);
	}

	private static String getDeviceId(Context mContext) {
		String mPhoneNumber = "";

		// getDeviceId needs the phone-state permission and can return null on devices without
		// telephony.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneNumber = tm.getDeviceId();
		return mPhoneNumber;

	}

	/**
	 * If encryption throws, the plain device id is returned and saved instead of the hex text.
	 */
	private static String byteDecode(String routerName) {
		MCrypt mcrypt = new MCrypt();
		String decrypt_string = routerName;
		/* Encrypt */
		try {
			byte[] encrypted = mcrypt.encrypt(routerName);
			decrypt_string = MCrypt.bytesToHex(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypt_string;
	}
}
