/*
 * Abstract base that the download list models extend; each constructor takes the controller, and
 * one also a title, and both have empty bodies.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.model;

import android.content.Context;

import com.jalnorio.webkit.baselib.i.ControllerInterface;

public abstract class BaseModel {

	private Context context;

	public BaseModel(ControllerInterface controllerInterface) {
	
		
	}
	
	public BaseModel(ControllerInterface controllerInterface, String title) {
	
	}
}
