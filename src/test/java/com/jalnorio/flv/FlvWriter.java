package com.jalnorio.flv;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes the pieces of small FLV files for the tests: tags and an onMetaData keyframe index. */
public final class FlvWriter {
    private FlvWriter() {
    }

    /** A tag: 11-byte header, body, previous-tag-size trailer (off by trailerFix when not 0). */
    public static byte[] tag(int type, int timestamp, byte[] body, int trailerFix) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(body.length >> 16); out.write(body.length >> 8); out.write(body.length);
        out.write(timestamp >> 16); out.write(timestamp >> 8); out.write(timestamp); out.write(timestamp >> 24);
        out.write(0); out.write(0); out.write(0);
        out.write(body, 0, body.length);
        int previousTagSize = 11 + body.length + trailerFix;
        out.write(previousTagSize >> 24); out.write(previousTagSize >> 16); out.write(previousTagSize >> 8); out.write(previousTagSize);
        return out.toByteArray();
    }

    private static void amfName(DataOutputStream d, String name) throws IOException {
        d.writeShort(name.length());
        d.writeBytes(name);
    }

    /** Body of an onMetaData script tag with a duration and keyframes {times, filepositions}. */
    public static byte[] metaData(double duration, double[] times, double[] positions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeByte(2); amfName(d, "onMetaData");
        d.writeByte(8); d.writeInt(2);
        amfName(d, "duration"); d.writeByte(0); d.writeDouble(duration);
        amfName(d, "keyframes"); d.writeByte(3);
        amfName(d, "times"); d.writeByte(0x0A); d.writeInt(times.length);
        for (double t : times) { d.writeByte(0); d.writeDouble(t); }
        amfName(d, "filepositions"); d.writeByte(0x0A); d.writeInt(positions.length);
        for (double p : positions) { d.writeByte(0); d.writeDouble(p); }
        amfName(d, ""); d.writeByte(9);
        return bytes.toByteArray();
    }
}
