package com.bravelio.szt.bean;

/**
 * 可选号码分页数据
 */
public class ChoicePhoneSZT<T> extends PageObjectData<T> {

}
