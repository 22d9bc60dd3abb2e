/*
 * Feeds the parent's FLV parsing from a segment download task rather than a ranged HTTP request.
 * It reads the current clip at the current byte position, in chunks of at most 102400 bytes.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.download.DownloadState;

class DownloadSegmentLoader extends SegmentLoader2
{
	JalnorioSegDownloadTaskRunner downloader;

	public DownloadSegmentLoader(TrackSampleSource playerConfig, DefaultMediaPlayer source, long seekTime)
	{
		super(playerConfig, source, seekTime, false);

		downloader = source.segDownloadTask;
	}

	@Override
	void loadRange(int span) throws Exception
	{
		int size = Math.min(1024*100, span);
		byte[] buffer = new byte[size];
		int bytesRead = downloader.readSegment(segmentList[segmentIndex].title, buffer, 0, buffer.length, segmentPosition);

		if(cancelled)
			return;

		int length = bytesRead;

		while(length > 0)
		{
			int bytesCopy = Math.min(length, this.buffer.buffer.length - this.buffer.bufferPos);

			System.arraycopy(buffer, bytesRead - length, this.buffer.buffer, this.buffer.bufferPos, bytesCopy);

			length -= bytesCopy;
			this.buffer.bufferPos += bytesCopy;

			segmentPosition += bytesCopy;

			ready = false;
			flushBuffer();

			if(ready || cancelled)
				return;
		}

		if(cancelled)
			return;
		else if(bytesRead == -1)
			complete();
		else if(bytesRead < -1)
		{
			// A result below -1 means no data is available yet. While the download is still
			// running, the loader waits a second and retries; otherwise it fails.
			if(downloader.getDownloadState() != DownloadState.Running)
				fail();
			else
				sleep(1000);
		}
	}
}
