package com.baidu.netdisk.ui.preview.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private Activity player;

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
        }
    }

    private static final IVideoPluginInstallCallbacker NO_INSTALL = new IVideoPluginInstallCallbacker() {
        @Override
        public void onVideoPluginInstallFinish() {
        }

        @Override
        public void onVideoPluginInstallCancel() {
        }

        @Override
        public void onVideoPluginIgnore() {
        }
    };

    @Test
    public void aVideoListPlaysFromTheChosenFileAndGoesOnToTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        List<CloudFile> videos = new ArrayList<CloudFile>();
        videos.add(new CloudFile("trip.mp4", 0, 100, "/videos/trip.mp4", "m1", "1"));
        CloudFile chosen = new CloudFile("party.mp4", 0, 200, "/videos/party.mp4", "m2", "2");
        videos.add(chosen);
        videos.add(new CloudFile("sea.mp4", 0, 300, "/videos/sea.mp4", "m3", "3"));

        new PluginVideoPlayHelper().openVideo(app, videos, chosen, NO_INSTALL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        player = AppHost.startAndFollow(started);

        assertTrue(player instanceof VideoPlayerActivity);
        assertEquals("party.mp4", ((TextView) AppHost.findView(player, "video_player_title")).getText().toString());
        VideoView view = (VideoView) AppHost.findView(player, "video_player_view");
        // a cloud file streams from the file server's download address of its path
        String uri = String.valueOf(ReflectionHelpers.<Object>getField(view, "mUri"));
        assertTrue(uri, uri.contains("rest/2.0/pcs/file") && uri.contains("method=download")
                && uri.contains("path=%2Fvideos%2Fparty.mp4"));
        assertTrue(view.isPlaying());
        assertEquals("暂停", ((TextView) AppHost.findView(player, "video_player_play")).getText().toString());

        AppHost.click(player, "video_player_play");
        assertFalse(view.isPlaying());
        assertEquals("播放", ((TextView) AppHost.findView(player, "video_player_play")).getText().toString());

        AppHost.click(player, "video_player_next");
        assertEquals("sea.mp4", ((TextView) AppHost.findView(player, "video_player_title")).getText().toString());
        // the last one has no next
        AppHost.click(player, "video_player_next");
        assertEquals("sea.mp4", ((TextView) AppHost.findView(player, "video_player_title")).getText().toString());
    }

    @Test
    public void aLocalVideoPlaysFromItsPath() {
        Application app = RuntimeEnvironment.getApplication();

        new PluginVideoPlayHelper().openLocalPluginVideo(app, "/sdcard/DCIM/clip.mp4", NO_INSTALL);
        player = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());

        assertEquals("clip.mp4", ((TextView) AppHost.findView(player, "video_player_title")).getText().toString());
        assertEquals("/sdcard/DCIM/clip.mp4", shadowOf((VideoView) AppHost.findView(player, "video_player_view"))
                .getVideoPath());
    }
}
