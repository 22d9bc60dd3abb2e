package com.zaldevo.imooc.logic.whatydb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 数据对应到表的 islogin列
 *
 * 
 */
 @Target({ElementType.FIELD})  
 @Retention(RetentionPolicy.RUNTIME)  
public @interface LoginState {

}
