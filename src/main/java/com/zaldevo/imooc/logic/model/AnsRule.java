/*
 * Plain public-field holder; localtest starts false, the others take Java defaults.
 */
package com.zaldevo.imooc.logic.model;

public class AnsRule {
	public boolean localtest = false;
	public String showanswer;
	public int scoreshownow;
	public boolean showpointsofknowledge;
	public String onanswerbuttonclick;
}
