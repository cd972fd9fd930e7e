package com.bravelio.szt.bean;

/**
 * 动态资讯返回数据
 */
public class TrendsNowData<T> extends Response<T> {

}
