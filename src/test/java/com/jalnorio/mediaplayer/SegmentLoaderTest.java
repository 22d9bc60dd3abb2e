package com.jalnorio.mediaplayer;

import static com.jalnorio.mediaplayer.Course.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;
import com.jalnorio.mediaplayer.SegmentLoader.LoadState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Where the loader takes segments and manifests from, and when a segment has ended. */
@RunWith(RobolectricTestRunner.class)
public class SegmentLoaderTest {
    private final Course course = new Course();
    private JalnorioMediaPlayer player;

    public SegmentLoaderTest() throws Exception {
    }

    @After
    public void tearDown() {
        if (player != null) player.release();
        course.close();
    }

    @Test
    public void aSegmentEndsWhenItsRangeReachesTheTotalOrTheServerAnswers416() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        SegmentLoader.StreamReader reader = new SegmentLoader.StreamReader() {
            @Override
            public int read(InputStream in) throws IOException {
                byte[] buffer = new byte[100];
                int n = in.read(buffer);
                if (n > 0) received.write(buffer, 0, n);
                return n;
            }

            @Override public void complete() { }

            @Override public boolean isRunning() { return true; }
        };
        SegmentLoader loader = new SegmentLoader(null, null, null, false);
        ManifestInfo info = new ManifestInfo(new JSONObject(new String(course.files.get(Course.MANIFEST))));
        String url = course.base() + "course/v1/" + Course.segment("360p", 0);
        byte[] served = course.files.get("course/v1/" + Course.segment("360p", 0));
        int size = served.length;
        assertEquals("360p", info.levels[1].quality);

        assertEquals(LoadState.Success, loader.downloadRange(reader, info, 1, 0, url, 0, 999));
        assertEquals(size, info.levels[1].streams[0].id);
        assertEquals(LoadState.SuccessAndCurrentSegFinished, loader.downloadRange(reader, info, 1, 0, url, 1000, size - 1));
        assertArrayEquals(served, received.toByteArray());
        assertEquals(LoadState.SuccessAndCurrentSegFinished, loader.downloadRange(reader, info, 1, 0, url, size, size + 4194303));
        assertEquals(LoadState.LoadFailed, loader.downloadRange(reader, info, 1, 0, url + ".missing", 0, 999));
    }

    @Test
    public void manifestComesThroughTheSearchServerPastAFailingServerThatIsThenTriedLast() throws Exception {
        course.searchAnswer = "{\"servers\":[\"" + course.base() + "bad/\",\"" + course.base() + "good/\"]}";
        player = JalnorioMediaPlayer.Factory.newInstance(RuntimeEnvironment.getApplication());
        player.setSearchServers(new String[]{course.base() + "search"});
        player.setDataSource("/" + Course.MANIFEST);
        player.prepareAsync();
        await(() -> player.getPlaybackState() == PlayerState.Prepared);
        assertEquals("search?path=course%2Fv1%2Findex.json&PlayerVersion=HTML5_1.0.16-1-gc7605dd null", course.requests.get(0));
        assertEquals("bad/" + Course.MANIFEST + " null", course.requests.get(1));
        assertEquals("good/" + Course.MANIFEST + " null", course.requests.get(2));

        player.start();
        await(() -> player.getPlaybackState() == PlayerState.PLAYING);
        assertTrue(course.requests.toString(), course.requests.get(3).startsWith("search?"));
        for (String request : course.requests.subList(4, course.requests.size())) {
            assertTrue(request, request.startsWith("good/course/v1/360p/seg"));
        }

        // a manifest that is not there: the player gives up after a few tries
        player.stop();
        player.setServers(new String[]{course.base()});
        player.setDataSource("/course/v1/missing.json");
        player.prepareAsync();
        await(() -> player.getPlaybackState() == PlayerState.PrepareError);
    }
}
