package com.bravelio.szt.bean;

/**
 * 资费分页数据
 */
public class TraiffStructs<T> extends PageObjectData<T> {

}
