package com.bravelio.szt.bean;

/**
 * 套餐分页数据
 */
public class UnitePhoneSZT<T> extends PageObjectData<T> {

}
