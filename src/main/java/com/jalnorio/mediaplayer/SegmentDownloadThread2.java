/*
 * Waits for a segment produced by a JalnorioSegDownloadTaskRunner instead of fetching it over
 * HTTP. run() starts the runner's download, then polls the runner's cache once per second. It
 * delivers the cached bytes as SuccessAndCurrentSegFinished, or LoadFailed once the download stops
 * without data or any exception escapes.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.download.DownloadState;

class SegmentDownloadThread2 extends SegmentLoadThread {
	JalnorioSegDownloadTaskRunner taskRunner;

	public SegmentDownloadThread2(JalnorioSegDownloadTaskRunner taskRunner, final LoadListener listener) {
		// Null servers and paths: the inherited SegmentLoader is built but this run() never calls
		// it.
		super(null, null, null,false, null, listener);
		this.taskRunner = taskRunner;
	}

	@Override
	public void run() {
		try {
			taskRunner.runDownload();

			while(!cancelled) {
				byte[] data = taskRunner.loadCachedSegment();

				if (data != null) {
					deliver(new SegmentLoader.LoadResult(SegmentLoader.LoadState.SuccessAndCurrentSegFinished, data));

					return;
				}

				// Any download state other than Running with an empty cache ends the wait as a
				// failure.
				if (!cancelled && taskRunner.getDownloadState() != DownloadState.Running) {
					deliver(new SegmentLoader.LoadResult(SegmentLoader.LoadState.LoadFailed, null));
					return;
				}

				try {
					if (!cancelled)
						sleep(1000);
				} catch (InterruptedException e) {
					Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
				}
			}
		} catch (Exception e) {
			Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));

			deliver(new SegmentLoader.LoadResult(SegmentLoader.LoadState.LoadFailed, null));
		}
	}
}
