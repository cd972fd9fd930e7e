package com.bravelio.szt.bean;

/**
 * 动态资讯分页数据
 */
public class TrendsNowPage<T> extends PageObjectData<T> {

}
