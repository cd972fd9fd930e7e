/*
 * Runtime field annotation giving the view id to look up and the names of methods to bind for
 * click, long click, item click, item long click and selection events; empty strings mean no
 * binding.
 */
package com.bravelio.szt.plugins.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：BaseActivity 按 id 查找控件赋给字段，并把事件绑定到同名的 public 方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface IocView {
	public int id();

	public String click() default "";

	public String longClick() default "";

	public String itemClick() default "";

	public String itemLongClick() default "";

	public IocSelect select() default @IocSelect(selected = "");
}
