package cn.alberio.protocol.common.util;

import basefunction.BaseFunction;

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
		return BaseFunction.CodeBCD(hex, hex.length());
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
		return BaseFunction.bytesToHexString(b);
	}

	public static byte[] intToBytes(int value, boolean littleEndian) {
		return BaseFunction.IntToByte(value, 4, littleEndian);
	}

	public static byte[] shortToBytes(short value, boolean littleEndian) {
		return BaseFunction.IntToByte(value, 2, littleEndian);
	}

	public static int bytesToInt(byte[] b, boolean littleEndian) {
		return BaseFunction.ByteToInt(b, 0, b.length, littleEndian);
	}

	public static short bytesToShort(byte[] b, boolean littleEndian) {
		return (short) BaseFunction.ByteToInt(b, 0, b.length, littleEndian);
	}
}
