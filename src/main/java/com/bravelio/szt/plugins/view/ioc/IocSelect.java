/*
 * Declares a field-only annotation kept at runtime, so reflection can read both string values from
 * an annotated field.
 */
package com.bravelio.szt.plugins.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface IocSelect
{
	public String selected();
	// Optional; an annotation that omits it reads back an empty string.
	public String noSelected() default "";
}
