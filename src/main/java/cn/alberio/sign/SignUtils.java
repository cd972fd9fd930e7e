/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding, using the key's UTF-8 bytes directly as the AES
 * key, and returns the ciphertext as Base64.
 */
package cn.alberio.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名：以 16 字节的 key 做 AES（ECB/PKCS5Padding）加密，结果为 Base64 文本
 */
public class SignUtils {

	public static String encode(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the Base64 output on a single line, with no inserted line breaks.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("sign failed", e);
		}
	}
}
