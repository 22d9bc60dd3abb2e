package com.jalnorio.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The quality levels of a manifest: order, labels, the default and the one the user saved. */
@RunWith(RobolectricTestRunner.class)
public class QualityLevelTest {
    private static final byte[] MANIFEST = ("{\"duration\":12.5,\"levels\":{"
            + "\"0p\":{\"list\":[]},\"360p\":{\"height\":360,\"list\":[]},"
            + "\"ori\":{\"height\":1080,\"list\":[]},\"720p\":{\"height\":720,\"list\":[]}}}")
            .getBytes(StandardCharsets.UTF_8);

    private final List<JalnorioMediaPlayer> players = new ArrayList<>();

    @After
    public void tearDown() {
        for (JalnorioMediaPlayer player : players) player.release();
        PlayerSettings.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit().remove("qualityLabel").commit();
    }

    private DefaultMediaPlayer loaded(byte[] manifest) {
        DefaultMediaPlayer player = (DefaultMediaPlayer) JalnorioMediaPlayer.Factory.newInstance(RuntimeEnvironment.getApplication());
        players.add(player);
        player.onManifestLoaded(manifest);
        return player;
    }

    @Test
    public void levelsByHeightWith360PFirstChosenUntilTheUserSavesOne() {
        DefaultMediaPlayer player = loaded(MANIFEST);
        assertEquals(PlayerState.Prepared, player.getPlaybackState());
        assertEquals(12_500, player.getDuration());
        // "ori" is the original, "0p" audio only
        assertArrayEquals(new String[]{"\u539f\u753b", "720P", "360P", "\u97f3\u9891"}, player.getQualityLevels());
        assertEquals(2, player.getCurrentQuality());

        player.setCurrentQuality(1);
        assertEquals(2, loaded(MANIFEST).getCurrentQuality());
        player.setCurrentQuality(3, true);
        assertEquals(3, loaded(MANIFEST).getCurrentQuality());

        assertEquals(PlayerState.PrepareError,
                loaded("{\"duration\":1,\"levels\":{}}".getBytes(StandardCharsets.UTF_8)).getPlaybackState());
        assertEquals(PlayerState.PrepareError, loaded("<html>".getBytes(StandardCharsets.UTF_8)).getPlaybackState());
    }
}
