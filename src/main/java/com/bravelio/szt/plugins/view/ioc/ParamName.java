/*
 * Declares a field-only annotation kept at runtime and listed in generated Javadoc, carrying one
 * string readable through reflection.
 */
package com.bravelio.szt.plugins.view.ioc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface ParamName {
    /**
     * Has no default, so every use must supply it.
     */
    String value();
}
