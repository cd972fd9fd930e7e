package com.bravelio.szt.plugins.global;

/**
 * 全局常量
 */
public class Constant {

	/** 获取短信验证码后的倒计时（毫秒） */
	public static final long SHOW_GET_AUTH_CODE_TIME = 60 * 1000;
}
