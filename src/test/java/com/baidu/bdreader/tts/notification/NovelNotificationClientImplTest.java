/*
 * Calls the notification client's start, pause and stop handlers directly and checks the shared
 * PlayerController after each one. Start is idempotent rather than a toggle, and both pause and
 * stop leave the player not playing.
 */
package com.baidu.bdreader.tts.notification;

import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player notification's buttons for a novel read aloud.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelNotificationClientImplTest {

    @Test
    public void buttonsStartPauseAndStopListening() {
        // as the reader does when a book opens
        BDReaderPreferenceHelper.init(RuntimeEnvironment.getApplication());
        NovelNotificationClientImpl client = new NovelNotificationClientImpl();
        PlayerController player = PlayerController.getInstance();

        client.startAudio();
        assertTrue(player.isPlaying());
        // A second start while already playing keeps it playing.
        client.startAudio();
        assertTrue(player.isPlaying());

        client.pauseAudio();
        assertFalse(player.isPlaying());

        client.startAudio();
        // Stop is checked from a playing state, so the assert shows that stopAudio itself ended
        // playback.
        client.stopAudio();
        assertFalse(player.isPlaying());
    }
}
