/*
 * Turns a password into a fixed-length 16-character lowercase hex string from its MD5 digest.
 */
package com.bravelio.szt.plugins.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：登录、注册、改密时以此代替明文发送
 */
public class SwapCode {

	/**
	 * MD5 摘要的前后两半逐字节异或，结果为 16 位小写十六进制
	 */
	public static String MD5_XOR(String str) {
		byte[] digest;
		try {
			// UTF-8 is fixed so the same password gives the same bytes on every device.
			digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is treated as impossible and
			// made unchecked.
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Byte i is XORed with byte i+8, folding 16 digest bytes into 8. The & 0xff stops
			// negative bytes from printing as "ffffff..".
			sb.append(String.format("%02x", (digest[i] ^ digest[i + 8]) & 0xff));
		}
		return sb.toString();
	}
}
