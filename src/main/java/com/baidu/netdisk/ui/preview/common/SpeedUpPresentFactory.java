package com.baidu.netdisk.ui.preview.common;

import android.app.Activity;

import com.baidu.netdisk.ui.preview.common.speedup.SpeedUpPresent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the player each video page binds, so that the speed-up offer opened over the page can
 * pause and resume it.
 */
public class SpeedUpPresentFactory {

    private static final Map<Activity, IVideoViewPresent> sPresenters = new WeakHashMap<Activity, IVideoViewPresent>();

    /**
     * The page's player from now on (replacing one bound before).
     */
    public static synchronized void bindPresenter(Activity activity, IVideoViewPresent presenter) {
        sPresenters.put(activity, presenter);
    }

    /**
     * The player the page bound, or null when it bound none.
     */
    public static synchronized IVideoViewPresent createPresent(Activity activity) {
        return sPresenters.get(activity);
    }

    /**
     * The speed-up button of the page (each caller gets its own; they act on the player the page
     * bound).
     */
    public static SpeedUpPresent create(Activity activity) {
        return activity == null ? null : new SpeedUpPresent(activity);
    }
}
