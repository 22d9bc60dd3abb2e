/*
 * Runtime-retained field annotation naming the table column a field maps to, so reflection can
 * read it.
 */
package com.zaldevo.imooc.logic.whatydb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 某个属性对应到表的某列
 *
 * 
 */
 @Target({ElementType.FIELD})  
 @Retention(RetentionPolicy.RUNTIME)  
public @interface Column {
	// Has no default, so every use must give the column name.
	String value() ;
}
