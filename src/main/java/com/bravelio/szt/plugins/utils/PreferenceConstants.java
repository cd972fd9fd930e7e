/*
 * String key names kept in one place so that writers and readers agree on one spelling; storage
 * sees the values, not the field names.
 */
package com.bravelio.szt.plugins.utils;

public class PreferenceConstants {
	public static final String IGNORE_VERSION = "ignore_version";//忽略更新
	public static final String HAVE_UNFINISHED_ORDER = "have_unfinished_order";//是否有未完成的订单
	/**
	 * The value is "order_num", which differs from the constant's name, and changing the value
	 * would orphan data stored under the old key.
	 */
	public static final String UNFINISHED_ORDER_NUM = "order_num";/*未完成的订单数量*/

	public static final String HAVE_SYS_MSG = "have_sys_msg";//是否有系统新消息
	public static final String SYS_MSG_NUM = "sys_msg_num";//新的系统消息数量

	public static final String HAVE_REPLY = "have_reply";//是否有新回复贴
	public static final String REPLY_NUM = "reply_num";//新的回复贴数量

	public static final String HAVE_NOTICE = "have_notice";//是否有最新公告
	public static final String NOTICE_NUM = "notice_num";//新公告数量
	
	public static final String TAB_INDEX = "tab_index";//首页的某个tab
	
	// 深圳通卡
	public static final String SZT_CARD_LIST = "szt_card_list";
	
}
