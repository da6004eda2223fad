/*
 * Stands in for the player library's (com.baidu.netdisk.player.control) control centre that the
 * audio clients report to: it keeps each client's latest answers (has next / has previous), which
 * the notification uses to enable its buttons.
 */
package com.baidu.netdisk.player.control;

import java.util.HashMap;
import java.util.Map;

public class AudioControlManager {

    private static final AudioControlManager INSTANCE = new AudioControlManager();

    private final Map<String, AudioControlState> mNext = new HashMap<String, AudioControlState>();

    private final Map<String, AudioControlState> mPrevious = new HashMap<String, AudioControlState>();

    public static AudioControlManager getInstance() {
        return INSTANCE;
    }

    /** A client's answer to a query. */
    public synchronized void updateAudioControlState(String clientTag, AudioControlState state) {
        if (state.isNext) {
            mNext.put(clientTag, state);
        } else {
            mPrevious.put(clientTag, state);
        }
    }
}
