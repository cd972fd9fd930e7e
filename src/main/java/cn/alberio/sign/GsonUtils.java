package cn.alberio.sign;

import basefunction.BaseFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求报文封装：{"data":"<请求 JSON 文本>","sign":"<MD5(请求 JSON 文本 + key) 小写十六进制>"}。
 * 非 ASCII 字符写成 \\uXXXX，报文按任何字符集发送都不变。
 */
public class GsonUtils {

	public static String getSendJson(String json, String key) {
		try {
			JSONObject send = new JSONObject();
			send.put("data", json);
			send.put("sign", BaseFunction.getMD5(json + key));
			return toAscii(send.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toAscii(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
