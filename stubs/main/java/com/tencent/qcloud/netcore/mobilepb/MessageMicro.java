package com.tencent.qcloud.netcore.mobilepb;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the IM SDK's protobuf-micro message (the SDK's network core is not served): its
 * fields in order; a message inside another is a field of it (wire type 2) once its flag is set.
 */
public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField {
    private boolean hasFlag;

    protected MessageMicro(int tag) {
        super(tag);
    }

    protected abstract PBField[] fields();

    public void setHasFlag(boolean hasFlag) {
        this.hasFlag = hasFlag;
    }

    /** Takes the values of another message of this type. */
    public void set(T value) {
        PBField[] mine = fields();
        PBField[] theirs = value.fields();
        for (int i = 0; i < mine.length; i++) {
            mine[i].copyFrom(theirs[i]);
        }
        hasFlag = true;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (PBField field : fields()) {
            if (field.has()) {
                field.writeTo(out);
            }
        }
        return out.toByteArray();
    }

    boolean has() {
        return hasFlag;
    }

    void writeTo(ByteArrayOutputStream out) {
        writeBytes(out, tag, toByteArray());
    }

    @SuppressWarnings("unchecked")
    void copyFrom(PBField other) {
        set((T) other);
        hasFlag = ((MessageMicro<T>) other).hasFlag;
    }
}
