package com.bravelio.szt.bean;

/**
 * 收货地址分页数据
 */
public class HarvestStructs<T> extends PageObjectData<T> {

}
