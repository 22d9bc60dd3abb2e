/*
 * Downloads whole segments and byte ranges over HTTP from a rotating ServerList, recording failing
 * hosts in a shared ServerBlacklist. The list comes either from fixed fallback servers or from a
 * JSON document fetched through ServerSelector. currentServers is cleared after a segment finishes
 * or when a loaded list is used up, which forces reselection on the next call. The volatile
 * cancelled and paused flags are set from other threads and polled between network steps, turning
 * the work into LoadCancel.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SegmentLoader {
    /**
     * Null means a list must be chosen before the next request; it is reset after a finished
     * segment or an exhausted loaded list.
     */
    ServerList currentServers;
    ServerList fallbackServers;
    ServerBlacklist health;
    ServerSelector session;
    /**
     * Appended as query parameters to every downloadRange request; filled by collectAppInfo.
     */
    Map<String, String> playerInfo = new HashMap<>();
    volatile boolean cancelled = false;
    volatile boolean paused = false;

    enum LoadState {
        Success,
        SuccessAndCurrentSegFinished,
        LoadFailed,
        LoadCancel,
        LoadTooSlow,
        NotFound,
        TooManyFailTimes
    }

    SegmentLoader(ServerSelector session, ServerList fallbackServers,
                  ServerBlacklist health, boolean isoffline) {
        this.session = session;
        this.fallbackServers = fallbackServers;
        this.health = health;
        this.paused = isoffline;
    }

    // Resolves "." and ".." segments and drops empty ones
    static public String normalizePath(String path) {
        // Example: "/a/./b/../c//d" gives "a/c/d"; a ".." with nothing to pop is ignored, so
        // "../x" gives "x".
        String[] segments = path.split("/");
        LinkedList<String> stack = new LinkedList<String>();

        for (String s : segments) {
            if (s.isEmpty() || s.equals(".")) {
                // Do nothing
            } else if (s.equals("..")) {
                if (!stack.isEmpty())
                    stack.pop();
            } else {
                stack.push(s);
            }
        }

        // Empty input, or input made only of slashes and dots, yields "".
        if (stack.size() == 0)
            return "";

        String[] array = stack.toArray(new String[stack.size()]);

        // push() prepends, so the stack is newest-first; joining from the last element back to the
        // first restores the original order.
        String joinedPath = array[array.length - 1];
        for (int i = array.length - 2; i >= 0; --i) {
            joinedPath = joinedPath + "/" + array[i];
        }

        return joinedPath;
    }

    public void collectAppInfo(Context c) {
        try {
            PackageManager pm = c.getPackageManager();
            // If the package lookup fails nothing is stored, since this throws before any put.
            PackageInfo info = pm.getPackageInfo(c.getPackageName(), 0);

            playerInfo.put("appName", pm.getApplicationLabel(c.getApplicationInfo()).toString());
            playerInfo.put("packageName", info.packageName);
            playerInfo.put("versionName", info.versionName);
            playerInfo.put("versionCode", Integer.toString(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
    }

    /**
     * Returns Success with the whole body, LoadFailed carrying the HTTP code for a non-200 reply,
     * LoadFailed on I/O errors or bodies over 1 MB, LoadTooSlow when reading exceeds
     * longestTimeToTryConnect milliseconds, and LoadCancel whenever cancelled or paused.
     */
    LoadResult fetch(String url, int longestTimeToTryConnect) {
        if (cancelled || paused)
            return new LoadResult(LoadState.LoadCancel, null);
        InputStream in = null;
        HttpURLConnection conn = null;
        IOException e1 = null;

        try {
            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(2000);
            // Extra headers pair key i with value i, so the value list needs an entry for every
            // key index.
            if (JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    Log.e("CVGH", "httploaderbate------" + JalnorioIsHeader.header_key_list.get(i) + "------" + JalnorioIsHeader.header_value_list.get(i));
                    conn.setRequestProperty(JalnorioIsHeader.header_key_list.get(i),JalnorioIsHeader.header_value_list.get(i));
                }
            }
            // Sending the request and waiting for the status is bounded by the 1 s connect and 2 s
            // read timeouts, not by longestTimeToTryConnect.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LoadResult loadResult = new LoadResult(LoadState.LoadFailed, null, responseCode);
                return loadResult;
            }

            in = conn.getInputStream();
            if (cancelled || paused)
                return new LoadResult(LoadState.LoadCancel, null);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long downloadBeginTime = System.currentTimeMillis();
            byte[] buffer = new byte[1024];

            while (true) {
                int bytesRead = in.read(buffer);

                if (bytesRead == -1) {
                    return new LoadResult(LoadState.Success, out.toByteArray());
                }

                out.write(buffer, 0, bytesRead);

                if (cancelled || paused)
                    return new LoadResult(LoadState.LoadCancel, null);

                // Checked after each write of at most 1024 bytes, so a body of exactly 1,048,576
                // bytes passes and one more byte fails.
                if (out.size() > 1024 * 1024) {
                    Log.d("JalnorioMediaPlayer", "Too Large:" + url);
                    return new LoadResult(LoadState.LoadFailed, null);
                }

                // The clock starts after the headers arrive and is checked only between reads, so
                // one stalled read is bounded by the 2 s read timeout instead.
                if (System.currentTimeMillis() - downloadBeginTime > longestTimeToTryConnect) {
                    Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
                    return new LoadResult(LoadState.LoadTooSlow, null);
                }
            }
        } catch (IOException ex) {
            e1 = ex;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null)
                conn.disconnect();
        }

        if (e1 != null) {
            Log.d("JalnorioMediaPlayer", "IOException:" + url);
        }

        // Reached only through the catch, because every path in the loop returns; a malformed URL
        // also lands here as an IOException.
        return new LoadResult(LoadState.LoadFailed, null);
    }

    void loadServerList(String path) throws InterruptedException {
        if (cancelled || paused)
            return;

        // The list document is expected as {"servers":[...]}, and each entry becomes a base URL in
        // a new ServerList.
        LoadResult result = fetch(session.buildUrl(normalizePath(path)), 2000);

        if (cancelled || paused)
            return;

        if (result.data != null) {
            try {
                JSONArray servers = new JSONObject(new String(result.data))
                        .getJSONArray("servers");
                String[] urls = new String[servers.length()];

                for (int i = 0; i < servers.length(); i++) {
                    urls[i] = servers.getString(i);
                }
                currentServers = new ServerList(health, urls);
                return;
            } catch (JSONException e) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
                // Wrong format; retry with the next server.
                session.nextServer();
            }
        } else {
            // A failed fetch or a bad document moves the selector on; currentServers stays null,
            // so the caller's loop tries again.
            session.nextServer();
        }

        if (cancelled || paused)
            return;
        // No delay if response is too slow
        if (result.state != LoadState.LoadTooSlow) {
            Thread.sleep(1000);
        }
    }

    void selectServers(String path) throws InterruptedException {
        if (fallbackServers != null) {
            // The same fallback object is reused each time, so its index carries over from one
            // segment to the next.
            currentServers = fallbackServers;
        } else {
            loadServerList(path);
        }
    }

    LoadResult loadSegment(String path) {
        // 404s never blacklist a server: the first three rotate to the next server without a
        // pause, and the fourth returns NotFound.
        int failTimesForNotFound = 0;

        while (!cancelled) {
            try {
                // setPaused() interrupts this sleep, and the catch below returns control to the
                // loop.
                if (paused) {
                    Thread.sleep(1000);
                    continue;
                }

                if (currentServers == null) {
                    selectServers(path);
                    // Loops back because loadServerList may leave the list null after a failure,
                    // which repeats the selection.
                    continue;
                }

                LoadResult result = fetch(currentServers.urlFor(normalizePath(path)), 2000);

                if (cancelled)
                    return new LoadResult(LoadState.LoadCancel, null);
                // A result that arrives while paused is thrown away and the same server is tried
                // again after resuming.
                if (paused) continue;

                if (result.data != null) {
                    currentServers.reportSuccess();
                    // Dropped after each success, so the next segment refetches the server list
                    // unless fallback servers exist.
                    currentServers = null;
                    try {
                        return new LoadResult(LoadState.Success, result.data);
                    } catch (Exception ex) {
                        Log.d("JalnorioMediaPlayer", Log.getStackTraceString(ex));
                    }
                } else {
                    if (result.httpCode == 404) {
                        if (++failTimesForNotFound > 3)
                            return new LoadResult(LoadState.NotFound, null);
                    } else {
                        currentServers.reportFailure();
                        if (cancelled)
                            return new LoadResult(LoadState.LoadCancel, null);

                        if (paused)
                            continue;

                        // No delay if response is too slow
                        if (result.state != LoadState.LoadTooSlow) {
                            Thread.sleep(1000);
                        }
                    }
                    nextServer();
                }
            } catch (InterruptedException ex) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(ex));
            }
        }

        return new LoadResult(LoadState.LoadCancel, null);
    }

    /**
     * Streams bytes beginBytes..endBytes of url into reader and returns how the range ended; a
     * range that reaches the resource's total length is SuccessAndCurrentSegFinished.
     */
    LoadState downloadRange(StreamReader reader, ManifestInfo info, int levelIndex, int streamIndex,
                            String url, long beginBytes, long endBytes) {

        if (cancelled || paused)
            return LoadState.LoadCancel;

        InputStream in = null;
        HttpURLConnection conn = null;
        IOException e1 = null;

        try {
            String requestUrl = url + "?";
            String params = "PlayerVersion=android_";

            for (Map.Entry<String, String> e : playerInfo.entrySet()) {
                params += "&" + ZipUtils.encodeUri(e.getKey()) + "=" + ZipUtils.encodeUri(e.getValue());
            }
            requestUrl += params;

            URL url2 = new URL(requestUrl);
            conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(10000);
            // HTTP ranges include both ends, so beginBytes 0 and endBytes 1023 request 1024 bytes.
            conn.setRequestProperty("Range", "bytes=" + beginBytes + "-" + endBytes);
            if (JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    Log.e("CVGH", "httploaderdata------" + JalnorioIsHeader.header_key_list.get(i) + "------" + JalnorioIsHeader.header_value_list.get(i));
                    conn.setRequestProperty(JalnorioIsHeader.header_key_list.get(i),JalnorioIsHeader.header_value_list.get(i));
                }
            }
            int rc = conn.getResponseCode();

            // Requested Range Not Satisfiable
            if (rc == 416)
                return LoadState.SuccessAndCurrentSegFinished;

            // "bytes 0-1023/50000" stores 50000 as the stream's total length; a total that does
            // not parse, such as "*", leaves the old value.
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                try {
                    info.levels[levelIndex].streams[streamIndex].id =
                            Integer.parseInt(contentRange.substring(contentRange.lastIndexOf("/") + 1));
                } catch (Exception ex) {
                    // Ignore the wrong format
                }
            }

            // The total is recorded before this check, so even a rejected response can update it.
            if (rc != 200 && rc != 206) {
                return LoadState.LoadFailed;
            }

            if (cancelled || paused)
                return LoadState.LoadCancel;

            in = conn.getInputStream();

            if (cancelled || paused)
                return LoadState.LoadCancel;

            long downloadBeginTime = -1;
            long bytesLoaded = 0;
            long timeout = 40000;
            long timeout2 = 10000;

            // Example: 1,000,000 bytes, duration 10 and bitrate 2,000,000 give 1,000,000 × 10,000
            // / 2,000,000 = 5,000 ms, raised to the 10,000 ms floor; with no duration or bitrate
            // the limit stays 40 s.
            if (info.duration > 0 && info.levels[levelIndex].bitrate > 0) {
                timeout = (endBytes - beginBytes + 1) * ((long) info.duration * 1000) / info.levels[levelIndex].bitrate;
                timeout = Math.min(40000, timeout);
                timeout = Math.max(10000, timeout);
            }

            while (true) {
                // The reader owns the bytes it consumes and returns their count, or -1 at the end
                // of the stream.
                int bytesRead = reader.read(in);

                if (bytesRead == -1) {
                    // The segment is finished when the range reaches its total length
                    if (endBytes + 1 == info.levels[levelIndex].streams[streamIndex].id)
                        return LoadState.SuccessAndCurrentSegFinished;
                    else
                        return LoadState.Success;
                }

                // Timing starts at the first read, so connection and first-byte latency do not
                // count against either limit.
                if (downloadBeginTime < 0) {
                    downloadBeginTime = System.currentTimeMillis();
                }

                bytesLoaded += bytesRead;

                if (!reader.isRunning())
                    return LoadState.LoadCancel;

                if (cancelled || paused)
                    return LoadState.LoadCancel;

                if (downloadBeginTime > 0 && System.currentTimeMillis() - downloadBeginTime > timeout) {
                    Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
                    return LoadState.LoadTooSlow;
                }

                // After 10 s the loaded share must keep pace with elapsed time over the timeout:
                // with 1,000,000 bytes and a 20,000 ms timeout, 600,000 bytes are needed by 12,000
                // ms.
                if (downloadBeginTime > 0 && System.currentTimeMillis() - downloadBeginTime > timeout2) {
                    long expectedBytes = (endBytes - beginBytes + 1) * (System.currentTimeMillis() - downloadBeginTime);
                    if (bytesLoaded * timeout < expectedBytes) {
                        Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
                        return LoadState.LoadTooSlow;
                    }
                }
            }
        } catch (IOException ex) {
            e1 = ex;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                } // Ignore
            }

            if (conn != null)
                conn.disconnect();
        }

        if (e1 != null) {
            Log.d("JalnorioMediaPlayer", "IOException:" + url);
        }

        // Reached only after an IOException, since the loop itself always returns.
        return LoadState.LoadFailed;
    }

    void downloadSegment(StreamReader reader, ManifestInfo info, int levelIndex, int streamIndex,
                         String url, long beginBytes, long endBytes) throws InterruptedException {
        // Use current dir
        String path = info.levels[levelIndex].streams[streamIndex].title;

        // Resolves the stream title against url's directory: "live/a/index.m3u8" with "s1.ts"
        // gives "live/a/s1.ts".
        path = normalizePath(url + "/../" + path);
        if (currentServers == null) {
            // Only chooses servers; no bytes are fetched in this call, so the caller must call
            // again for this range.
            selectServers(path);
        } else {
            LoadState result = downloadRange(reader, info, levelIndex, streamIndex, currentServers.urlFor(path), beginBytes, endBytes);

            if (cancelled || paused)
                return;

            // Success keeps the list for the next range, a finished segment also completes the
            // reader and drops the list, and slow or failed ranges blacklist and rotate; other
            // states leave the server unchanged.
            switch (result) {
                case Success:
                    currentServers.reportSuccess();
                    break;
                case SuccessAndCurrentSegFinished:
                    reader.complete();
                    currentServers.reportSuccess();
                    currentServers = null;
                    break;
                case LoadTooSlow:
                case LoadFailed:
                    currentServers.reportFailure();
                    nextServer();
                    break;
            }

            if (cancelled || paused)
                return;

            // No delay if response is too slow
            if (result == LoadState.LoadFailed)
                Thread.sleep(1000);
        }
    }

    // Drops the loaded server list after its last server, otherwise moves to the next one
    void nextServer() {
        // Example with three servers at index 2: a loaded list is dropped for reselection, but a
        // fallback list wraps to index 0; currentServers must not be null here.
        if (fallbackServers == null && session != null && currentServers.isLastServer()) {
            currentServers = null;
        } else {
            currentServers.advance();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Result of fetch or loadSegment; data is non-null only on success.
     */
    static class LoadResult {
        final byte[] data;
        final LoadState state;
        /**
         * Stays 0 unless fetch received a non-200 status, which loadSegment checks for 404.
         */
        int httpCode;

        LoadResult(LoadState state, byte[] data) {
            this.state = state;
            this.data = data;
            this.httpCode = 0;
        }

        LoadResult(LoadState state, byte[] data, int code) {
            this.state = state;
            this.data = data;
            this.httpCode = code;
        }
    }

    /**
     * Consumer fed by downloadRange; complete() runs after the last range arrives, and isRunning()
     * returning false stops the download as LoadCancel.
     */
    interface StreamReader {
        int read(InputStream in) throws IOException;

        void complete();

        boolean isRunning();
    }
}
