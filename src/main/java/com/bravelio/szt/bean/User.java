package com.bravelio.szt.bean;

/**
 * 用户（主界面只持有它的引用，不读写任何字段）
 */
public class User {

}
