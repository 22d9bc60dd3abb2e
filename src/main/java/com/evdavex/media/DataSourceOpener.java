package com.evdavex.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.evdavex.core.util.FileUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class DataSourceOpener {

    static class DataSource implements Closeable {
        public long length;
        public long offset;
        /**
         * Keeps the descriptor open; whoever receives the DataSource must close it once the
         * descriptor is no longer needed.
         */
        public Closeable resource;
        public FileDescriptor descriptor;

        public DataSource() {
        }

        @Override
        public void close() throws IOException {
            Closeable closeable = this.resource;
            if (closeable != null) {
                closeable.close();
            }
        }
    }


    static DataSource open(Context context, String str) {
        DataSource dataSource = null;
        String path;
        if (FileUtils.isAssetPath(str)) {
            path = FileUtils.toAssetPath(str);
            try {
                AssetFileDescriptor descriptor = context.getAssets().openFd(path);
                FileDescriptor d = descriptor.getFileDescriptor();
                long startOffset = descriptor.getStartOffset();
                long length = descriptor.getLength();
                DataSource dataSource2 = new DataSource();
                dataSource2.descriptor = d;
                dataSource2.offset = startOffset;
                dataSource2.length = length;
                // Closing the asset descriptor closes the file descriptor it hands out, so the
                // asset descriptor is kept as the resource.
                dataSource2.resource = descriptor;
                return dataSource2;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return dataSource;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            path = str.replaceFirst("file://", "");
            try {
                FileInputStream fis = new FileInputStream(path);
                FileDescriptor fd = fis.getFD();
                // The length is whatever available() reports at open time, with the stream still
                // at position 0.
                long length = (long) fis.available();
                DataSource dataSource3 = new DataSource();
                dataSource3.descriptor = fd;
                dataSource3.offset = 0;
                dataSource3.length = length;
                dataSource3.resource = fis;
                return dataSource3;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return dataSource;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so the result is null.
        return dataSource;
    }

}
