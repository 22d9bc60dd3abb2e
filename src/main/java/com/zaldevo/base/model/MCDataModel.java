/*
 * Abstract model root: subclasses supply an id and build instances from data; isValidData accepts
 * anything.
 */
package com.zaldevo.base.model;

/**
 * 数据模型根类
 *
 */
public abstract class MCDataModel {
	public boolean isValidData(Object data) {
		return true;
	}

	public abstract String getId();

	public abstract MCDataModel modelWithData(Object data);

	public MCDataModel() {

	}
}
