/*
 * Supplies MCAsyncTask's background work, its progress handler, and the handler for the returned
 * string.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

public interface MCAsyncTaskInterface {
    public void onProgressUpdate(Integer value);

    public String DoInBackground(MCAsyncTask task);

    public void DoAfterExecute(String result);
}
