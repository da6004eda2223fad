package com.baidu.netdisk.ui.advertise;

import android.app.Activity;

/**
 * The page the video player's skip-advert and promotion buttons open (the offer named by the
 * server's video preload setting): an advert page whose downloads count for the player's advert.
 */
public class PlayerAdvertiseActivity extends AdvertiseContentActivity {

    /** Download counting of the player's adverts. */
    private static final int TYPE_PLAYER = 6;

    public static void startPlayerAdvertiseActivity(Activity activity, String url) {
        activity.startActivity(buildIntent(activity, PlayerAdvertiseActivity.class, url, null, TYPE_PLAYER,
                null, null, null));
    }
}
