/*
 * Plain holder for a titled time range; id stays -1 until assigned.
 */
package com.jalnorio.mediaplayer;

class Clip {
	String title;
	double startTime;
	double endTime;
	long id = -1;
}
