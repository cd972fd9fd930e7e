package com.bravelio.szt.plugins.base;

/**
 * 服务器地址（部署配置：这里是各服务器的主机名，本机由 stubs/hosts 指向 127.0.0.1）
 */
public class BaseURL {

	/** 接口地址，以 / 结尾，后接 "member/login" 等路径 */
	public static final String DEFAULT_URL = "http://api.plugin.example:10080/app/";

	/** HTML5 页面地址 */
	public static final String HTML5_DEFAULT_URL = "http://h5.plugin.example:10080/h5/";
}
