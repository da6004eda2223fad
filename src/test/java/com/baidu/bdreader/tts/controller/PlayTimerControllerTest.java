/*
 * Exercises the singleton sleep timer through ConfigManager. A test sets the timer value there,
 * and startTimer then either counts minutes down, waits for the chapter end (-10), or resets
 * straight away (-5). The listener records the end, chapter and cancel events in order as strings,
 * so each test can compare the whole sequence. The timer and ConfigManager outlive a test, so
 * tearDown cancels the timer, drops the listener and stores -5 again.
 */
package com.baidu.bdreader.tts.controller;

import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sleep timer of listening to a book: minutes count down, -10 stops at the chapter's end, -5 is
 * no timer (and what a finished or cancelled timer leaves behind).
 */
public class PlayTimerControllerTest {

    /**
     * Starts empty for each test, because JUnit makes a new instance for every test method.
     */
    private final List<String> mEvents = new ArrayList<String>();

    private final PlayTimerController.TimerListener mListener = new PlayTimerController.TimerListener() {
        @Override
        public void onTimerEnd() {
            mEvents.add("end");
        }

        @Override
        public void onTimerChapter(String timer) {
            mEvents.add("chapter " + timer);
        }

        @Override
        public void onTimerCancel() {
            mEvents.add("cancel");
        }

        // Countdown ticks are not recorded, so mEvents holds only the end, chapter and cancel
        // events.
        @Override
        public void onUpdate(String reminingTimer) {
        }
    };

    @After
    public void tearDown() {
        PlayTimerController.getInstance().cancelTimer();
        PlayTimerController.getInstance().setTimerListener(null);
        ConfigManager.getInstance().setCurrentTimer(-5);
    }

    @Test
    public void minutesCountDown() {
        PlayTimerController timer = PlayTimerController.getInstance();
        timer.setTimerListener(mListener);
        ConfigManager.getInstance().setCurrentTimer(30);
        timer.startTimer();
        assertTrue(timer.isTimering());
        String left = timer.getFormatRemainingTime();
        // Either value passes because a second may tick between startTimer and the read; the
        // format is minutes:seconds.
        assertTrue(left, left.equals("30:00") || left.equals("29:59"));
        // Starting again with 90 while the timer runs keeps the 30-minute countdown, as the next
        // assert checks.
        ConfigManager.getInstance().setCurrentTimer(90);
        timer.startTimer();
        assertTrue("a running timer is not restarted", timer.getFormatRemainingTime().startsWith("30:")
                || timer.getFormatRemainingTime().startsWith("29:"));
        timer.cancelTimer();
        assertFalse(timer.isTimering());
        // Once cancelled, the remaining time formats as an empty string.
        assertEquals("", timer.getFormatRemainingTime());
    }

    @Test
    public void endOfChapterWaitsForTheChapter() {
        PlayTimerController timer = PlayTimerController.getInstance();
        timer.setTimerListener(mListener);
        ConfigManager.getInstance().setCurrentTimer(-10);
        timer.startTimer();
        assertTrue(timer.isTimerCurrentChapter());
        // Chapter mode has no minutes to show, so the text is empty.
        assertEquals("", timer.getFormatRemainingTime());
        timer.resetTimer();
        // After the reset the stored value is -5 again, and the events so far are the chapter
        // event carrying "播完" followed by one cancel.
        assertEquals(-5, ConfigManager.getInstance().getCurrentTimer().getValue());
        assertFalse(timer.isTimerCurrentChapter());
        assertEquals("[chapter 播完, cancel]", mEvents.toString());
    }

    @Test
    public void noTimerResetsAtOnce() {
        PlayTimerController timer = PlayTimerController.getInstance();
        timer.setTimerListener(mListener);
        ConfigManager.getInstance().setCurrentTimer(-5);
        // With -5, startTimer starts nothing and reports a single cancel.
        timer.startTimer();
        assertFalse(timer.isTimering());
        assertEquals("[cancel]", mEvents.toString());
    }
}
