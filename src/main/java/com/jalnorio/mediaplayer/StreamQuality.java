/*
 * Groups a quality level's clips and bitrate and turns its quality code into a display label, with
 * "0P", "OP" and "ORI" given fixed labels.
 */
package com.jalnorio.mediaplayer;

import java.util.Locale;

class StreamQuality {
	Clip[] streams;
	String quality;
	String label;
	long bitrate;
	int count;
	int index;

	String getQualityLabel() {
		switch (quality.toUpperCase(Locale.getDefault())) {
		case "0P":
		case "OP":
			return "\u97f3\u9891";
		case "ORI":
			return "\u539f\u753b";
		default:
			return quality.toUpperCase(Locale.getDefault());
		}
	}
}
