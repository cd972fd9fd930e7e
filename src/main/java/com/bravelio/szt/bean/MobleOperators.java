package com.bravelio.szt.bean;

/**
 * 运营商分页数据
 */
public class MobleOperators<T> extends PageObjectData<T> {

}
