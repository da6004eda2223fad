/*
 * Tests the audio player screen over a play list held by a process-wide helper. Before each test,
 * the app is bound to a freshly built play service and the helper is given two cloud rows. A test
 * then starts the player through its static starter and follows the recorded intent. The network
 * type, and whether the media player shadow knows a source, decide if playback starts. Teardown
 * detaches the screen from the helper and clears it, because the helper outlives the test.
 * servePlayService and setNetwork are public and static, so they are callable without an instance.
 */
package com.baidu.netdisk.ui.preview.audio;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.audio.service.AudioPlayService;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleView;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private Application app;

    /**
     * The screen last opened by openPlayerAt, kept so that tearDown can detach it from the play
     * list helper.
     */
    private Activity player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service is bound before anything starts the player, since the screen and the circle
        // bind it.
        servePlayService();
        // a play list of two cloud audio files, as the file table gives them
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "server_path", "file_name"});
        rows.addRow(new Object[]{1, "/music/a.mp3", "a.mp3"});
        rows.addRow(new Object[]{2, "/music/b.mp3", "b.mp3"});
        VideoSourceCursor list = new VideoSourceCursor();
        // The rows are put on the cursor's field directly, without any query.
        list.mCursor = rows;
        AudioPlayListHelper.getInstance().setPlaySource(list);
    }

    @After
    public void tearDown() {
        // the play list helper is process-wide: the screen of this test stops listening to it
        if (player instanceof AudioPlayerActivity) {
            // The cast needs this check; player is null in a test that never opened a screen, and
            // instanceof is false for null.
            AudioPlayListHelper.getInstance().unregisterOnAudioListPlayListener((AudioPlayerActivity) player);
        }
        // Emptying the list means the next setUp starts from only its own two rows.
        AudioPlayListHelper.getInstance().clear();
    }

    /**
     * This app's play service, which the player screen and the circle bind (returned). The circle's manager
     * lives as long as the process, which a test's app stands for: an earlier test's app left its own (with
     * that app's context and binding), and this app starts without one.
     */
    public static AudioPlayService servePlayService() {
        // Clears the manager's static instance field, so no manager from an earlier test's app is
        // found there.
        ReflectionHelpers.setStaticField(AudioCircleViewManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // create runs the service's onCreate; the binder from onBind below is what binds for this
        // intent receive.
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        Intent bind = new Intent(app, AudioPlayService.class);
        // Registers the component and binder that answer a bind for this exact intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AudioPlayService.class), service.onBind(bind));
        return service;
    }

    public static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type; the 0 is the subtype.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Activity openPlayerAt(int position) {
        // position is the row of the play list to play; the other arguments are the same in every
        // test.
        AudioPlayerActivity.startAudioPlayerActivity(app, true, position, false, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        player = AppHost.startAndFollow(started);
        // Runs the main looper's queued work, so anything the screen posted at start, such as
        // playback or a dialog, has happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void playerPlaysTheChosenRowOfThePlayListOnWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The media player shadow needs info for a source before it can play it; this gives b.mp3
        // a duration of 180000 ms (three minutes) and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));

        // Position 1 is the second row, b.mp3.
        Activity player = openPlayerAt(1);

        assertEquals("b.mp3", ((TextView) AppHost.findView(player, "audio_player_title")).getText().toString());
        // playing: the button offers pause
        assertEquals("暂停", AppHost.findView(player, "audio_player_play").getContentDescription().toString());
        assertEquals(1, AudioPlayListHelper.getInstance().getCurrentIndex());
        // The chosen position is also saved under current_position; the default of -1 would show
        // that nothing was saved.
        assertEquals(1, ConfigPreferences.getInstance().getInt("current_position", -1));
    }

    @Test
    public void audioFilesOfTheFileListGoToThePlayerAsItsList() {
        List<CloudFile> files = Arrays.asList(new CloudFile("a.mp3", 0, 100, "/music/a.mp3", "m1", "7"),
                new CloudFile("b.mp3", 0, 200, "/music/b.mp3", "m2", "8"));
        // as the file list plays the audio files chosen (NetdiskFilePresenter.playAudio)
        MediaApiCaller.playMediaFile(MediaApiCaller.getAudioType(), files, files.get(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Both files become the play list, not only the chosen one.
        assertEquals(2, AudioPlayListHelper.getInstance().getPlaySource().cloudFiles.size());
    }

    @Test
    public void whileItPlaysTheScreensThatRefreshTheCircleShowIt() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        try {
            Activity player = openPlayerAt(0);
            // as the tab screens do when they come back (HomeActivity.onResume and the others)
            AudioCircleViewManager.getInstance().refresh();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
            boolean shown = false;
            for (int i = 0; i < content.getChildCount(); i++) {
                shown |= content.getChildAt(i) instanceof AudioCircleView;
            }
            // Only direct children of the content frame are checked, so the circle counts only if
            // it was added there. On failure, the message describes the frame.
            assertTrue(AppHost.describe(content), shown);
        } finally {
            AudioCircleViewManager.getInstance().onClose(); // the sound stops, the circle leaves its service
        }
    }

    @Test
    public void onMobileDataNothingPlaysUntilTheUserAllowsIt() {
        // No source is registered with the media player shadow here, since nothing is expected to
        // play.
        setNetwork(ConnectivityManager.TYPE_MOBILE);

        Activity player = openPlayerAt(0);

        assertEquals("a.mp3", ((TextView) AppHost.findView(player, "audio_player_title")).getText().toString());
        // The button still offers play, so playback did not start.
        assertEquals("播放", AppHost.findView(player, "audio_player_play").getContentDescription().toString());
        // the mobile data question is asked
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
