/*
 * Callbacks for one queued node download; MCDownloadHelper calls one of them per overall state
 * change or progress event, passing the node.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

public interface MCDownloadListener {

	public void finishDownload(MCDownloadVideoNode node);
	public void updateProcess(MCDownloadVideoNode node);
	public void errorDownload(MCDownloadVideoNode node, String errorMsg);
	public void preDownload(MCDownloadVideoNode node);
	public void stopDownload(MCDownloadVideoNode node);

}
