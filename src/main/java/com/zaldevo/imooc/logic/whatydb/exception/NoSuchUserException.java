/*
 * Checked exception thrown when a looked-up user record does not exist in a table; it always
 * carries a fixed message.
 */
package com.zaldevo.imooc.logic.whatydb.exception;

/**
 * 查找的用户信息不存在
 */
public class NoSuchUserException extends Exception {
	private static final long serialVersionUID = 6003989033887305086L;

	public NoSuchUserException() {
		super("this is no such user is this table");
	}
}
