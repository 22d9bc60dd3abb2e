/*
 * Runtime-retained field annotation that marks the key field, which reflection can read.
 */
package com.zaldevo.imooc.logic.whatydb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 最上面的column 名称为_id
 * 
 * 
 */
@Target({ElementType.FIELD})  
@Retention(RetentionPolicy.RUNTIME)  
public @interface ID {
	// Has no default, so each use must say whether the key auto-increments.
	boolean autoIncrement();//自增长  
}
