package com.a.a.a.c;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.o;
import com.a.a.a.q;
import com.a.a.a.r;
import com.a.a.a.v;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the media-player library's subtitle renderer (ExoPlayer 1 "TextTrackRenderer"):
 * reads a SubRip ("application/x-subrip") track from its source and hands the output the cue
 * that the position is in whenever that changes, on the looper's thread if a looper is given,
 * else on the player's thread. It reads SubRip itself: parsers passed in are not used.
 */
public class g extends v {
    static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    final r source;
    final f output;
    final Handler handler;
    r.a reader;
    int track = -1;
    boolean inputEnded;
    final List<long[]> times = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    int shown = -2;

    public g(r source, f output, Looper looper, d_2... parsers) {
        this.source = source;
        this.output = output;
        this.handler = looper == null ? null : new Handler(looper);
    }

    @Override
    protected boolean prepare(long positionUs) {
        if (reader == null) reader = source.a();
        if (!reader.a(positionUs)) return false;
        for (int i = 0; i < reader.c() && track < 0; i++) {
            if ("application/x-subrip".equals(reader.a(i).mimeType)) {
                track = i;
                reader.a(i, positionUs);
            }
        }
        return true;
    }

    @Override
    protected void a(long positionUs, long elapsedRealtimeUs) {
        if (track < 0) return;
        while (!inputEnded) {
            q sample = new q();
            int result = reader.a(track, positionUs, new o(), sample, false);
            if (result == -3) {
                parse(new String(sample.b.array(), 0, sample.c, StandardCharsets.UTF_8));
            } else if (result == -1) {
                inputEnded = true;
            } else if (result == -2) {
                break;
            }
        }
        int cue = -1;
        for (int i = 0; i < times.size() && cue < 0; i++) {
            if (times.get(i)[0] <= positionUs && positionUs < times.get(i)[1]) cue = i;
        }
        if (cue != shown) {
            shown = cue;
            final List<a_2> cues = cue < 0 ? Collections.<a_2>emptyList()
                    : Collections.singletonList(new a_2(texts.get(cue)));
            if (handler == null) {
                output.a(cues);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        output.a(cues);
                    }
                });
            }
        }
    }

    void parse(String srt) {
        String[] lines = srt.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMING.matcher(lines[i]);
            if (!m.find()) continue;
            StringBuilder text = new StringBuilder();
            while (++i < lines.length && !lines[i].trim().isEmpty()) {
                if (text.length() > 0) text.append('\n');
                text.append(lines[i]);
            }
            times.add(new long[]{timeUs(m, 1), timeUs(m, 5)});
            texts.add(text.toString());
        }
    }

    static long timeUs(Matcher m, int group) {
        long ms = Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
        return ms * 1000;
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected boolean isEnded() {
        return track < 0 || inputEnded;
    }

    @Override
    protected long bufferedPositionUs() {
        return track < 0 ? -3 : reader.d();
    }

    @Override
    protected void seekTo(long positionUs) {
        shown = -2;
    }

    @Override
    protected void release() {
        if (reader == null) return;
        if (track >= 0) reader.b(track);
        reader.e();
        reader = null;
        track = -1;
    }
}
