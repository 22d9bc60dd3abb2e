/*
 * Abstract base for controller-layer models; both constructors take a controller interface but
 * keep nothing from their arguments.
 */
package com.jalnorio.webkit.wtymainframekit.controller;

import android.content.Context;

import com.jalnorio.webkit.baselib.i.ControllerInterface;

public abstract class BaseModel {
	private Context mContext;
	public BaseModel(ControllerInterface controllerInterface, String string) {
	}

	public BaseModel(ControllerInterface controllerInterface) {

	}

}
