/*
 * Downloads a segmented FLV stream described by a JSON manifest into a directory of fixed-size
 * block files named data_N, and serves the stored bytes back to readers while the download runs.
 * Bytes are appended at one growing logical offset, currentFilePos, which is split across blocks
 * of progress.blockSize. The compressed manifest and each finished segment are recorded in
 * progress.fileStoreInfos as byte ranges of that logical stream. A SegmentDownloadThread performs
 * the network work and feeds onDataReceived, and an FLV parser reads the keyframe table of each
 * segment to turn received bytes into a buffered time in milliseconds. Resume state is saved when
 * dirty, at most every 10 seconds or 1 MiB, so a later run can restore the manifest, the chosen
 * quality and the partial segment. readLock guards the read handle and the position fields that
 * readSegment uses, and writeLock guards the write handle and saving.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.ZipUtils;
import com.jalnorio.download.DownloadException;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.flv.FlvException;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvReader;
import com.jalnorio.flv.FlvScriptTag;
import com.jalnorio.flv.FlvTag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JalnorioSegDownloadTaskRunner extends DownloadTaskRunner {
    /**
     * Resume state: the chosen quality and segment, the bytes received for the current segment
     * (currentLoadPos), the total bytes written (currentFilePos) and the stored byte ranges.
     */
    DownloadResumeState progress;

    /**
     * The write side keeps one open block file at a time, and writeFileBase is the logical offset
     * where that block starts (index * blockSize).
     */
    RandomAccessFile writeFile;
    long writeFileBase = 0;
    int writeFileIndex = 0;

    /**
     * The read side also caches a single block handle, separate from the writer's, with the same
     * base-offset scheme.
     */
    RandomAccessFile readFile;
    long readFileBase = 0;
    int readFileIndex = 0;

    /**
     * threadLock is held for the whole run of a download thread, so a newly started thread waits
     * until the previous one has flushed and closed its files.
     */
    final Object threadLock = new Object();
    final Object readLock = new Object();
    final Object writeLock = new Object();

    ServerSelector hostProvider;
    ServerBlacklist serverBlacklist;
    Map<String, String> extraHeaders;
    ServerList serverSelector;

    /**
     * Length of the stored compressed manifest, added to totalSize because the manifest occupies
     * space in the same block files.
     */
    long lastChunkLength = -1;

    FlvReader flvParser;

    /**
     * Together with lastSavedBytes, this lets maybeSave throttle saves by elapsed time and by
     * bytes written.
     */
    long lastSaveTime = System.currentTimeMillis();
    long lastSavedBytes;

    /**
     * metaDirty marks resume state that has not been saved yet, and metaLoaded makes the restore
     * in runDownload happen once.
     */
    boolean metaDirty = false;
    boolean metaLoaded = false;
    boolean allSegmentsDone = false;
    boolean parseFinished = false;
    /**
     * Index into the keyframe arrays, moved step by step by updateBufferedPosition as more data
     * arrives.
     */
    int tagCursor = 0;

    /**
     * Filled from the FLV script tag: tagTimestamps holds keyframe file positions within the
     * segment, and tagDurations holds the matching keyframe times, which are multiplied by 1000 to
     * give milliseconds.
     */
    long[] tagTimestamps = null;
    double[] tagDurations = null;

    ManifestInfo mediaInfo;
    /**
     * Playback time in milliseconds covered by the data received so far.
     */
    long bufferedPosition;

    SegmentDownloadThread downloadThread;

    String[] preferQualities;

    public JalnorioSegDownloadTaskRunner(Context context, String url, String dir) {
        this(context, url, dir, null, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context, String url, String dir,
                                      String[] preferQualities) {
        this(context, url, dir, preferQualities, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context, String url, String dir,
                                      String[] preferQualities, Map<String, String> extraHeaders) {
        this(context, null, url, dir, preferQualities, extraHeaders, null);
    }

    public JalnorioSegDownloadTaskRunner(Context context, Handler handler, String url, String dir,
                                      String[] preferQualities, Map<String, String> extraHeaders,
                                      String[] servers) {
        super(context, handler, url, dir);
        progress = new DownloadResumeState(url);
        progress.url = dir;
        hostProvider =
                PlayerSettings.getInstance(context).getServerList();
        serverBlacklist =
                PlayerSettings.getInstance(context).getStore();

        resetFlvParser();

        this.extraHeaders = extraHeaders;

        // When none are passed the field stays null, and chooseQualityIndex then falls back to
        // "360P" or index 0.
        if (preferQualities != null) {
            this.preferQualities = preferQualities;
        }

        // A ServerList is built only for a non-empty server array, otherwise the download thread
        // receives null.
        if (servers != null && servers.length > 0) {
            serverSelector = new ServerList(
                    serverBlacklist, servers
            );
        }
    }

    @Override
    public synchronized void start() {
        // A completed download is never restarted. A thread that is still alive is reused, and the
        // state is set to Running in either case.
        if (state == DownloadState.Completed) return;
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new SegmentDownloadThread(this);
            downloadThread.start();
        }
        setDownloadState(DownloadState.Running);
    }

    @Override
    public synchronized void stop() {
        // The thread is cancelled and dropped even after completion, but the Completed state is
        // kept.
        if (downloadThread != null) {
            downloadThread.cancel();
            downloadThread = null;
        }
        if (state == DownloadState.Completed) return;
        setDownloadState(DownloadState.Stopped);
    }

    @Override
    public synchronized void purge() {
        // The thread is stopped first, then both locks are taken so no read or write can use the
        // files while they are closed and deleted. Setting disposed makes every later locked
        // method return early.
        stop();
        synchronized (readLock) {
            synchronized (writeLock) {
                try {
                    closeWriteFile();
                    closeReadFile();
                } catch (IOException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                }
                progress.delete3();
                ZipUtils.deletePath(dir);
                reset();
                disposed = true;
            }
        }
    }

    @Override
    public void close() {
        // Unsaved progress is flushed before the handles close. Unlike purge, the files are kept
        // and the runner is not disposed.
        stop();
        try {
            flushIfDirty();
        } catch (IOException e) {
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
        try {
            closeWriteFile();
            closeReadFile();
        } catch (IOException e) {
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
    }

    public synchronized long getDuration() {
        if (mediaInfo == null) return -1;
        // Duration is in seconds, so 12.5 becomes 12500 ms. The result is -1 until the manifest is
        // parsed.
        return (long) (mediaInfo.duration * 1000);
    }

    public long getDownloadPosition() {
        // Once every segment is stored, the full duration is reported rather than the last
        // computed buffered position.
        if (allSegmentsDone && mediaInfo != null) {
            return (long) (mediaInfo.duration * 1000);
        }
        return bufferedPosition;
    }

    public String[] getPreferQualities() {
        return preferQualities;
    }

    public String getCurrentQualityLabel() {
        StreamQuality qualityLevel = currentQuality();
        if (qualityLevel != null) {
            return qualityLevel.getQualityLabel();
        }
        return null;
    }

    String segmentPath(int i) {
        return dir + File.separator + "data_" + i;
    }

    @Override
    protected void setDownloadState(DownloadState state) {
        super.setDownloadState(state);
    }

    @Override
    protected void setError(String error) {
        super.setError(error);
    }

    @Override
    protected void raiseError(String exceptionMessage) throws DownloadException {
        super.raiseError(exceptionMessage);
    }

    @Override
    protected void reset() {
        // Only in-memory state is cleared: the write handle reference is dropped without closing
        // it, which purge does beforehand.
        progress = new DownloadResumeState(dir);
        mediaInfo = null;
        allSegmentsDone = false;
        writeFile = null;
        metaLoaded = false;
        lastSaveTime = System.currentTimeMillis();
        lastSavedBytes = 0;
        metaDirty = false;
        resetFlvParser();
        super.reset();
    }

    Clip currentSegment() {
        StreamQuality q = currentQuality();
        if (q == null) return null;
        // Returns null once currentSegment has moved past the last clip, which happens after the
        // final segment completes.
        if (q.streams.length > progress.currentSegment) {
            return currentQuality().streams[progress.currentSegment];
        }
        return null;
    }

    StreamQuality currentQuality() {
        if (mediaInfo == null) return null;
        // A negative quality means none has been chosen yet, because parseMeta picks one only when
        // the value is negative.
        if (progress.currentQuality < 0) return null;
        if (mediaInfo.levels.length <= progress.currentQuality) return null;
        return mediaInfo.levels[progress.currentQuality];
    }

    void resetFlvParser() {
        // Each segment is its own FLV file, so the parser and its keyframe tables start fresh for
        // each one.
        flvParser = new FlvReader(0);
        flvParser.setListener(new FlvReader.Listener() {
            @Override
            public void onFlvHeader(FlvHeader header) {
            }

            @Override
            public void onTag(FlvTag tag) {
                // 18 is the FLV script data tag
                if (tag.getType() == 18) {
                    FlvScriptTag script = (FlvScriptTag) tag;
                    script.parseKeyFrames();
                    // Only a script tag that carries keyframe times fills the tables.
                    // parseFinished then stops feeding further bytes into the parser.
                    if (script.times != null) {
                        tagDurations = script.times;
                        tagTimestamps = script.filePositions;
                        parseFinished = true;
                    }
                }
            }
        });
        tagTimestamps = null;
        tagDurations = null;
        tagCursor = 0;
        parseFinished = false;
    }

    /**
     * The finished segment occupies the last currentLoadPos bytes written. For example, with
     * currentFilePos 5000 and currentLoadPos 2000, its range is 3000 to 5000. This requires a
     * current segment and quality to exist.
     */
    void completeSegment() {
        Segment info = new Segment();
        info.name = currentSegment().title;
        info.endPos = progress.currentFilePos;
        info.startPos = info.endPos - progress.currentLoadPos;
        progress.fileStoreInfos.put(info.name, info);

        // The segment's byte length is stored in its id, which is the value parseMeta adds up to
        // compute totalSize.
        currentSegment().id = progress.currentLoadPos;

        // Passing the last clip sets allSegmentsDone. The FLV parser is reset for the next
        // segment, and the resume state is marked dirty.
        progress.currentSegment++;
        if (progress.currentSegment >= currentQuality().streams.length) {
            allSegmentsDone = true;
        }
        progress.currentLoadPos = 0;
        resetFlvParser();
        metaDirty = true;
    }

    int chooseQualityIndex() {
        // Each preferred label is checked in preference order against every level, so the first
        // preference that exists wins even if a later one appears at a lower index.
        if (preferQualities != null)
            for (String q : preferQualities) {
                for (int index = 0; index < mediaInfo.levels.length; index++) {
                    if (mediaInfo.levels[index].getQualityLabel().equals(q)) {
                        return index;
                    }
                }
            }
        for (int index = 0; index < mediaInfo.levels.length; index++) {
            if (mediaInfo.levels[index].getQualityLabel().equals("360P")) {
                return index;
            }
        }
        return 0;
    }

    void parseMeta(byte[] data) throws JSONException, DownloadException {
        mediaInfo = new ManifestInfo(new JSONObject(new String(data)));
        if (mediaInfo.levels.length == 0) {
            raiseError("qualityLevels size is 0!");
        }
        // A quality restored from saved progress is kept, so a resumed download does not switch
        // levels.
        if (progress.currentQuality < 0) {
            progress.currentQuality = chooseQualityIndex();
        }
        if (currentQuality().streams.length == 0) {
            raiseError("flvSegments size is 0!");
        }
        // When clip sizes are known (id not -1), totalSize is their sum plus the stored manifest.
        // For example, ids 1000 and 2000 with a 300-byte manifest give 3300. Otherwise the level's
        // bitrate stands in as the size, and failing that the size is unknown (-1).
        if (currentQuality().streams[0].id != -1) {
            long total = 0L;
            for (Clip seg : currentQuality().streams) {
                total += seg.id;
            }
            totalSize = total + lastChunkLength;
        } else if (currentQuality().bitrate > 0) {
            totalSize = currentQuality().bitrate + lastChunkLength;
        } else {
            totalSize = -1;
        }
    }

    // returns -1 when reading past the end of a stored segment, -2 when the data is not available
    int readSegment(String url, byte[] data, int offset, int len, long filePos) {
        // filePos is an offset inside the named segment. Finished segments are read from their
        // recorded range. The segment still downloading is readable only up to currentLoadPos, and
        // any other name reports -2.
        synchronized (readLock) {
            if (disposed) return -2;
            Segment info = progress.fileStoreInfos.get(url);
            if (info != null) {
                // With startPos 3000, endPos 5000 and filePos 1500, a request of 1000 bytes is cut
                // to 500 and read from logical offset 4500.
                if (info.endPos <= (info.startPos + filePos))
                    return -1;
                return readFromSegments(data, offset,
                        (int) Math.min(
                                len,
                                (info.endPos - info.startPos - filePos)
                        ), info.startPos + filePos
                );
            } else {
                Clip currentSegment = currentSegment();
                if (currentSegment != null && currentSegment.title.equals(url)) {
                    // For the partial segment, its start is currentFilePos - currentLoadPos. With
                    // 9000 and 2000, filePos 500 maps to 7500.
                    if (progress.currentLoadPos <= filePos)
                        return -2;
                    return readFromSegments(
                            data, offset,
                            (int) Math.min(
                                    len,
                                    (progress.currentLoadPos - filePos)
                            ), progress.currentFilePos + filePos
                                    - progress.currentLoadPos
                    );
                }
                return -2;
            }
        }
    }

    int readFromSegments(byte[] data, int offset, int len, long filePos) {
        try {
            synchronized (readLock) {
                int toRead = len;
                // The read is split at block boundaries. If blockSize were 1000, a read of 300
                // bytes at 1900 would take 100 bytes from block 1 at offset 900, then 200 bytes
                // from block 2 at offset 0.
                while (toRead > 0) {
                    int segIndex = (int) (filePos / progress.blockSize);
                    long segEnd = ((long) (segIndex + 1)) * progress.blockSize;

                    int readLen =
                            (int) Math.min(segEnd - filePos, toRead);

                    openReadFile(segIndex);
                    readFile.seek(filePos - readFileBase);
                    int readCount = readFile.read(data, offset + len - toRead, readLen);
                    // Stops early when a block file has no more bytes, so the return value can be
                    // shorter than len.
                    if (readCount <= 0) break;
                    toRead -= readCount;
                    filePos += readCount;
                }

                return len - toRead;
            }
        } catch (IOException e) {
            // IOException escapes unchecked because this method declares no checked exceptions.
            throw rethrow(e);
        }
    }

    void write(byte[] data) throws IOException {
        writeToTempFile(data, 0, data.length);
    }

    void writeToTempFile(byte[] data, int offset, int len) throws IOException {
        // Writes start at currentFilePos, but this method does not advance it. Callers move the
        // positions afterward under readLock.
        long fPos = progress.currentFilePos;
        for (int toWrite = len; toWrite > 0; ) {
            int blockIndex = (int) (fPos / progress.blockSize);
            long blockEnd = (blockIndex + 1) * progress.blockSize;
            int segmentWriteSize = (int) Math.min(blockEnd - fPos, toWrite);
            openWriteFile(blockIndex);
            writeFile.seek(fPos - writeFileBase);
            writeFile.write(data, offset + len - toWrite, segmentWriteSize);
            toWrite -= segmentWriteSize;
            fPos += segmentWriteSize;
        }
    }

    /**
     * The manifest is stored compressed at the current end of the stream, under the file name of
     * progress.url, which is where loadCachedSegment looks for it on restart.
     */
    void saveSegmentData(byte[] data) throws IOException {
        synchronized (writeLock) {
            if (disposed) return;
            Segment info = new Segment();
            info.name = new File(progress.url).getName();
            info.startPos = progress.currentFilePos;
            byte[] compressed = ZipUtils.compress(data);
            lastChunkLength = compressed.length;
            write(compressed);
            info.endPos = info.startPos + compressed.length;
            // Offsets are published under readLock only after the bytes are written, so readers
            // never see a range that is not on disk yet.
            synchronized (readLock) {
                progress.currentFilePos += compressed.length;
                progress.fileStoreInfos.put(info.name, info);
            }
            downloadSize = progress.currentFilePos;
            metaDirty = true;
        }
    }

    void updateBufferedPosition() {
        // The result starts at the segment's start time in milliseconds, then adds the time of the
        // last keyframe whose file position lies before currentLoadPos. For example, with
        // positions [0, 500, 900], times [0, 2.0, 4.0] and 700 bytes loaded, the cursor stops at
        // index 1 and adds 2000 ms.
        long result = (long) (currentQuality().streams[progress.currentSegment].startTime * 1000);

        if (tagDurations != null && tagTimestamps != null &&
                tagDurations.length == tagTimestamps.length) {
            // The cursor is clamped into range because the arrays may be replaced by a new
            // segment's table.
            if (tagCursor >= tagTimestamps.length) {
                tagCursor = tagTimestamps.length - 1;
            }
            if (tagCursor < 0) {
                tagCursor = 0;
            }
            while (true) {
                // The cursor steps back while the keyframe is at or past the loaded bytes. At
                // index 0 nothing is added.
                if (tagTimestamps[tagCursor] >= progress.currentLoadPos) {
                    if (tagCursor == 0) {
                        break;
                    }
                    tagCursor--;
                    continue;
                }
                if (tagCursor == tagTimestamps.length - 1) {
                    result += (tagDurations[tagCursor] * 1000);
                    break;
                }
                if (tagTimestamps[tagCursor + 1] >= progress.currentLoadPos) {
                    result += (tagDurations[tagCursor] * 1000);
                    break;
                }
                tagCursor++;
            }
        }
        bufferedPosition = result;
    }

    void feedFlvParser(byte[] data, int offset, int length) {
        int remain = length;
        // Data is copied into the parser's fixed buffer in pieces that fit its free space, with a
        // parse after each piece. Feeding stops once the keyframe table is found or a parse error
        // marks parsing finished.
        while (!parseFinished && remain > 0 && tagTimestamps == null) {
            int available = Math.min(remain,
                    flvParser.buffer.length - flvParser.bufferPos);
            System.arraycopy(data, offset + length - remain,
                    flvParser.buffer, flvParser.bufferPos, available);
            remain -= available;
            flvParser.bufferPos += available;
            try {
                flvParser.parse();
            } catch (FlvException e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                parseFinished = true;
            }
        }
    }

    void onDataReceived(byte[] data, int offset, int length) throws IOException {
        synchronized (writeLock) {
            if (disposed) return;

            // Bytes are written to disk before the positions move, so readSegment only exposes
            // data already written.
            writeToTempFile(data, offset, length);
            synchronized (readLock) {
                progress.currentLoadPos += length;
                progress.currentFilePos += length;
            }
            downloadSize = progress.currentFilePos;
            metaDirty = true;
            speedMeter.addBytes(length);
            feedFlvParser(data, offset, length);
            updateBufferedPosition();
            notifyProgress();
        }
    }

    void openReadFile(int index) {
        try {
            synchronized (readLock) {
                if (disposed) return;
                // A request for a different block closes the cached handle first, so at most one
                // read file is open.
                if (readFile != null && readFileIndex != index) {
                    readFile.close();
                    readFile = null;
                }
                if (readFile == null) {
                    readFile = new RandomAccessFile(segmentPath(index), "r");
                    readFileIndex = index;
                    readFileBase = index * progress.blockSize;
                }
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    void closeReadFile() throws IOException {
        synchronized (readLock) {
            if (readFile != null) {
                readFile.close();
                readFile = null;
            }
        }
    }

    void openWriteFile(int index) {
        try {
            synchronized (writeLock) {
                if (disposed) return;
                if (writeFile != null && writeFileIndex != index) {
                    writeFile.close();
                    writeFile = null;
                }
                if (writeFile == null) {
                    // The "rw" mode creates the block file on its first write.
                    writeFile = new RandomAccessFile(segmentPath(index), "rw");
                    writeFileIndex = index;
                    writeFileBase = index * progress.blockSize;
                }
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    void closeWriteFile() throws IOException {
        synchronized (writeLock) {
            if (writeFile != null) {
                writeFile.close();
                writeFile = null;
            }
        }
    }

    void runDownload() throws JSONException, DownloadException {
        synchronized (readLock) {
            if (disposed) return;
            // Runs once per runner: loads the saved state, then restores the cached manifest if it
            // exists. If every segment of the chosen quality is already stored, the download is
            // marked Completed.
            if (!metaLoaded) {
                progress.load();
                downloadSize = progress.currentFilePos;
                lastSavedBytes = progress.currentFilePos;
                byte[] meta = loadCachedSegment();
                if (meta != null) {
                    parseMeta(meta);
                    if (progress.currentSegment >=
                            mediaInfo.levels[progress.currentQuality].streams.length) {
                        allSegmentsDone = true;
                        setDownloadState(DownloadState.Completed);
                    } else {
                        // The stored part of the current segment is replayed through the FLV
                        // parser in 1 KB reads until the keyframe table appears, so
                        // bufferedPosition is correct again after a restart.
                        byte[] buffer = new byte[1024];
                        long bufPos = 0;
                        while (!parseFinished && tagDurations == null &&
                                bufPos < progress.currentLoadPos) {
                            int bufLen = (int) Math.min(
                                    progress.currentLoadPos - bufPos,
                                    buffer.length
                            );
                            int readCount = readFromSegments(
                                    buffer,
                                    0,
                                    bufLen,
                                    progress.currentFilePos + bufPos - progress.currentLoadPos
                            );
                            if (readCount <= 0) break;
                            bufPos += readCount;
                            feedFlvParser(buffer, 0, readCount);
                        }
                        updateBufferedPosition();
                    }
                }
                metaLoaded = true;
                if (progress.url == null || progress.url.isEmpty()) {
                    raiseError("url should not be null or empty!");
                }
            }
        }
    }

    void ensureDirectory() throws DownloadException {
        synchronized (writeLock) {
            if (disposed) return;
            File dirFile = new File(dir);
            // A plain file at the directory path is an error, and a missing directory is created
            // along with its parents.
            if (dirFile.isFile()) {
                raiseError(dir + " is not dir!");
            }
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }

    byte[] loadCachedSegment() {
        synchronized (readLock) {
            if (disposed) return null;
            if (progress.url != null && !progress.url.isEmpty()) {
                String filename = new File(progress.url).getName();
                if (progress.fileStoreInfos.containsKey(filename)) {
                    Segment info = progress.fileStoreInfos.get(filename);
                    // The manifest length is recorded as lastChunkLength so that parseMeta counts
                    // it in totalSize.
                    byte[] compressed = new byte[(int) (info.endPos - info.startPos)];
                    lastChunkLength = info.endPos - info.startPos;
                    readFromSegments(compressed, 0,
                            compressed.length, info.startPos);
                    return ZipUtils.decompress(compressed);
                }
            }
        }
        return null;
    }

    void maybeSave() throws IOException {
        synchronized (writeLock) {
            // Saves happen when more than 10 seconds have passed or more than 1 MiB (1048576
            // bytes) has been written since the last save, and then only if something changed.
            if (System.currentTimeMillis() - lastSaveTime > 1000 * 10 ||
                    progress.currentFilePos > lastSavedBytes + 1024 * 1024) {
                flushIfDirty();
            }
        }
    }

    void flushIfDirty() throws IOException {
        synchronized (writeLock) {
            if (metaDirty) {
                saveProgress();
            }
        }
    }

    void saveProgress() throws IOException {
        synchronized (writeLock) {
            if (disposed) return;
            // The block file is synced before the resume state is written, so saved positions do
            // not point past data that has reached the disk.
            if (writeFile != null) {
                writeFile.getFD().sync();
            }
            try {
                progress.save();
            } catch (JSONException e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
            lastSaveTime = System.currentTimeMillis();
            lastSavedBytes = progress.currentFilePos;
            metaDirty = false;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at call sites, so the compiler accepts the throw. The
        // RuntimeException return type lets callers write "throw rethrow(e)" to end a path.
        throw (T) thrown;
    }

}
