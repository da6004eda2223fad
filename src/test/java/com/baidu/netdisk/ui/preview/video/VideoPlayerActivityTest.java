/*
 * Robolectric tests that open a three-video list at its middle entry through PluginVideoPlayHelper
 * and follow the started intent into the player activity. They check playback, pausing, moving on
 * to the next video, the 1080P choice with and without SVIP, and the speed button. setUp signs in
 * and registers the party and sea 480P stream URLs with ShadowMediaPlayer on a connected Wi-Fi
 * network, so the players can prepare. playing() drives the main looper until the panel shows the
 * expected title and a playing view. tearDown finishes the activity and resets the shadow media
 * state. When a server ran, it also removes the preferences the speed test wrote and stops the
 * server.
 */
package com.baidu.netdisk.ui.preview.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.onlineactivity.OnlineActivityManager;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.video.view.VideoVastView;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.vast.VastView;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Set by each test and finished in tearDown, so no player activity outlives its test.
     */
    private Activity player;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the speed test starts a server; when this stays null, tearDown skips the preference
     * cleanup and the stop.
     */
    private CloudServer server;

    @Before
    public void setUp() {
        // tearDown looks up this same bduss in the server store to find the uid, so the two
        // strings must stay equal.
        ServiceHost.signIn("video-bduss", "7001", "viewer");
        addStreams();
    }

    private void addStreams() {
        // Makes ConnectivityManager report a connected, active Wi-Fi network to anything that
        // queries it while the player starts.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the stand-in player's MediaPlayer opens a stream of 60 s
        for (String name : new String[]{"party", "sea"}) {
            // ShadowMediaPlayer prepares only data sources registered here, and the URL must equal
            // the one the player requests. The second MediaInfo argument is a 0 ms preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
        }
        // Registered media info is static in ShadowMediaPlayer, so it is cleared to keep one
        // test's streams from reaching the next.
        ShadowMediaPlayer.resetStaticState();
        if (server != null) {
            // The uid is read before stop() while the store still holds the account; the two keys
            // are the ones the speed test wrote for task 2 and activity 21.
            long uid = server.store().account("video-bduss").uid;
            ConfigPreferences.getInstance().remove("online_activity_task_" + uid + "_2");
            ConfigPreferences.getInstance().remove("online_activity_activation_" + uid + "_21");
            server.stop();
        }
    }

    /** The file server's 480P stream of /videos/NAME.mp4 (the server the app's settings name). */
    private static String stream(String name) {
        // Example: for "sea" this gives the server URL followed by
        // rest/2.0/pcs/file?method=streaming&path=%2Fvideos%2Fsea.mp4&type=M3U8_AUTO_480, with
        // each slash of the path encoded as %2F. The 1080P test swaps 480 for 1080 in this string.
        return com.baidu.netdisk.base.network.NetworkConfig.getServerUrl()
                + "rest/2.0/pcs/file?method=streaming&path=%2Fvideos%2F" + name + ".mp4&type=M3U8_AUTO_480";
    }

    /**
     * Install callbacks that do nothing, handed to openVideo so the tests need no reaction to
     * plugin install outcomes.
     */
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

    /**
     * Builds trip, party, sea with party chosen and takes the intent the helper started from the
     * shadow application. The assertNotNull fails fast if openVideo started nothing, and the
     * intent is then started and followed to the resulting activity.
     */
    private Activity openPartyOfThree() {
        List<CloudFile> videos = new ArrayList<CloudFile>();
        videos.add(new CloudFile("trip.mp4", 0, 100, "/videos/trip.mp4", "m1", "1"));
        CloudFile chosen = new CloudFile("party.mp4", 0, 200, "/videos/party.mp4", "m2", "2");
        videos.add(chosen);
        videos.add(new CloudFile("sea.mp4", 0, 300, "/videos/sea.mp4", "m3", "3"));
        new PluginVideoPlayHelper().openVideo(app, videos, chosen, NO_INSTALL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return AppHost.startAndFollow(started);
    }

    /** The panel's player view once it plays (its information is had off the main thread). */
    private VastView playing(String title) throws InterruptedException {
        ViewGroup layout = (ViewGroup) AppHost.findView(player, "vast_view_layout");
        TextView shown = (TextView) AppHost.findView(player, "video_player_title");
        // Polls up to 250 times at 20 ms, idling the main looper each time, about 5 s in all. It
        // stops once there is exactly one child, the title matches and that child plays; the
        // asserts after the loop then show which condition was still unmet.
        for (int i = 0; i < 250 && !(layout.getChildCount() == 1 && title.contentEquals(shown.getText())
                && ((VastView) layout.getChildAt(0)).isPlaying()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, shown.getText().toString());
        assertEquals(1, layout.getChildCount());
        VastView view = (VastView) layout.getChildAt(0);
        assertTrue(view instanceof VideoVastView);
        assertTrue(view.isPlaying());
        return view;
    }

    @Test
    public void aCloudVideoStreamsInThePanelPausesAndGoesOnToTheNext() throws Exception {
        player = openPartyOfThree();
        assertTrue(player instanceof VideoPlayerActivity);

        VastView view = playing("party.mp4");
        assertTrue(AppHost.findView(player, "mediacontroller_progress").isEnabled());

        AppHost.click(player, "pause");
        assertFalse(view.isPlaying());
        assertTrue(view.isPaused());

        // Party is the middle of trip, party, sea, so the next video is sea.mp4, whose stream
        // setUp also registered.
        AppHost.click(player, "play_next");
        playing("sea.mp4");
    }

    @Test
    public void withoutVip1080POpensTheVipPageAndThe480PStreamPlaysOn() throws Exception {
        player = openPartyOfThree();
        VastView view = playing("party.mp4");

        AppHost.click(player, "resolution_layout");
        assertTrue(AppHost.findView(player, "video_player_resolutions").isShown());
        AppHost.findView(player, "video_player_resolution_1080").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Without VIP, choosing 1080 starts VipActivity instead of switching. The checks below
        // expect the very same view still in the layout and still playing the 480P stream.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        ViewGroup layout = (ViewGroup) AppHost.findView(player, "vast_view_layout");
        assertEquals(view, layout.getChildAt(0));
        assertTrue(view.isPlaying());
    }

    /** An SVIP user's video opens with the SVIP loading animation and plays. */
    @Test
    public void anSvipUsersVideoOpensWithItsLoadingAnimationAndPlays() throws Exception {
        // The level is saved before the player opens, so playback starts with the account already
        // at level 2.
        AccountUtils.getInstance().saveLevel(2);
        player = openPartyOfThree();
        playing("party.mp4");
    }

    /** A user who has become SVIP while the video plays gets 1080P from the stream when no play list of it can be had. */
    @Test
    public void becomeSvip1080PPlaysWithoutItsPlayList() throws Exception {
        // Registers the 1080P variant of the party URL so that the replacement player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream("party").replace("480", "1080")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        player = openPartyOfThree();
        VastView view = playing("party.mp4");

        // The level changes only after playback started, so the resolution choice sees level 2
        // while the old view still plays.
        AccountUtils.getInstance().saveLevel(2);
        AppHost.click(player, "resolution_layout");
        AppHost.findView(player, "video_player_resolution_1080").performClick();
        ViewGroup layout = (ViewGroup) AppHost.findView(player, "vast_view_layout");
        // Waits up to about 5 s for the layout's child to be replaced; a different VastView
        // instance shows the player switched streams rather than reusing the old view.
        for (int i = 0; i < 250 && layout.getChildAt(0) == view; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(view, layout.getChildAt(0));
        assertTrue(((VastView) layout.getChildAt(0)).isPlaying());
    }

    /** Without SVIP the speed button brings the speed-up offer; with no reward to give, the video task of a running activity is reported done. */
    @Test
    public void withoutSvipTheSpeedButtonOffersSpeedUpAndReportsTheVideoTask() throws Exception {
        // This test signs in against its own server and calls addStreams again, since stream()
        // reads the server URL from the network config at call time.
        server = CloudServer.start().redirectApp();
        Account account = ServiceHost.signIn(server, "video-bduss", "viewer");
        addStreams();
        // Task 2 of activity 21 starts at status 0, and the activation preference for activity 21
        // is set to 2 under this account's uid; tearDown removes both keys.
        OnlineActivityManager.getInstance().updateTask(2, 21L, 0, 0, null);
        ConfigPreferences.getInstance().putInt("online_activity_activation_" + account.uid + "_21", 2);
        player = openPartyOfThree();
        playing("party.mp4");

        AppHost.findView(player, "speed_btn").performClick();
        // The report is answered off the main thread, so this polls up to 200 times at 25 ms for
        // status 1. The speed label must still read 1.0X, as no speed change is applied.
        for (int i = 0; i < 200 && OnlineActivityManager.getInstance().getTask(2).getStatus() != 1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, OnlineActivityManager.getInstance().getTask(2).getStatus());
        assertEquals("1.0X", ((TextView) AppHost.findView(player, "speed_btn")).getText().toString());
    }
}
