/*
 * Thread base holding one SegmentLoader whose cancel and pause flags it mirrors; it starts paused
 * when offline, and run() comes from subclasses such as SegmentLoadThread.
 */
package com.jalnorio.mediaplayer;

class LoaderThread extends Thread {
	LoaderThread(ServerSelector session, ServerList fallbackServers, ServerBlacklist health, boolean isOffLine) {
		loader = new SegmentLoader(session, fallbackServers, health, isOffLine);
        paused = isOffLine;
	}

    public void cancel() {
        cancelled = true;
        loader.cancel();
        interrupt();
    }

    public void setPaused(boolean value) {
        paused = value;
        loader.setPaused(value);
    	// The interrupt wakes any one-second sleep in the loader so the new pause state is acted
    	// on at once.
    	interrupt();
    }

	volatile Boolean cancelled = false;
    volatile Boolean paused = false;
	SegmentLoader loader;
}
