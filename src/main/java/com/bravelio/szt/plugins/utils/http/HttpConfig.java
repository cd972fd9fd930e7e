package com.bravelio.szt.plugins.utils.http;

/**
 * 配置客户端http请求的参数，包括相应缓存的大小 、 调试模式等
 */
public class HttpConfig {
    /**
     * 缓存目录
     */
    public static final String RESPONSE_CACHE = "HttpCache";
    /**
     * 缓存大小
     */
    public static final long RESPONSE_CACHE_SIZE = 1024 * 1024 * 10;
    /**
     * 调试模式
     */
    public static final boolean DEBUG = true;
    /**
     * UrlLink链接连接的超时时间
     */
    public static final int HTTP_CONNECT_TIMEOUT = 30000;
    /**
     * UrlLink链接读取相应数据的超时时间
     */
    public static final long HTTP_READ_TIMEOUT = 30000;
}
