/*
 * Opens the same player as its parent screen, held in portrait: the start method passes the list
 * through the parent's shared intent builder, and the orientation is requested before the parent
 * sets the screen up.
 */
package com.baidu.netdisk.ui.preview.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

/**
 * The video player held in portrait, for videos shot upright.
 */
public class VerticalVideoPlayerActivity extends VideoPlayerActivity {

    public static void startVerticalVideoPlayerActivity(Context context, VideoSourceCursor videoSource) {
        context.startActivity(intent(context, VerticalVideoPlayerActivity.class, videoSource));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asked for before super.onCreate, so the parent's setup already runs with portrait
        // requested.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
