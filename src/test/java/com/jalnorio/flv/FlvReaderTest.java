package com.jalnorio.flv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The FLV reader on a small FLV written here: header, keyframe index, video and audio tags. */
public class FlvReaderTest {
    private final List<FlvTag> tags = new ArrayList<>();
    private FlvHeader header;

    private static byte[] flv(int trailerFix) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
        out.write(FlvWriter.tag(18, 0, FlvWriter.metaData(2.0, new double[]{0, 1.5}, new double[]{13, 400}), 0));
        out.write(FlvWriter.tag(9, 40, new byte[]{0x17, 1, 0, 0, 0, 0, 0, 0, 2, 0x65, 0x11}, 0));
        out.write(FlvWriter.tag(8, 1000, new byte[]{(byte) 0xAF, 1, 0x21, 0x22}, trailerFix));
        return out.toByteArray();
    }

    /** Feeds the reader the way the segment downloader does: fill its buffer, then parse. */
    private void read(byte[] data, int chunk) throws FlvException {
        FlvReader reader = new FlvReader(0);
        reader.setListener(new FlvReader.Listener() {
            @Override public void onFlvHeader(FlvHeader h) { header = h; }
            @Override public void onTag(FlvTag t) { tags.add(t); }
        });
        int pos = 0;
        while (pos < data.length) {
            int n = Math.min(Math.min(chunk, data.length - pos), reader.buffer.length - reader.bufferPos);
            System.arraycopy(data, pos, reader.buffer, reader.bufferPos, n);
            reader.bufferPos += n;
            pos += n;
            reader.parse();
        }
        assertEquals(data.length, reader.position);
    }

    @Test
    public void readsHeaderKeyframeIndexAndTagsInAnyChunking() throws Exception {
        read(flv(0), 7);

        assertTrue(header.hasAudio() && header.hasVideo());
        assertEquals(3, tags.size());
        FlvScriptTag script = (FlvScriptTag) tags.get(0);
        script.parseKeyFrames();
        assertArrayEquals(new double[]{0, 1.5}, script.times, 0);
        assertArrayEquals(new long[]{13, 400}, script.filePositions);

        FlvVideoTag video = (FlvVideoTag) tags.get(1);
        assertEquals(13 + script.data.length, video.offset);
        assertEquals(40, video.getTimestamp());
        assertEquals(7, video.getCodecId());
        assertEquals(1, video.getFrameType());

        FlvAudioTag audio = (FlvAudioTag) tags.get(2);
        assertEquals(1000, audio.getTimestamp());
        assertEquals(10, audio.getSoundFormat());
    }

    @Test
    public void aTagWhoseTrailerDisagreesWithItsSizeIsAnError() throws Exception {
        try {
            read(flv(1), 4096);
            fail("a corrupt tag was read");
        } catch (FlvException expected) {
            assertEquals(2, tags.size());
        }
    }

    @Test
    public void aFileThatIsNoFlvIsAnError() throws Exception {
        byte[] data = flv(0);
        data[0] = 'X';
        try {
            read(data, 4096);
            fail("no FLV was read");
        } catch (FlvException expected) {
            assertEquals(null, header);
        }
    }
}
