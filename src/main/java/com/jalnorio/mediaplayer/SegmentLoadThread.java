/*
 * Thread that loads one segment path through its SegmentLoader and passes the outcome to a
 * listener. loadSegment blocks until it gets data, NotFound or a cancel, and deliver() suppresses
 * the callback once the thread is cancelled.
 */
package com.jalnorio.mediaplayer;

class SegmentLoadThread extends LoaderThread {
	public SegmentLoadThread(final ServerSelector session, final ServerList fallbackServers, final ServerBlacklist health,boolean isOffLine,  String segmentPath, final LoadListener listener) {
		super(session, fallbackServers, health,isOffLine);
		this.segmentPath = segmentPath;
		this.listener = listener;
	}

	@Override
	public void run() {
		deliver(loader.loadSegment(segmentPath));
	}

	/** Hands a result to the listener unless the thread was cancelled; cancel() nulls the listener from another thread. */
	void deliver(SegmentLoader.LoadResult result) {
		final LoadListener currentListener = listener;
		if (!cancelled && currentListener != null)
			currentListener.onResult(this, result);
	}

	@Override
	public void cancel() {
		// Clearing the listener before the flags are set means a result racing with cancel is
		// dropped by either the null check or the cancelled check in deliver().
		listener = null;
		super.cancel();
	}

	String segmentPath;
	interface LoadListener {
		void onResult(SegmentLoadThread thread, SegmentLoader.LoadResult result);
	}
	LoadListener listener;
}
