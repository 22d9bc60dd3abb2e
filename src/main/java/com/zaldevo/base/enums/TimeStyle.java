/*
 * Declares three time styles, Y, M and D, carrying no data.
 */
package com.zaldevo.base.enums;

public enum TimeStyle {
	Y,
	M,
	D
}
