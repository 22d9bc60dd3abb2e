/*
 * Runtime-retained class annotation that gives the table name for a type.
 */
package com.zaldevo.imooc.logic.whatydb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 对应表名称
 *
 * 
 */
 @Target({ElementType.TYPE})  
 @Retention(RetentionPolicy.RUNTIME)  
public @interface TableName {
	  // Has no default, so every use must give the name.
	  String value() ;
}
