package com.bravelio.szt.bean;

/**
 * 服务器返回的分页数据
 */
public class ResponesData<T> extends Response<T> {

}
