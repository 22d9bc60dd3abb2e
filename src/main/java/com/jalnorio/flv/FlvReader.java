/*
 * Splits an FLV byte stream into a file header and tags with a state machine that fills one byte
 * buffer at a time. Bytes must be copied into buffer and bufferPos advanced before each parse
 * call; parse does nothing until the buffer is full, then validates it, hands it to the listener
 * and allocates the next buffer, copying already-read header bytes forward so bufferPos skips
 * them. position holds the absolute stream offset of the next header or tag.
 */
package com.jalnorio.flv;

public class FlvReader {

    public long position;
    public byte[] buffer;
    public int bufferPos;
    FlvParseState state;
    FlvHeader header;
    FlvTag currentTag;

    public static abstract interface Listener {
        public void onFlvHeader(FlvHeader header);

        public void onTag(FlvTag tag);
    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A zero start means the stream begins with the 9-byte file header; any other start is taken
     * to sit on an 11-byte tag header.
     */
    public FlvReader(long startPosition) {
        this.position = startPosition;
        if (startPosition == 0) {
            state = FlvParseState.FILE_HEADER;
            buffer = new byte[9];
            bufferPos = 0;
        } else {
            state = FlvParseState.HEADER;
            buffer = new byte[11];
            bufferPos = 0;
        }
    }

    public void parse() throws FlvException {
        if (bufferPos == buffer.length) {
            switch (state) {
                case FILE_HEADER:
                    header = new FlvHeader();
                    header.headerBytes = buffer;
                    if (header.isInvalid()) throw rethrow(new FlvException("flv header error!"));
                    // The header's own length sets the size, plus a 4-byte field after it: a
                    // 9-byte header gives 13 bytes, 4 still to read.
                    buffer = new byte[header.getDataSize() + 4];
                    System.arraycopy(header.headerBytes, 0, buffer, 0, 9);
                    bufferPos = 9;
                    state = FlvParseState.FILE_HEADER_REST;
                    break;
                case FILE_HEADER_REST:
                    position += buffer.length;
                    header.bytes = buffer;
                    if (listener != null) listener.onFlvHeader(header);

                    buffer = new byte[11];
                    bufferPos = 0;
                    state = FlvParseState.HEADER;
                    break;
                case HEADER:
                    // 40, 41 and 50 are 8, 9 and 18 with bit 0x20 set and map to the same classes;
                    // any other type becomes a plain FlvTag.
                    switch (buffer[0]) {
                        case 8:
                        case 40: {
                            currentTag = new FlvAudioTag();
                            break;
                        }
                        case 9:
                        case 41: {
                            currentTag = new FlvVideoTag();
                            break;
                        }
                        case 18:
                        case 50: {
                            currentTag = new FlvScriptTag();
                            break;
                        }
                        default: {
                            currentTag = new FlvTag();
                            break;
                        }
                    }
                    currentTag.header = buffer;
                    // Header, payload and 4-byte size trailer: a 100-byte payload gives 115 bytes,
                    // 104 still to read.
                    buffer = new byte[currentTag.getDataSize() + 11 + 4];
                    System.arraycopy(currentTag.header, 0, buffer, 0, 11);
                    bufferPos = 11;
                    state = FlvParseState.DATA;
                    break;
                case DATA:
                    // offset is taken before position advances, so it marks where this tag's
                    // header began.
                    currentTag.offset = position;
                    position += buffer.length;
                    currentTag.data = buffer;
                    if (currentTag.isCorrupted()) throw rethrow(new FlvException("flv tag error!"));
                    if (listener != null) listener.onTag(currentTag);

                    currentTag = null;
                    buffer = new byte[11];
                    bufferPos = 0;
                    state = FlvParseState.HEADER;
                    break;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
