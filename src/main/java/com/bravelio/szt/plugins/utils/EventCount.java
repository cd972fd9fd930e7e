package com.bravelio.szt.plugins.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrappers that pass everything straight to MobclickAgent.
 */
public class EventCount {

	/**
	 * 其中mactivity为当前Context，eventID为网站上注册的id，label为事件的标签（Label）
	 */
	public static void onEvent(Context ctx, String eventId, String event) {
		MobclickAgent.onEvent(ctx, eventId, event);
	}

	/**
	 * 其中mactivity为当前Context，eventID为网站上添加的统计事件ID
	 */
	public static void onEvent(Context ctx, String eventId) {
		MobclickAgent.onEvent(ctx, eventId);
	}

	/**
	 * 事件扩展统计：
	 * 
	 * @param ctx
	 *            当前的上下文，通常为当前activity
	 * @param eventId
	 *            事件在网站上对应的id
	 * @param map
	 *            用户自定义的事件信息，包含key-value的配对
	 */
	public static void onEvent(Context ctx, String eventId,
			HashMap<String, String> map) {
		MobclickAgent.onEvent(ctx, eventId, map);

	}

	/**
	 * 开始统计一个事件的Label分类，label要求是非空的字符串
	 * <p>
	 * 为了保证data的准确性 重要事件（或者使用频繁的事件）开始和结束最好同时使用
	 * 其中mactivity为当前Context，eventID为网站上注册的id，
	 * 
	 * @param ctx
	 *            当前的上下文，通常为当前activity
	 * @param eventId
	 *            事件在网站上对应的id
	 * @param label
	 *            事件标签
	 */
	public static void onEventBegin(Context ctx, String eventId, String label) {
		// The same eventId and label must be passed to onEventEnd to close this event.
		MobclickAgent.onEventBegin(ctx, eventId, label);
	}

	/**
	 * 事件开始统计方法，只能统计同一页面的。
	 * <p>
	 * 重要事件（或者使用频繁的事件）开始和结束最好同时使用
	 * 其中activity为当前Context，eventID为网站上添加的统计事件ID
	 * 
	 * @param ctx
	 *            当前的上下文，通常为当前activity
	 * @param eventId
	 *            事件在网站上对应的id
	 */
	public static void onEventBegin(Context ctx, String eventId) {
		MobclickAgent.onEventBegin(ctx, eventId);
	}

	/**
	 * 结束统计一个事件的Label分类， label要求非空的字符串 说明参见eventBegin函数注释
	 * <p>
	 * 
	 * @param ctx
	 *            当前的上下文（应该和eventBegin() 保持一致）
	 * @param eventId
	 *            事件在网站上对应的id
	 * @param label
	 *            事件标签, 应该和eventBegin() 保持一致
	 */
	public static void onEventEnd(Context ctx, String eventId, String label) {
		// ctx, eventId and label should match the onEventBegin call that opened this event.
		MobclickAgent.onEventEnd(ctx, eventId, label);
	}

	/**
	 * 事件结束统计方法，只能统计同一页面的。如果先调用onEventBegin()再调用onEventEnd()
	 * <p>
	 * 重要事件（或者使用频繁的事件）开始和结束最好同时使用
	 * 其中activity为当前Context，eventID为网站上添加的统计事件ID
	 * 
	 * @param ctx
	 *            当前的上下文，通常为当前activity
	 * @param eventId
	 *            事件在网站上对应的id
	 */
	public static void onEventEnd(Context ctx, String eventId) {
		// Closes an event opened by onEventBegin without a label on the same page.
		MobclickAgent.onEventEnd(ctx, eventId);
	}

	public static void onEventValue(Context context, String eventId,
			Map<String, String> map, int du) {
		// du is passed through unchanged as the event's numeric value.
		MobclickAgent.onEventValue(context, eventId, map, du);
	}
}
