/*
 * Decodes an AMF0 script payload into Java values: Doubles, Booleans, Strings, Dates, Maps for
 * objects and ECMA arrays, Lists for strict arrays. readAmfValue dispatches on a type byte and
 * recurses through the container readers, all sharing one stream. parseKeyFrames reads a name and
 * a value and, for onMetaData, copies keyframes.times and keyframes.filepositions into parallel
 * arrays.
 */
package com.jalnorio.flv;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlvScriptTag extends FlvTag {
    /**
     * Null until parseKeyFrames succeeds; index i pairs a keyframe time with its byte position.
     */
    public double[] times = null;
    public long[] filePositions = null;

    private long readUInt32(DataInputStream dis) throws IOException {
        // Masking keeps all 32 bits unsigned: an int of -1 becomes 4294967295.
        return dis.readInt() & 0xffffffffL;
    }

    private Object readAmfValue(DataInputStream dis, int valueType) throws IOException {
        // -1 means the type byte is still unread; the object and ECMA readers pass one they
        // already read.
        if (valueType == -1) valueType = dis.readUnsignedByte();
        switch (valueType) {
            case 0x00: { // Number
                return dis.readDouble();
            }
            case 0x01: { // Boolean
                return (dis.readUnsignedByte() == 1) ? true : false;
            }
            case 0x02: { // String
                return readAmfString(dis);
            }
            case 0x03: { // Object
                return readObject(dis);
            }
            case 0x08: { // ECMA array
                return readEcmaArray(dis);
            }
            case 0x0B: { // Date
                // Milliseconds are truncated to long and the following 2-byte field is read and
                // dropped.
                long millisecond = (long) dis.readDouble();
                dis.readShort();
                return new Date(millisecond);
            }
            case 0x0A: { // Strict array
                return readStrictArray(dis);
            }
            case 0x0D: { // Undefined
                return "UNDEFINED";
            }
        }
        // Unlisted types yield null without reading any value bytes.
        return null;
    }

    private Object readStrictArray(DataInputStream dis) throws IOException {
        long arrayLength = readUInt32(dis);
        List<Object> array = new ArrayList<Object>();
        for (int i = 0; i < arrayLength; i++) {
            array.add(readAmfValue(dis, -1));
        }
        return array;
    }

    private String readAmfString(DataInputStream dis) throws IOException {
        int len = dis.readUnsignedShort();
        byte[] strBytes = new byte[len];
        dis.readFully(strBytes);
        return new String(strBytes, Charset.forName("UTF-8"));
    }

    private Object readObject(DataInputStream dis) throws IOException {
        Map<String, Object> properties = new HashMap<String, Object>();
        while (true) {
            String name = readAmfString(dis);
            // 0x09 after a name ends the object; if the stream ends here, read returns -1 and
            // readAmfValue then throws EOFException. Repeated names keep the last value.
            int valueType = dis.read();
            if (valueType == 0x09) break;
            Object value = readAmfValue(dis, valueType);
            properties.put(name, value);
        }
        return properties;
    }

    private Object readEcmaArray(DataInputStream dis) throws IOException {
        long count = readUInt32(dis);
        Map<String, Object> properties = new HashMap<String, Object>();
        // Only the count prefix bounds the loop; no end marker is read afterwards.
        for (int i = 0; i < count; i++) {
            String name = readAmfString(dis);
            int valueType = dis.read();
            Object value = readAmfValue(dis, valueType);
            properties.put(name, value);
        }
        return properties;
    }

    public void parseKeyFrames() {
        try {
            // Covers just the payload, after the 11-byte header, leaving out the size trailer.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, 11, getDataSize()));
            Object type = readAmfValue(dis, -1);
            // A non-string first value skips the name check and parsing goes on.
            if (type instanceof String) {
                String typeStr = (String) type;
                if (!typeStr.equals("onMetaData")) return;
            }
            Object value = readAmfValue(dis, -1);
            if (value instanceof Map) {
                Map<String, Object> properties = (Map<String, Object>) value;
                Object keyframeValue = properties.get("keyframes");
                if (keyframeValue instanceof Map) {
                    Map<String, Object> keyframeObj = (Map<String, Object>) keyframeValue;
                    Object timesValue = keyframeObj.get("times");
                    Object positionsValue = keyframeObj.get("filepositions");
                    if (!(timesValue instanceof List) || !(positionsValue instanceof List)) return;
                    List<Object> _times = (List<Object>) timesValue;
                    List<Object> _filepositions = (List<Object>) positionsValue;
                    // Lists of unequal length are cut to the shorter.
                    int count = Math.min(_times.size(), _filepositions.size());
                    double[] parsedTimes = new double[count];
                    long[] parsedPositions = new long[count];
                    for (int i = 0; i < count; i++) {
                        Object time = _times.get(i);
                        Object filePosition = _filepositions.get(i);
                        // One non-numeric entry abandons the parse, leaving both fields as they
                        // were.
                        if (!(time instanceof Number) || !(filePosition instanceof Number)) return;
                        parsedTimes[i] = ((Number) time).doubleValue();
                        // Rounded to the nearest long: 1234.6 becomes 1235.
                        parsedPositions[i] = Math.round(((Number) filePosition).doubleValue());
                    }
                    times = parsedTimes;
                    filePositions = parsedPositions;
                }
            }
        } catch (IOException e) {
            // Truncated data, including EOF, is only printed; the fields stay unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSequenceHeader() {
        // Every script tag counts as a sequence header.
        return true;
    }
}
