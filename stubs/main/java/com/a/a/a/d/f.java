package com.a.a.a.d;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the media-player library's URI data source (ExoPlayer 1 "DefaultUriDataSource"):
 * opens http(s) URIs with the given user agent, plain paths and file URIs as files, anything else
 * through the content resolver.
 */
public class f {
    final Context context;
    final String userAgent;

    public f(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            return connection.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
