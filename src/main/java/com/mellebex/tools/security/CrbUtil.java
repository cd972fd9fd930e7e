/*
 * Static helpers that convert between byte arrays, hex strings, big-endian integers, dates and
 * UTF-16 text, and that shape data by 8-byte padding, BER length framing and hex length-value
 * fields. Hex text generated here comes from the uppercase HEX_DIGITS table. hexString2Ba is the
 * shared parser beneath unicode2String, ascii2String and paddingHexStr. No mutable state is kept,
 * since each call builds its own formatter or random source.
 */
package com.mellebex.tools.security;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public final class CrbUtil {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF"
			.toCharArray();

	/**
	 * Masking each nibble drops the sign extension of k, so byte 0xA5 (-91) gives "A5".
	 */
	public static final String ba2HexString(final byte[] ba, final int offset,
			final int length) {
		char[] buf = new char[length * 2];

		int j = 0;
		int k;

		for (int i = 0; i < length;) {
			k = ba[offset + i++];

			buf[j++] = HEX_DIGITS[(k >>> 4) & 0x0F];
			buf[j++] = HEX_DIGITS[k & 0x0F];
		}

		return new String(buf);
	}

	public static final String ba2HexString(byte[] ba) {
		return ba2HexString(ba, 0, ba.length);
	}

	/**
	 * Accepts either case and throws IllegalArgumentException on any non-hex character.
	 */
	private static byte char2Byte(char c) {
		final byte b;
		if (c >= '0' && c <= '9')
			b = (byte) (c - 0x30);
		else if (c >= 'A' && c <= 'F')
			b = (byte) (c - 0x41 + 10);
		else if (c >= 'a' && c <= 'f')
			b = (byte) (c - 0x61 + 10);
		else
			throw new IllegalArgumentException("Invalid hexadecimal digit: "
					+ c);
		return b;
	}

	/**
	 * Null or empty input returns null, not an empty array, and odd lengths round up: "ABC" needs
	 * 2 bytes.
	 */
	public static final byte[] hexString2Ba(String s) {
		if (s == null || s.length() == 0)
			return null;

		final int len = s.length();

		final byte[] ba = new byte[(len + 1) / 2];

		int index = 0;
		int baIndex = 0;
		// an odd-length string gets its leading digit as a single low nibble
		if (len % 2 == 1)
			ba[baIndex++] = char2Byte(s.charAt(index++));

		while (index < len)
			ba[baIndex++] = (byte) (char2Byte(s.charAt(index++)) << 4 | char2Byte(s
					.charAt(index++)));

		return ba;
	}

	/**
	 * Fills right to left one nibble at a time, keeping only the low byteNum bytes: 0x1234 gives
	 * "001234" for 3 and "34" for 1.
	 */
	public static final String long2HexString(long n, int byteNum) {

		char[] buf = new char[2 * byteNum];

		for (int i = buf.length - 1; i >= 0; i--) {
			buf[i] = HEX_DIGITS[(int) (n & 0x0F)];
			n >>>= 4;
		}

		return new String(buf);
	}

	/**
	 * Big-endian: with len 3 and l = 0x0102 the shifts 16, 8, 0 yield 00 01 02. A len above 8 is
	 * cut to 8, and a negative len returns null.
	 */
	public static final byte[] long2Ba(long l, int len) {
		byte[] temp;

		if (len < 0)
			temp = null;
		else {
			if (len > 8)
				len = 8;

			temp = new byte[len];

			for (int i = len - 1, j = 0; i >= 0; i--, j++) {
				temp[j] = (byte) (l >>> (i << 3));
			}
		}

		return temp;
	}

	/**
	 * Reads 1 to 8 bytes as an unsigned big-endian value, so {0x01, 0xFF} gives 511.
	 */
	public static final long ba2Long(byte[] ba) {
		if (ba.length <= 0 || ba.length > 8)
			throw new IllegalArgumentException("ba(length: 1~8bytes).");

		long l = 0;

		for (int i = 0, j = ba.length - 1; i <= j; i++) {
			l |= (0xFFL & ba[i]) << ((j - i) << 3);
		}

		return l;
	}

	/**
	 * Writes four hex digits per UTF-16 unit, 'A' giving "0041". The big-endian charset writes no
	 * byte-order mark, so the second read in each pass stays in range.
	 */
	public static final String toUnicodeString(String s)
			throws UnsupportedEncodingException {
		if (s == null)
			throw new NullPointerException("toUnicodeString(): s is null!");

		StringBuilder sb = new StringBuilder();

		byte[] ba = s.getBytes("UnicodeBigUnmarked");
		for (int i = 0, k = ba.length; i < k; ++i) {
			byte b = ba[i];
			sb.append(HEX_DIGITS[(b >>> 4) & 0x0F]);
			sb.append(HEX_DIGITS[b & 0x0F]);

			b = ba[++i];
			sb.append(HEX_DIGITS[(b >>> 4) & 0x0F]);
			sb.append(HEX_DIGITS[b & 0x0F]);
		}

		return sb.toString();

	}

	public static final String unicode2String(String s)
			throws UnsupportedEncodingException {

		return new String(hexString2Ba(s), "UTF-16BE");
	}

	public final static String b2HexString(byte b) {
		char[] buf = { HEX_DIGITS[(b >>> 4) & 0x0F], HEX_DIGITS[b & 0x0F] };
		return new String(buf);

	}

	/**
	 * A new SimpleDateFormat per call avoids sharing a formatter that is not thread-safe.
	 */
	public static final String date2String(Date date, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);

		return sf.format(date);
	}

	public static final long dateStr2Long(String dateString, String dateFormat)
			throws ParseException {

		SimpleDateFormat sf = new SimpleDateFormat(dateFormat);
		Date d = sf.parse(dateString);

		return d.getTime();
	}

	public static final String long2Date(long date, String dateFormat) {
		SimpleDateFormat sf = new SimpleDateFormat(dateFormat);

		return sf.format(new Date(date));
	}

	/**
	 * Swaps adjacent pairs and leaves an odd last character in place: "12345" becomes "21435".
	 */
	public static final String bcdEncode(String s) {
		char[] c = s.toCharArray();


		for (int i = 0, j = c.length - 1; i < j; i += 2) {
			char temp = c[i];
			c[i] = c[i + 1];
			c[i + 1] = temp;
		}

		return new String(c);
	}

	public static final String string2Ascii(String str)
			throws UnsupportedEncodingException {
		String ascii = ba2HexString(str.getBytes("ASCII"));

		return ascii;
	}

	public static final String ascii2String(String str) {

		return new String(hexString2Ba(str));
	}

	public static String getRandomHexString(int len) {
		char[] ch = new char[len * 2];
		Random rand = new SecureRandom();

		for (int i = 0; i < ch.length; i++)
			ch[i] = HEX_DIGITS[rand.nextInt(16)];

		return new String(ch);
	}

	/**
	 * Pads up to a multiple of 8 with firstPadByte and then nextPadByte, so 5 bytes gain first,
	 * next, next.
	 */
	public static final byte[] padding(byte[] srcData, byte firstPadByte,
			byte nextPadByte, boolean needPadOrNot) {
		byte[] temp = null;

		int paddingLen = srcData.length % 8;

		if (paddingLen != 0) {

			paddingLen = 8 - paddingLen;

			temp = new byte[srcData.length + paddingLen];
			System.arraycopy(srcData, 0, temp, 0, srcData.length);

			temp[srcData.length] = firstPadByte;

			for (int j = 1; j < paddingLen; j++)
				temp[srcData.length + j] = nextPadByte;

			srcData = temp;

		} else if (needPadOrNot) {
			// An exact multiple of 8 gains a whole block only if needPadOrNot is set. Otherwise
			// the same array instance comes back.
			temp = new byte[srcData.length + 8];
			System.arraycopy(srcData, 0, temp, 0, srcData.length);

			temp[srcData.length] = firstPadByte;

			for (int j = 1; j < 8; j++)
				temp[srcData.length + j] = nextPadByte;

			srcData = temp;
		}

		return srcData;
	}

	/**
	 * Returns a new array of exactly perfectLen bytes. Longer input is truncated, shorter input is
	 * right-filled, and null gives all padding.
	 */
	public final static byte[] padding(byte[] src, int perfectLen,
			byte padding) {
		final byte[] _rt = new byte[perfectLen];
		if (src == null) {
			for (int i = 0; i < perfectLen; i++) {
				_rt[i] = padding;
			}
			return _rt;
		}

		if (src.length >= perfectLen)
			System.arraycopy(src, 0, _rt, 0, perfectLen);
		else {
			System.arraycopy(src, 0, _rt, 0, src.length);
			for (int i = src.length; i < perfectLen; i++) {
				_rt[i] = padding;
			}
		}

		return _rt;
	}


	/**
	 * Writes a BER length with no tag. Below 0x80 it takes one byte, and longer data gets 0x81 to
	 * 0x84 plus 1 to 4 length bytes, e.g. 200 bytes start 81 C8.
	 */
	public static final byte[] convertToBerTlvFormat(byte[] data) {
		byte[] result = null;

		if (data == null)
			throw new NullPointerException("convertToBerTlvFormat: data.");

		int len = data.length;

		if (len >= 0 && len < 0x80) {
			result = new byte[len + 1];

			result[0] = (byte) len;
			System.arraycopy(data, 0, result, 1, len);

		} else if (len > 0x7F && len <= 0xFF) {
			result = new byte[len + 2];
			result[0] = (byte) 0x81;
			result[1] = (byte) len;
			System.arraycopy(data, 0, result, 2, len);

		} else if (len > 0xFF && len <= 0xFFFF) {
			result = new byte[len + 3];
			result[0] = (byte) 0x82;
			System.arraycopy(long2Ba(len, 2), 0, result, 1, 2);
			System.arraycopy(data, 0, result, 3, len);

		} else if (len > 0xFFFF && len <= 0xFFFFFF) {
			result = new byte[len + 4];
			result[0] = (byte) 0x83;
			System.arraycopy(long2Ba(len, 3), 0, result, 1, 3);
			System.arraycopy(data, 0, result, 4, len);

		} else if (len > 0xFFFFFF && len <= 0xFFFFFFFFL) {
			result = new byte[len + 5];
			result[0] = (byte) 0x84;
			System.arraycopy(long2Ba(len, 4), 0, result, 1, 4);
			System.arraycopy(data, 0, result, 5, len);
		}

		return result;
	}

	/**
	 * Expects a one-byte tag first. With 0x81 0x05 at index 1, only the low nibble counts, so one
	 * length byte gives 5 and copying starts at index 3.
	 */
	public static final byte[] filterBerTlv(byte[] berTlvData) {

		if (berTlvData == null)
			throw new NullPointerException("filterBerTlv(): berTlvData.");

		int n = 0;
		int len = 0;
		int index;

		if ((berTlvData[1] & 0x80) == 0x80)
			n += berTlvData[1] & 0x0F;

		if (n != 0) {
			for (int i = 1; i <= n; i++)
				len |= (berTlvData[i + 1] & 0xFF) << ((n - i) << 3);

			index = 2 + n;
		} else {
			len = berTlvData[1];
			index = 2;
		}

		byte[] temp = new byte[len];
		System.arraycopy(berTlvData, index, temp, 0, len);

		return temp;
	}
	

	
	/**
	 * "81" is followed by the digits, swapped in pairs, with 'F' padding an odd count: "123"
	 * becomes "8121F3".
	 */
	public static String str2TonNpi(String smsGateIp) {
		StringBuilder sb = new StringBuilder("81");
		char[] c;
		if (smsGateIp.length() % 2 != 0) {
			c = (smsGateIp + "F").toCharArray();
		} else {
			c = smsGateIp.toCharArray();
		}

		// swap each digit pair after the "81" prefix
		for (int i = 0; i < c.length; i++) {
			if (i % 2 == 0) {

				sb.append(c[i]);

			} else {
				// Inserting before the digit just appended swaps the pair, and i+1 lines up
				// because the prefix is two characters.
				sb.insert(i + 1, c[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * leftPadding true puts the pad before src. A string already paddingLen long is returned as
	 * is, never truncated: ("7", '0', 3, true) gives "007".
	 */
	public static final String padding(String src, char paddingChar,
			int paddingLen, boolean leftPadding) {

		int srcLen = src.length();
		if (srcLen < paddingLen) {
			StringBuilder sb = new StringBuilder();
			for (int i = paddingLen; srcLen < i; i--)
				sb.append(paddingChar);

			if (leftPadding)
				src = sb.append(src).toString();
			else
				src = sb.insert(0, src).toString();
		}

		return src;
	}

	/**
	 * Counts two digits per byte: ("AB", 0, 3, true) gives "0000AB". Only padded results are
	 * re-encoded in uppercase.
	 */
	public static final String paddingHexStr(String hexStr, byte paddingByte,
			int paddingLen, boolean leftPadding) {
		int srcLen = (hexStr.length() >> 1);
		if (srcLen < paddingLen) {
			byte[] ba = hexStr.length() == 0 ? new byte[0] : hexString2Ba(hexStr);
			byte[] result = new byte[paddingLen];
			byte[] temp = new byte[paddingLen - srcLen];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = paddingByte;
			}

			if (leftPadding) {
				System.arraycopy(temp, 0, result, 0, temp.length);
				System.arraycopy(ba, 0, result, temp.length, ba.length);
			} else {
				System.arraycopy(ba, 0, result, 0, ba.length);
				System.arraycopy(temp, 0, result, ba.length, temp.length);
			}

			hexStr = ba2HexString(result);
		}
		return hexStr;
	}

	/**
	 * The length counts value bytes in lengthSize bytes of hex. Non-hex text is first hexed in the
	 * default charset, so (1, "AB", false) gives "024142".
	 */
	public static String encodeLV(int lengthSize, String value, boolean isHex) {
		if (value == null) {
			value = "";
		}
		String len;
		if (!isHex) {
			value = ba2HexString(value.getBytes());
		}

		len = long2HexString(value.length() >> 1, lengthSize);

		return new StringBuilder().append(len).append(value).toString();
	}

	/**
	 * Returns the value in [0] and the rest in [1]: (1, "02AABBCC") gives "AABB" and "CC".
	 */
	public static final String[] decodeLV(int lengthSize, String value) {

		String[] ret = { "", "" };

		int len = lengthSize << 1;
		int realDataLen = Integer.parseInt(value.substring(0, len), 16) << 1;

		ret[0] = value.substring(len, len + realDataLen);
		ret[1] = value.substring(len + realDataLen);

		return ret;
	}

	/**
	 * Each digit becomes its own byte, so "a1" becomes "0A01".
	 */
	public static final String hexStringEx(String hexStr) {
		if (hexStr != null) {
			char[] c = hexStr.toCharArray();

			byte[] temp = new byte[c.length];

			for (int i = 0; i < c.length; i++) {
				temp[i] = char2Byte(c[i]);
			}

			return ba2HexString(temp);
		}

		return null;
	}

	/**
	 * More than 4 bytes, or 4 with the top bit set, overflow Integer.parseInt and throw
	 * NumberFormatException.
	 */
	public static int ba2int(byte[] ba, int baOff, int baLen) {

		return Integer.parseInt(ba2HexString(ba, baOff, baLen), 16);
	}
	
	/**
	 * Strips the tag and length from a fixed hex sample with filterBerTlv and prints the value
	 * bytes.
	 */
	public static void main(String[] args) {
		byte[] data = hexString2Ba("238200F1E3304F09A000000151435253009F70020700C503000420C408A000000151435253CE020100CC07A0000001510000EA028000E3394F09A000000151535041029F70020F00C503808100C407A0000001515350CE020100CC07A0000001510000EA02800091040004C97B9202239FE33F4F10D15600004022000000000701000000009F70020700C503000100C410D1560000402200000000070000000000CE020100CC07A0000001510000EA028000E33F4F10D15600004010000000000001000000009F70020701C503000000C410D1560000402200000000060000000000CE020100CC07A0000001510000EA02800063100000"
				);
		
		byte[] d = filterBerTlv(data);
		System.out.println( ba2HexString(d));
	}
}
