package com.a.a.a;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media-player library's single-sample source (ExoPlayer 1 "SingleSampleSource"):
 * one track of the given format whose only sample is the whole content of a URI (a subtitle
 * file), loaded on a thread of its own when the track is first enabled. A failed load ends the
 * track without a sample.
 */
public final class t implements r, r.a {
    final Uri uri;
    final com.a.a.a.d.f dataSource;
    final n format;
    Thread loader;
    volatile boolean loaded;
    volatile byte[] data;
    boolean formatSent;
    boolean sampleSent;

    public t(Uri uri, com.a.a.a.d.f dataSource, n format) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.format = format;
    }

    @Override
    public r.a a() {
        return this;
    }

    @Override
    public boolean a(long positionUs) {
        return true;
    }

    @Override
    public int c() {
        return 1;
    }

    @Override
    public n a(int track) {
        return format;
    }

    @Override
    public void a(int track, long positionUs) {
        formatSent = false;
        sampleSent = false;
        if (loader == null) {
            loader = new Thread() {
                @Override
                public void run() {
                    try {
                        InputStream in = dataSource.open(uri);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        in.close();
                        data = out.toByteArray();
                    } catch (IOException e) {
                        Log.e("SingleSampleSource", Log.getStackTraceString(e));
                    }
                    loaded = true;
                }
            };
            loader.start();
        }
    }

    @Override
    public void b(int track) {
    }

    @Override
    public boolean b(int track, long positionUs) {
        return loaded;
    }

    @Override
    public int a(int track, long positionUs, o formatHolder, q sampleHolder, boolean onlyReadDiscontinuity) {
        if (onlyReadDiscontinuity) return -2;
        if (!formatSent) {
            formatHolder.a = format;
            formatSent = true;
            return -4;
        }
        if (!loaded) return -2;
        if (sampleSent || data == null) return -1;
        if (sampleHolder.b == null || sampleHolder.b.capacity() < data.length) {
            sampleHolder.b = ByteBuffer.allocate(data.length);
        }
        sampleHolder.b.put(data);
        sampleHolder.c = data.length;
        sampleHolder.d = 1;
        sampleHolder.e = 0;
        sampleSent = true;
        return -3;
    }

    @Override
    public void b(long positionUs) {
    }

    @Override
    public long d() {
        return loaded ? -3 : 0;
    }

    @Override
    public void b() {
    }

    @Override
    public void e() {
    }
}
