package cn.alberio.protocol.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 报文字节工具：拼接、编码转换、整数与字节互转。
 * 整数转换的 boolean 参数为 true 时低字节在前，false 时高字节在前（网络字节序）。
 */
public class ByteUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * 按顺序拼接，null 的部分跳过
	 */
	public static byte[] merge(byte[]... parts) {
		int len = 0;
		for (byte[] part : parts) {
			if (part != null) {
				len += part.length;
			}
		}
		byte[] result = new byte[len];
		int pos = 0;
		for (byte[] part : parts) {
			if (part != null) {
				System.arraycopy(part, 0, result, pos, part.length);
				pos += part.length;
			}
		}
		return result;
	}

	/**
	 * 十六进制文本转字节，如 "80dc01c820"（大小写均可）
	 */
	public static byte[] codeBCD(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	public static byte[] getBytes(String s) {
		return getBytes(s, CHARSET);
	}

	public static byte[] getBytes(String s, String charset) {
		try {
			return s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(charset, e);
		}
	}

	public static String getString(byte[] b) {
		try {
			return new String(b, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(CHARSET, e);
		}
	}

	/**
	 * 小写十六进制文本
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(Character.forDigit((x >>> 4) & 0x0F, 16)).append(Character.forDigit(x & 0x0F, 16));
		}
		return sb.toString();
	}

	public static byte[] intToBytes(int value, boolean littleEndian) {
		return toBytes(value, 4, littleEndian);
	}

	public static byte[] shortToBytes(short value, boolean littleEndian) {
		return toBytes(value, 2, littleEndian);
	}

	public static int bytesToInt(byte[] b, boolean littleEndian) {
		return (int) toLong(b, littleEndian);
	}

	public static short bytesToShort(byte[] b, boolean littleEndian) {
		return (short) toLong(b, littleEndian);
	}

	private static byte[] toBytes(long value, int len, boolean littleEndian) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[littleEndian ? i : len - 1 - i] = (byte) (value >>> (8 * i));
		}
		return b;
	}

	private static long toLong(byte[] b, boolean littleEndian) {
		long value = 0;
		for (int i = 0; i < b.length; i++) {
			value = (value << 8) | (b[littleEndian ? b.length - 1 - i : i] & 0xFF);
		}
		return value;
	}
}
