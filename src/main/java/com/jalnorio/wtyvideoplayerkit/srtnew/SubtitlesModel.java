/*
 * Plain mutable holder for one subtitle entry, stored in lists passed to setData.
 */
package com.jalnorio.wtyvideoplayerkit.srtnew;

public class SubtitlesModel {
	public int star;
	public int end;
	public String contextE;
	public String contextC;
	public int node;
}
