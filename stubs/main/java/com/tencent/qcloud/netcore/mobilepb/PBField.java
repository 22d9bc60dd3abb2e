package com.tencent.qcloud.netcore.mobilepb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's protobuf-micro fields (the SDK's network core is not served): a field
 * of a message with its field number, written in the protobuf wire format when it was set.
 */
public abstract class PBField {
    protected final int tag;

    protected PBField(int tag) {
        this.tag = tag;
    }

    abstract boolean has();

    abstract void writeTo(ByteArrayOutputStream out);

    abstract void copyFrom(PBField other);

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    static void writeBytes(ByteArrayOutputStream out, int tag, byte[] bytes) {
        writeVarint(out, (tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** An unsigned 32-bit number (wire type 0). */
    public static final class UInt32 extends PBField {
        private int value;
        private boolean set;

        public UInt32(int tag) {
            super(tag);
        }

        public void set(int value) {
            this.value = value;
            set = true;
        }

        boolean has() {
            return set;
        }

        void writeTo(ByteArrayOutputStream out) {
            writeVarint(out, tag << 3);
            writeVarint(out, value & 0xFFFFFFFFL);
        }

        void copyFrom(PBField other) {
            value = ((UInt32) other).value;
            set = ((UInt32) other).set;
        }
    }

    /** A bytes field (wire type 2). */
    public static final class Bytes extends PBField {
        private ByteStringMicro value;

        public Bytes(int tag) {
            super(tag);
        }

        public void set(ByteStringMicro value) {
            this.value = value;
        }

        boolean has() {
            return value != null;
        }

        void writeTo(ByteArrayOutputStream out) {
            writeBytes(out, tag, value.toByteArray());
        }

        void copyFrom(PBField other) {
            value = ((Bytes) other).value;
        }
    }

    /** A repeated bytes field (wire type 2, once per element). */
    public static final class RepeatedBytes extends PBField {
        private final List<ByteStringMicro> values = new ArrayList<>();

        public RepeatedBytes(int tag) {
            super(tag);
        }

        public void add(ByteStringMicro value) {
            values.add(value);
        }

        boolean has() {
            return !values.isEmpty();
        }

        void writeTo(ByteArrayOutputStream out) {
            for (ByteStringMicro value : values) {
                writeBytes(out, tag, value.toByteArray());
            }
        }

        void copyFrom(PBField other) {
            values.clear();
            values.addAll(((RepeatedBytes) other).values);
        }
    }
}
