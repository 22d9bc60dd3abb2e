package com.evdavex.util;

public final class ByteArrayBuilder {
    /**
     * Buffer content
     */
    private byte[] buffer;

    /**
     * Number of bytes filled in the buffer
     */
    private int size;

    /**
     * Create a buffer with the indicated capacity.
     * @param initialCapacity the capacity
     */
    public ByteArrayBuilder(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }

        this.buffer = new byte[initialCapacity];
    }

    private void expand(int newSize) {
        final byte[] newbuffer = new byte[Math.max(this.buffer.length << 1, newSize)];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.size);
        this.buffer = newbuffer;
    }

    public void append(final byte[] b, int off, int len) {
        if (b == null) {
            return;
        }
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) < 0) || ((off + len) > b.length)) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        int newsize = this.size + len;
        if (newsize > this.buffer.length) {
            expand(newsize);
        }
        System.arraycopy(b, off, this.buffer, this.size, len);
        this.size = newsize;
    }
    
    /**
     * Returns the contents of the buffer in
     * a byte array.
     * @return byte array
     */
    public byte[] toByteArray() {
        final byte[] b = new byte[this.size];
        if (this.size > 0) {
            System.arraycopy(this.buffer, 0, b, 0, this.size);
        }
        return b;
    }
}
