/*
 * Formats the current time for display and reformats server timestamps (yyyyMMddHHmmss) into a
 * caller-chosen pattern, with a fresh SimpleDateFormat each call.
 */
package com.bravelio.szt.plugins.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器的时间字段格式为 yyyyMMddHHmmss
 */
public class DateTimeUtil {

	public static final String SERVER_FORMAT = "yyyyMMddHHmmss";

	public static String getNowTime() {
		// This display pattern differs from SERVER_FORMAT, so its output cannot be passed back to
		// getShowFormat.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 把服务器时间转成显示格式；无法解析时原样返回
	 */
	public static String getShowFormat(String time, String format) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		// A new formatter per call is needed because SimpleDateFormat keeps mutable state and is
		// not thread-safe.
		SimpleDateFormat server = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA);
		// With strict parsing, out-of-range fields such as month 13 fail with an exception instead
		// of rolling over into the next year.
		server.setLenient(false);
		try {
			Date date = server.parse(time);
			return new SimpleDateFormat(format, Locale.CHINA).format(date);
		} catch (ParseException e) {
			// Unparseable input is shown as received rather than dropped.
			return time;
		}
	}
}
