package com.bravelio.szt.utils;

/**
 * 字符串工具：即插件的 StringUtil
 */
public class StringUtil extends com.bravelio.szt.plugins.utils.StringUtil {
}
