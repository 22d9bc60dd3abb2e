/*
 * Loads FLV data for a list of clips, taking it from the media cache when the cache holds the
 * range and downloading the byte range otherwise. The data goes to an FlvReader, whose callbacks
 * queue video and audio tags and store them in the player's buffer. For a nonzero seek time, the
 * starting clip is read from byte 0 until the header, codec setup and keyframe table have arrived.
 * The loader then jumps to the keyframe at or before the seek point.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.flv.FlvAudioTag;
import com.jalnorio.flv.FlvException;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvReader;
import com.jalnorio.flv.FlvScriptTag;
import com.jalnorio.flv.FlvTag;
import com.jalnorio.flv.FlvVideoTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

class SegmentLoader2 extends LoaderThread implements FlvReader.Listener, SegmentLoader.StreamReader
{
	int segmentIndex = 0;
	long segmentPosition = 0;

	boolean finished = false;
	boolean pendingStart = true;

	/**
	 * Set by tryStart once a seek jump has happened. The copy loops stop feeding the old reader
	 * when they see it, and isRunning then reports false.
	 */
	boolean ready = false;
	boolean videoReady = false;
	boolean audioReady = false;

	ConcurrentLinkedQueue<FlvVideoTag> videoFrames;
	ConcurrentLinkedQueue<FlvAudioTag> audioFrames;

	FlvReader buffer;
		
	DefaultMediaPlayer source;

	MediaCache segmentFetcher;
	Clip segmentList[];
	TrackSampleSource playerConfig;
	FlvHeader response;

	ManifestInfo levelInfo;
	int quality;
	String url;

	SpeedMeter bandwidthMeter;
	long lastTimestamp = 0;
	int bytesReceived = 0;

	// byte positions of keyframes
	long keyTimes[] = null;

	// keyframe times in seconds
	double timeValues[] = null;

	// requested start position in milliseconds
	long seekTimeMs;

	public SegmentLoader2(TrackSampleSource playerConfig, DefaultMediaPlayer source, long seekTime, boolean paused)
	{
		super(source.getSearchServers(), source.serverList, source.cacheHolder.getStore(), paused);

 		videoFrames = new ConcurrentLinkedQueue<FlvVideoTag>();
 		audioFrames = new ConcurrentLinkedQueue<FlvAudioTag>();
		bandwidthMeter = new SpeedMeter();

		for(Map.Entry entry : source.getCustomHttpArgsMap().entrySet())
		{
			((Map) loader.playerInfo).put("c_" + entry.getKey(), entry.getValue());
		}
        loader.collectAppInfo(source.context);

		this.source = source;
	 	this.playerConfig = playerConfig;
		this.seekTimeMs = seekTime;

		// Without a seek, nothing has to wait for the keyframe table, so reading starts straight
		// from the clip start.
		if(seekTime == 0)
			this.pendingStart = false;

		segmentList = source.getSegments();
		
		if(segmentList == null)
		{
			finished = true;
			cancelled = true;
			return;
		}
		
		levelInfo = source.playlist;
		quality = source.getCurrentQuality();
		url = source.getDataSourceUrl();
		segmentFetcher = source.getBuffer();
        segmentIndex = findSegment(seekTime / 1000.0);
		segmentPosition = 0;
		
		startSegment();
	}

	synchronized public void addBytes(int amount)
	{
		bytesReceived += amount;
	}

	@Override
	public void onTag(FlvTag tag)
	{
		if(cancelled)
			return;

		// The clip start in milliseconds becomes the tag's timestamp base; a clip starting at 12.5
		// s gives 12500.
		tag.timestampBase = Math.round(1000 * segmentList[segmentIndex].startTime);

		source.buffer.store(tag.data, segmentList[segmentIndex].title, tag.offset, tag.isSequenceHeader());
		
		addBytes(tag.data.length);

		lastTimestamp = tag.getTimestamp();

		if(tag.getType() == 0x09)
		{
			FlvVideoTag video = (FlvVideoTag)tag;

			if(playerConfig.videoEnabled)
				videoFrames.offer(video);

			// Codec 7 with packet type 0 is the AVC decoder configuration, and its arrival counts
			// as video being ready.
			if(video.getCodecId() == 7 && video.getAvcPacketType2() == 0)
			{
				videoReady = true;

				tryStart();
			}
		}
		else if(tag.getType() == 0x08)
		{
			FlvAudioTag audio = (FlvAudioTag)tag;

			// Audio before the seek point is dropped, but the AAC sequence header passes this
			// filter because decoding needs it.
			if(!audio.isAacSequenceHeader() && audio.getTimestamp() < seekTimeMs)
				return;

			if(playerConfig.audioEnabled)
				audioFrames.offer(audio);

			if(audio.getSoundFormat() == 10 && audio.isAacSequenceHeader())
			{
				audioReady = true;
				tryStart();
			}
		}
		else if(tag.getType() == 0x12)
		{
			FlvScriptTag script = (FlvScriptTag)tag;

			script.parseKeyFrames();

			if(script.times != null)
			{
				timeValues = script.times;
				keyTimes = script.filePositions;

				tryStart();
			}
		}
	}

	@Override
	public void onFlvHeader(FlvHeader header)
	{
		response = header;

		if(!header.hasAudio())
			audioReady = true;

		if(!response.hasVideo())
			videoReady = true;

		source.buffer.store(response.bytes, segmentList[segmentIndex].title, 0, true);
	}

	boolean tryStart()
	{
		if(!pendingStart)
			return false;

		if(!audioReady || !videoReady || timeValues == null)
			return false;
			
		// Keyframe times are relative to the clip, so the clip start is subtracted first. Seeking
		// to 95000 ms in a clip that starts at 90 s looks up 5.0 s.
		int index = findKeyTime(seekTimeMs / 1000.0 - segmentList[segmentIndex].startTime);

		ready = true;
		// Jumping to the keyframe's byte offset with a fresh reader discards whatever was parsed
		// of the clip so far.
		segmentPosition = keyTimes[index];

		startSegment();

		pendingStart = false;
		return true;
	}

	/**
	 * Returns the last clip whose start is at or before time, or 0 when time precedes them all.
	 * With starts 0, 10 and 20 and a time of 15, mid 1 sets min to 1, then mid 2 sets max to 1,
	 * giving 1.
	 */
	public int findSegment(double time)
	{
		int min = 0;
		int max = segmentList.length-1;
	 
		while(min < max)
		{
			int mid = (min + max + 1) / 2;
	 
			if(segmentList[mid].startTime == time)
				return mid;
	 
			if(segmentList[mid].startTime > time)
				max = mid - 1;
			else if(segmentList[mid].startTime < time)
				min = mid;
		}
	 
		return min;
	}

	/**
	 * Uses the same search over the keyframe times and returns the last keyframe not after time.
	 */
	int findKeyTime(double time)
	{
		int min = 0;
		int max = timeValues.length-1;
	 
		while(min < max)
		{
			int mid = (min + max + 1) / 2;
	 
			if(timeValues[mid] == time)
				return mid;
	 
			if(timeValues[mid] > time)
				max = mid - 1;
			else if(timeValues[mid] < time)
				min = mid;
		}
	 
		return min;
	}

	private void startSegment()
	{
		buffer = new FlvReader(segmentPosition);
		buffer.setListener(this);
	}

	@Override
	public void complete()
	{
		// The bytes read are recorded as the clip's size, so the run loop can later detect the
		// clip's end.
		segmentList[segmentIndex].id = segmentPosition;
		segmentIndex++;

		if(segmentIndex >= segmentList.length)
			finished = true;
	
		segmentPosition = 0;
		startSegment();
	}

	@Override
	public int read(InputStream stream) throws IOException
	{
		// Reads at most 1024 bytes, never more than the reader buffer has free, then parses
		// whatever is complete.
		int bytesRead = stream.read(buffer.buffer, buffer.bufferPos, Math.min(1024, buffer.buffer.length - buffer.bufferPos));

		if(bytesRead != -1)
		{
			segmentPosition += bytesRead;

			buffer.bufferPos += bytesRead;

			bandwidthMeter.addBytes(bytesRead);

			flushBuffer();
		}

		return bytesRead;
	}

	@Override
	public boolean isRunning()
	{
		return !ready;
	}

	void flushBuffer()
	{
		try
		{
			buffer.parse();
		}
		catch(FlvException e)
		{
			Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
			fail();
		}
	}

	void fail()
	{
		finished = true;
		cancel();
	}

	void loadRange(int span) throws Exception
	{
		if(paused)
		{
			Thread.sleep(1000);
		}
		else
		{
			ready = false;

			// The range is inclusive: a span of 100 from position 200 requests bytes 200 to 299.
			loader.downloadSegment(this, levelInfo, quality, segmentIndex, url, segmentPosition, segmentPosition + span - 1);
		}
	}

	@Override
	public void run()
	{
		while(!finished && !cancelled)
		{
			try
			{
				// A position equal to the recorded clip size means the clip is done.
				if(segmentPosition == segmentList[segmentIndex].id)
				{
					complete();
					continue;
				}

				// buffer limits
				if(source.getCurrentPosition() + 60000 > lastTimestamp && bytesReceived < source.buffer.maxBytes * 0.8)
				{
					// Cache lookups cover aligned 4 MiB blocks. Position 5000000 falls in block 1,
					// so the range ends at 8388607.
					long cacheRangeEnd = (long)Math.floor(segmentPosition / 4194304L) * 4194304L + 4194304L - 1;

					CacheResult result = segmentFetcher.lookup(segmentList[segmentIndex].title, segmentPosition, cacheRangeEnd);

					if(result.data != null)
					{
						int length = result.data.length - result.offset;

						while(length > 0)
						{
							// for directly using data in byte array
							if(buffer.buffer.length == result.data.length && buffer.bufferPos + length == buffer.buffer.length)
							{
								// When the cached array is as long as the reader buffer and
								// exactly fills its free tail, the array itself becomes the buffer
								// instead of being copied.
								segmentPosition += length;
								buffer.buffer = result.data;
								buffer.bufferPos = result.data.length;
								length = 0;
							}
							else
							{
								int bytesCopy = Math.min(length, buffer.buffer.length - buffer.bufferPos);

								System.arraycopy(result.data, result.data.length - length, buffer.buffer, buffer.bufferPos, bytesCopy);
					
								length -= bytesCopy;
								buffer.bufferPos += bytesCopy;

								segmentPosition += bytesCopy;
							}

							ready = false;
							flushBuffer();

							if(ready || cancelled)
								break;
						}
					}
					else
					{
						// On a cache miss, the range up to the end of the block the cache reported
						// is downloaded.
						loadRange((int)(result.end - segmentPosition + 1));
					}
				}
				else
				{
					sleep(1000);
				}
			}
			catch(InterruptedException e)
			{
				Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
			}
			catch(Exception e)
			{
				Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
				fail();
			}
		}
	}
}
