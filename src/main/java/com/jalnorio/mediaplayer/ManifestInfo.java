/*
 * Builds the stream-level table from a JSON playlist. Each entry of the "levels" object becomes a
 * StreamQuality holding its key and one Clip per listed file, with start, end and an optional
 * size. The finished array is sorted by the height value, highest first.
 */
package com.jalnorio.mediaplayer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ManifestInfo
{
	int version;
	String md5;
	double duration = -1;
	StreamQuality levels[];

	ManifestInfo(JSONObject playlist) throws JSONException
	{
		duration = playlist.getDouble("duration");

		if(playlist.has("version"))
			version = playlist.getInt("version");

		if(playlist.has("md5"))
			md5 = playlist.getString("md5");

		JSONObject jsonLevels = playlist.getJSONObject("levels");
		
		Vector<StreamQuality> levelList = new Vector<StreamQuality>();

		Iterator<String> keys = jsonLevels.keys();

		while(keys.hasNext())
		{
			String key = keys.next();
			JSONObject level = jsonLevels.getJSONObject(key);
			StreamQuality quality = new StreamQuality();

			// A missing height, width or size becomes -1, so a level without a height ends up last
			// after sorting.
			quality.quality = key;
		
			if(level.has("height"))	
				quality.index = level.getInt("height");
			else
				quality.index = -1;

			if(level.has("width"))
				quality.count = level.getInt("width");
			else
				quality.count = -1;

			if(level.has("size"))
				quality.bitrate = level.getLong("size");
			else
				quality.bitrate = -1;

			if(level.has("mp4"))
				quality.label = level.getString("mp4");

			JSONArray jsonStreams = level.getJSONArray("list");
			quality.streams = new Clip[jsonStreams.length()];

			// When files carry sizes, their sum replaces the level's own "size" value; for
			// example, files of 1000, 2000 and 500 bytes give 3500. Files without a size add
			// nothing.
			long totalBytes = 0;

			for(int i = 0; i < jsonStreams.length(); i++)
			{
				JSONObject segment = jsonStreams.getJSONObject(i);
				
				quality.streams[i] = new Clip();
				quality.streams[i].title = segment.getString("filename");
				quality.streams[i].startTime = segment.getDouble("start");
				quality.streams[i].endTime = segment.getDouble("end");

				if(segment.has("size"))
				{
					quality.streams[i].id = segment.getLong("size");
					totalBytes += quality.streams[i].id;
				}
			}

			if(totalBytes > 0)
				quality.bitrate = totalBytes;

			levelList.add(quality);
		}

		levels = levelList.toArray(new StreamQuality[levelList.size()]);

		Arrays.sort(levels, new Comparator() {
			@Override
			public int compare(Object p1, Object p2)
			{
				return compareByHeight((StreamQuality)p1, (StreamQuality)p2);
			}

			public int compareByHeight(StreamQuality p1, StreamQuality p2)
			{
				// Subtracting in this order puts the larger index first, for example 1080 before
				// 720 before -1.
				return p2.index - p1.index;
			}
		});
	}
}
