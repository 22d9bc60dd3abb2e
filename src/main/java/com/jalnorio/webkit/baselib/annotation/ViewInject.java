/*
 * Field annotation kept at runtime for reflection, carrying a view id that is -1 when omitted.
 */
package com.jalnorio.webkit.baselib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    public int id() default -1;
}
