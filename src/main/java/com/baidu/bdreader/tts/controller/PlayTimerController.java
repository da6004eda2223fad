/*
 * Runs the listen-book sleep timer as a lazily created singleton whose mode comes from
 * ConfigManager's current timer value: -5 means none, -10 means stop at chapter end, and any other
 * value is a number of minutes. startTimer reads that value once. A minute count starts a
 * java.util.Timer that ticks every second, pushes the formatted remaining time to the
 * TimerListener and, once time is up, resets and calls onTimerEnd. resetTimer clears all state and
 * writes -5 back to the config, while chapter mode is finished by PlayerControllerReceiver on
 * play_next.
 */
package com.baidu.bdreader.tts.controller;

import com.baidu.bdreader.utils.StringUtils;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public class PlayTimerController {

    private TimerListener listener;
    /**
     * Set only for the -10 mode; the tick task checks it so that running out of time never ends a
     * chapter timer.
     */
    private boolean timerCurrentChapter;
    private boolean isTimering;
    private Timer timer;
    /**
     * Allowed seconds, and the start time in epoch seconds. Both are 0 while no countdown runs,
     * which getFormatRemainingTime treats as nothing to show.
     */
    private int remainingTime = 0;
    private int timerStartTime = 0;
    private TimerTask timerTask;

    private static volatile PlayTimerController sTimerController;


    private PlayTimerController() {
    }

    public static PlayTimerController getInstance() {
        if (sTimerController == null) {
            synchronized (PlayTimerController.class) {
                if (sTimerController == null) {
                    sTimerController = new PlayTimerController();
                }
            }
        }
        return sTimerController;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void startTimer() {
        // A second call while a timer is active is ignored, so cancelTimer or resetTimer must run
        // before the mode can change.
        if (isTimering) {
            return;
        }
        isTimering = true;
        int type = ConfigManager.getInstance().getCurrentTimer().getValue();
        switch (type) {
            // -5: no timer
            case -5:
                resetTimer();
                return;
            // -10: stop at the end of the current chapter
            case -10:
                timerCurrentChapter = true;
                if (listener != null) {
                    listener.onTimerChapter("播完");
                }
                return;
            default:
                // Converts minutes to seconds: a value of 30 gives 1800 seconds, counted from the
                // current wall-clock second.
                remainingTime = type * 60;
                timerStartTime = (int) (System.currentTimeMillis() / 1000);
                scheduleTimer();
        }
    }

    private void scheduleTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int costTime = (int) (System.currentTimeMillis() / 1000 - timerStartTime);
                // Ends one tick after the remaining time reaches zero: with 1800 seconds, the tick
                // at 1801 elapsed seconds resets and calls onTimerEnd. The onUpdate that follows
                // then gets an empty string. These callbacks run on the Timer's own thread, not
                // the main thread.
                if (!timerCurrentChapter && remainingTime - costTime <= -1) {
                    resetTimer();
                    if (listener != null) {
                        listener.onTimerEnd();
                    }
                }
                if (listener != null) {
                    listener.onUpdate(getFormatRemainingTime());
                }
            }
        };
        timer = new Timer();
        // The first tick runs at once, then one tick every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        remainingTime = 0;
        timerStartTime = 0;
        timerCurrentChapter = false;
        isTimering = false;
    }

    public void resetTimer() {
        cancelTimer();
        if (listener != null) {
            listener.onTimerCancel();
        }
        // Writing -5 back means the next startTimer finds no timer until a new one is chosen.
        ConfigManager.getInstance().setCurrentTimer(-5);
    }

    public boolean isTimering() {
        return isTimering;
    }


    public boolean isTimerCurrentChapter() {
        return timerCurrentChapter;
    }

    public String getFormatRemainingTime() {
        String formattedTime = "";
        // Returns an empty string while no countdown runs or once the elapsed time passes the
        // limit. With 1800 seconds and 65 elapsed, 1735 seconds are formatted.
        if (timerStartTime > 0 && remainingTime > 0) {
            int costTime = (int) (System.currentTimeMillis() / 1000 - timerStartTime);
            if (remainingTime - costTime >= 0) {
                formattedTime = StringUtils.formatSecond(remainingTime - costTime);
            }
        }
        return formattedTime;
    }


    public interface TimerListener {
        void onTimerEnd();

        void onTimerChapter(String timer);

        void onTimerCancel();

        void onUpdate(String reminingTimer);
    }
}
