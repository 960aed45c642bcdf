/*
 * encrypt derives the key from the secret on each call and returns raw cipher bytes; bytesToHex
 * turns such bytes into lowercase hex text.
 */
package com.syrozo.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over a text, keyed by PaymentGateWay.SECRET_KEYB (hashed to AES-128's 16 bytes).
 */
public class MCrypt {

	public byte[] encrypt(String text) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(PaymentGateWay.SECRET_KEYB.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
