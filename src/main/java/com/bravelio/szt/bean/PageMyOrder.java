package com.bravelio.szt.bean;

/**
 * 我的订单分页数据
 */
public class PageMyOrder<T> extends PageObjectData<T> {

}
