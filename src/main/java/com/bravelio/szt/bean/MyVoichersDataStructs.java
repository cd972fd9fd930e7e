package com.bravelio.szt.bean;

/**
 * 代金券分页数据
 */
public class MyVoichersDataStructs<T> extends PageObjectData<T> {

}
