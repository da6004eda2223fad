/*
 * Feeds media-button intents straight into MediaButtonReceiver and audio-focus changes into
 * AudioFocusManager, then reads the result from the shared PlayerController. Whether a wired or a
 * Bluetooth headset is on is set through the shadowed AudioManager. Wired presses are counted over
 * real time and acted on only after the main looper is idled, while Bluetooth keys act inside
 * onReceive. Tests wait in real time between press sequences so the receiver sees them as
 * separate, and tearDown leaves the player paused.
 */
package com.baidu.bdreader.tts.notification;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.notification.receiver.MediaButtonReceiver;
import com.baidu.netdisk.novel.basecomponent.BaseApplication;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Listening to a book with headphones: the keys of a wired headset count presses (one toggles,
 * two go to the next chapter, three to the one before), a Bluetooth headset's keys act at once,
 * and losing the audio focus pauses and keeps the position.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetControlTest {

    private Application mApp;
    private AudioManager mAudio;
    private AudioFocusManager mFocus;
    private final MediaButtonReceiver mReceiver = new MediaButtonReceiver();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Set before any key is sent, and the preference helper is initialised so the focus test
        // can read the saved chapter back.
        BaseApplication.mContext = mApp;
        BDReaderPreferenceHelper.init(mApp);
        mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        mFocus = new AudioFocusManager();
        // a new press sequence: more than 700 ms after the last press of any earlier test
        Thread.sleep(750);
    }

    @After
    public void tearDown() {
        PlayerController player = PlayerController.getInstance();
        // PlayerController is a singleton, so a player left playing would change what the next
        // test's first press does.
        if (player.isPlaying()) {
            player.playOrPause();
        }
    }

    private void key(int action, int code) {
        // The KeyEvent travels in EXTRA_KEY_EVENT of an ACTION_MEDIA_BUTTON intent, and onReceive
        // is called directly rather than through a broadcast.
        mReceiver.onReceive(mApp, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
    }

    private void presses(int count) {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                // 100 ms between presses keeps them in one sequence.
                pause(100);
            }
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        }
        // Idling the main looper for 1000 ms runs whatever the receiver scheduled for the finished
        // sequence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Presses of a person: some time apart. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wiredHeadsetPressesAreCounted() {
        mAudio.setWiredHeadsetOn(true);
        PlayerController player = PlayerController.getInstance();
        boolean wasPlaying = player.isPlaying();
        presses(1);
        // One press flips the playing state, whatever it was before.
        assertEquals(!wasPlaying, player.isPlaying());
        int chapter = player.getChapter();
        // 750 ms of real time ends the previous sequence, so the two presses are not counted
        // together with the single one.
        pause(750);
        presses(2);
        assertEquals(chapter + 1, player.getChapter());
        pause(750);
        // Three presses go back one chapter, returning to where the player was before the
        // two-press step.
        presses(3);
        assertEquals(chapter, player.getChapter());
    }

    @Test
    public void wiredHeadsetNextAndPreviousKeysChangeTheChapter() {
        mAudio.setWiredHeadsetOn(true);
        PlayerController player = PlayerController.getInstance();
        int chapter = player.getChapter();
        // Wired next and previous keys are also resolved on the looper, so each down/up pair is
        // followed by an idle before the check.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(chapter + 1, player.getChapter());
        pause(750);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(chapter, player.getChapter());
    }

    @Test
    public void bluetoothKeysActAtOnce() {
        mAudio.setBluetoothScoOn(true);
        PlayerController player = PlayerController.getInstance();
        int chapter = player.getChapter();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        // There is no idle here: with SCO on, the chapter has already moved when onReceive
        // returns.
        assertEquals(chapter + 1, player.getChapter());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("a key's release does nothing", chapter + 1, player.getChapter());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(chapter, player.getChapter());
        mAudio.setBluetoothScoOn(false);
    }

    @Test
    public void losingTheFocusPausesAndKeepsThePosition() {
        PlayerController player = PlayerController.getInstance();
        if (!player.isPlaying()) {
            player.playOrPause();
        }
        // Moving one chapter first means the saved chapter differs from the starting one.
        player.playNextChapter();
        // A transient loss pauses playback and stores the chapter as a string under
        // bdreader_listen_chapter.
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(String.valueOf(player.getChapter()),
                BDReaderPreferenceHelper.getInstance().getString("bdreader_listen_chapter", ""));
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a short loss resumes when the focus comes back", player.isPlaying());
        // A permanent loss followed by a gain leaves the player paused.
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a lasting loss does not resume", player.isPlaying());
    }

    @Test
    public void aLastingLossAfterAShortOneDoesNotResume() {
        PlayerController player = PlayerController.getInstance();
        if (!player.isPlaying()) {
            player.playOrPause();
        }
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The lasting loss arrives while the pause from the transient loss is still waiting to
        // resume, and after it a gain no longer resumes.
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        mFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }
}
