/*
 * Holds a download's resume point, namely URL, quality, segment index, load and file positions,
 * block size and per-segment store info, and persists it as compressed JSON in a "resume" file
 * under the save path. save writes a ".new" file first and rotates it into place, keeping the
 * previous copy as ".old" until the rename is done. load falls back to ".old" when the main file
 * is missing, and delete3 removes all three. I/O and JSON failures in toBytes, load and save are
 * rethrown unchecked through sneakyThrow.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadResumeState {

    String url;
    String version = "1.0";
    int currentQuality = -1, currentSegment = 0;
    /**
     * The block size defaults to 2^30 bytes (1 GiB).
     */
    long currentLoadPos = 0, currentFilePos = 0, blockSize = 1073741824L;
    /**
     * Keyed by segment name; load fills it using each segment's own name field.
     */
    Map<String, Segment> fileStoreInfos = new ConcurrentHashMap<>();
    final String resumeFile, oldResumeFile, newResumeFile;

    public DownloadResumeState(String savePath) {
        resumeFile = savePath + File.separator + "resume";
        oldResumeFile = resumeFile + ".old";
        newResumeFile = resumeFile + ".new";
    }


    /**
     * Serialized with the platform charset; save compresses the result.
     */
    byte[] toBytes() {
        JSONObject object = new JSONObject();
        try {
            object.put("version", version);
            object.put("url", url);
            object.put("currentQuality", currentQuality);
            object.put("currentSegment", currentSegment);
            object.put("currentLoadPos", currentLoadPos);
            object.put("currentFilePos", currentFilePos);
            object.put("blockSize", blockSize);
            JSONObject t =  new JSONObject();
            for(Map.Entry<String, Segment> seg : fileStoreInfos.entrySet()) {
                t.put(seg.getKey(), seg.getValue().toJson());
            }
            object.put("fileStoreInfos", t);
            return object.toString().getBytes();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    void load() {
        try {
            File file = new File(resumeFile);
            File old = new File(oldResumeFile);
            // Only ".old" exists when a save stopped after moving the current file aside and
            // before renaming ".new"; it is restored as the main file.
            if(!file.exists() && old.exists()) {
                old.renameTo(file);
            }

            File f = new File(resumeFile);
            if(f.exists()) {
                FileInputStream inputStream = new FileInputStream(f);
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                inputStream.close();

                // Mirrors save, which compresses before writing.
                data = ZipUtils.decompress(data);

                JSONObject obj = new JSONObject(new String(data));
                url = obj.getString("url");
                currentQuality = obj.getInt("currentQuality");
                currentSegment = obj.getInt("currentSegment");
                currentLoadPos = obj.getLong("currentLoadPos");
                currentFilePos = obj.getLong("currentFilePos");
                blockSize = obj.getLong("blockSize");
                JSONObject t = obj.getJSONObject("fileStoreInfos");
                for(Iterator<String> iter = t.keys();iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject info = t.getJSONObject(key);
                    Segment segment = new Segment();
                    segment.fromJson(info);
                    // The key comes from the parsed segment, not from the JSON key.
                    fileStoreInfos.put(segment.name, segment);
                }
            }
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }

    }

    // removes the resume file together with its backup copies
    void delete3() {
        new File(oldResumeFile).delete();
        new File(newResumeFile).delete();
        new File(resumeFile).delete();
    }

    void save() throws JSONException {
        try {
            File old = new File(oldResumeFile);
            File cur = new File(resumeFile);
            File neu = new File(newResumeFile);

            // write the new state first, then rotate the files so an interrupted save leaves a readable copy
            FileOutputStream outputStream = new FileOutputStream(neu);
            try {
                outputStream.write(ZipUtils.compress(toBytes()));
            } finally {
                outputStream.close();
            }
            // Rotation: remove a stale ".old", move the current file to ".old", move ".new" into
            // place, then delete ".old"; a stop between these steps leaves a file that load can
            // read.
            if(old.exists() && cur.exists())old.delete();
            if(cur.exists())cur.renameTo(old);
            neu.renameTo(cur);
            old.delete();
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so "throw sneakyThrow(e)" compiles,
        // while at run time the original exception is thrown unchanged.
        throw (T) thrown;
    }
}
