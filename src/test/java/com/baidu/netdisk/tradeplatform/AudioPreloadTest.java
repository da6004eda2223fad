/*
 * Tests the mall audio player's preloading and the entry points that reopen it. Each test starts
 * the server, signs in, defines a mall album with its sounds, and sets up the player. Playing a
 * sound is expected to cache the m3u8 play list of the sound after it under the name album_sku,
 * which AudioCacheApiHelper can check. Other tests open an album by a pmall link, reopen the last
 * sound through the mini-player link, and use the circle on the main tabs to pause, resume and
 * open the playing sound. tearDown resets the player, main host, caches, account and play records
 * so the next test starts empty.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.component.external.api.AudioCacheApiHelper;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.preload.audio.external.AudioCacheUtils;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.tradeplatform.library.App;
import com.baidu.netdisk.tradeplatform.player.foreground.ForegroundPlayHandler;
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio;
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler;
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler;
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity;
import com.baidu.netdisk.ui.preview.audio.AudioPlayerActivityTest;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleView;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a bought (or free) mall sound preloads the play list of the sound after it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPreloadTest {

    private static final String BDUSS = "preload-bduss";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private CloudServer mServer;

    /**
     * All fields except sku, title and position are fixed, so two calls differ only in which sound
     * of album-9 they describe.
     */
    private static ProductAudio audio(String sku, String title, int position) {
        return new ProductAudio(sku, "album-9", 1, ProductAudio.RESOURCE_SERVICE_M3U8, 1, 0, null, null, "album-9",
                title, null, 60L, null, null, "s-1", 0, position, position + 1, null);
    }

    @After
    public void tearDown() {
        ForegroundPlayHandler.INSTANCE.destroy();
        TradeHost.tearDownPlayer();
        App.INSTANCE.setMainHost(null);
        new AudioCacheUtils().clearAllCache();
        AccountUtils.getInstance().clear();
        AudioPlayRecordHandler.INSTANCE.clearPlayRateCache();
        AudioPlayRecordHandler.INSTANCE.clearAlbumPlayedCountAndLastRate();
        // mServer is set only inside each test, so it is still null if a test failed before
        // starting the server.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void playingABoughtSoundPreloadsTheNextSoundsPlayList() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        // the mall host the app hands over: the preload sends the account's cookie to a baidu host only
        App.INSTANCE.setMainHost(mServer.url().replace("://", "://baidu@"));
        String md5 = mServer.store().putContent("第二回的声音".getBytes(StandardCharsets.UTF_8));
        TradeEndpoints.mall(mServer.store()).addDetail("album-9", "西游记", 2, 0, "s-1", "有声书店")
                .addChild("album-9", "sku-1", "第一回", 1, 60, 0, false)
                .addChild("album-9", "sku-2", "第二回", 2, 60, 0, false).setSoundFile("album-9", "sku-2", md5);
        // Opening the order URL has the server create an order for album-9 for this account, which
        // makes its sounds count as bought; the stream is opened only to send the request.
        new URL(mServer.url() + "/pmall/order/create?oid=o-9&pid=album-9&bduss=" + BDUSS).openStream().close();

        TradeHost.setUpPlayer(mApp);
        ProductAudio first = audio("sku-1", "第一回", 0);
        new AudioPlayListHandler().addAlbum(mApp, Arrays.asList(first.getContentValue(),
                audio("sku-2", "第二回", 1).getContentValue()));
        // No play list for sku-2 is cached before the page opens, so the later check shows that
        // the preload made it.
        assertFalse(AudioCacheApiHelper.isM3u8Available("album-9_sku-2"));

        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class,
                AudioPlayActivity.Companion.getIntent(mApp, first)).setup();
        // Idling the main looper runs the work the page posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        File cached = new File(AudioCacheApiHelper.getAudioDefaultCachePath() + "album-9_sku-2.m3u8");
        new TradeHost().await(() -> AudioCacheApiHelper.isM3u8Available("album-9_sku-2"));
        String list = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
        // The cached list must point its segments at the server's ts endpoint for the md5 of the
        // content stored above; on failure the list text is the assertion message.
        assertTrue(list, list.contains("/netdisk-videotran/ts?md5=" + md5));
        page.pause().stop().destroy();
    }

    @Test
    public void anAlbumLinkPlaysTheAlbumsFreeSoundsAndPreloadsTheNext() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        App.INSTANCE.setMainHost(mServer.url().replace("://", "://baidu@"));
        String md5 = mServer.store().putContent("第二集的声音".getBytes(StandardCharsets.UTF_8));
        // k3 is set up differently from the two free sounds (90 where they have 0), as the paid
        // sound that the last check expects to stay uncached.
        TradeEndpoints.mall(mServer.store()).addDetail("album-8", "晚安故事", 2, 990, "s-1", "有声书店")
                .addChild("album-8", "k1", "第一集", 1, 60, 0, false)
                .addChild("album-8", "k2", "第二集", 2, 60, 0, false).setSoundFile("album-8", "k2", md5)
                .addChild("album-8", "k3", "第三集", 3, 60, 90, false);
        TradeHost.setUpPlayer(mApp);

        android.app.Activity page = AppHost.startAndFollow(new Intent(mApp, LauncherActivity.class)
                .setData(Uri.parse("pmall://pan.baidu.com/pmall/album/audio?pid=album-8")));
        TextView title = (TextView) AppHost.findView(page, "audio_play_title");
        TradeHost host = new TradeHost();
        host.await(() -> "第一集".equals(title.getText().toString())); // the album's sounds, fetched from the server
        AppHost.findView(page, "audio_play_button").performClick();
        // Tapping play on the first sound is expected to preload k2, the sound after it.
        host.await(() -> AudioCacheApiHelper.isM3u8Available("album-8_k2"));
        // the paid sound after the next stays behind its purchase
        AppHost.findView(page, "audio_play_next").performClick();
        host.await(() -> "第二集".equals(title.getText().toString()));
        assertFalse(AudioCacheApiHelper.isM3u8Available("album-8_k3"));
    }

    @Test
    public void theMiniPlayersLinkOpensTheLastSoundOfTheAlbumPlayed() throws Exception {
        startWithTwoFreeSounds("album-7", "第一夜", "第二夜");
        TradeHost host = new TradeHost();
        android.app.Activity page = playFirstThenNext(host, "album-7", "第一夜");
        String[] last = new String[1]; // the second, once the player (on its own thread) has recorded it
        // Each round asks the play-record handler for the album's last played item through its
        // callback and compares the id with that of the second sound; await repeats until they
        // match.
        host.await(() -> {
            AudioPlayRecordHandler.INSTANCE.loadAlbumLastPlayItem(mApp, "album-7", item -> {
                last[0] = item == null ? null : item.getLastPlayId();
                return Unit.INSTANCE;
            });
            return "album-7&t2".equals(last[0]);
        });
        // With the page finished, the mini-player link is the way back to the player.
        page.finish();

        // the mini player's link opens the play page of the sound last played, and its 加载中 closes
        TradeApiFacade.startPlayerActivity(page);
        android.app.Activity shown = AppHost.follow(page);
        assertEquals(AudioPlayActivity.class, shown.getClass());
        host.await(() -> AppHost.findText(shown.getWindow().getDecorView(), "第二夜") != null);
        // The latest dialog, the loading one, must have closed once the page shows the sound.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCircleOnTheTabsPausesTheMallSoundThatPlaysAndOpensItsPlayPage() throws Exception {
        startWithTwoFreeSounds("album-6", "第一集", "第二集");
        AudioPlayerActivityTest.servePlayService(); // the app's play service, which the circle binds
        // The scheduler drives the tabs activity and is stopped in finally so it does not outlive
        // the test.
        HostScheduler scheduler = new HostScheduler();
        try {
            android.app.Activity tabs = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);
            TradeHost host = new TradeHost();
            android.app.Activity page = playFirstThenNext(host, "album-6", "第一集");
            host.await(() -> "第二集".equals(((TextView) AppHost.findView(page, "audio_play_title")).getText().toString()));
            page.finish();
            AppHost.follow(page);
            AppHost.findView(tabs, "main_tab_files").performClick(); // a look at Files (its screen stays live), then Home
            AppHost.findView(tabs, "main_tab_home").performClick();

            // on the tab that shows, the circle shows the sound playing; its button pauses and resumes it
            AudioCircleView[] circle = new AudioCircleView[1];
            // The assignment inside the condition keeps the circle found in the last round for the
            // steps below; await repeats until a circle is in the tabs' window and shown.
            host.await(() -> (circle[0] = circleIn(tabs.getWindow().getDecorView())) != null && circle[0].isShown());
            View button = circle[0].getChildAt(1); // the circle's play/pause button; the ball (0) opens the player
            // The pause icon shows the circle treats the sound as playing; each click below must
            // then flip both TradeApiFacade's reported state and the icon.
            host.await(() -> icon(button) == com.baidu.netdisk.R.drawable.audio_circle_pause_selector);
            button.performClick();
            host.await(() -> "PAUSED".equals(TradeApiFacade.getCurrState())
                    && icon(button) == com.baidu.netdisk.R.drawable.audio_circle_play_selector);
            button.performClick();
            host.await(() -> "PLAYING".equals(TradeApiFacade.getCurrState())
                    && icon(button) == com.baidu.netdisk.R.drawable.audio_circle_pause_selector);

            // its tap opens the play page of that sound, and the 加载中 closes
            circle[0].getChildAt(0).performClick();
            android.app.Activity shown = AppHost.follow(tabs);
            assertEquals(AudioPlayActivity.class, shown.getClass());
            host.await(() -> "第二集".equals(((TextView) AppHost.findView(shown, "audio_play_title")).getText().toString()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            scheduler.stop();
            AudioCircleViewManager.getInstance().onClose(); // its listener leaves the process-wide mall api
            // Nulling the static instance field drops this manager so no later test sees it.
            ReflectionHelpers.setStaticField(AudioCircleViewManager.class, "instance", null);
        }
    }

    /** The stand-in server with a signed-in account, a mall album of two free sounds (t1, t2), and the player. */
    private void startWithTwoFreeSounds(String pid, String first, String second) throws Exception {
        mServer = CloudServer.start().redirectApp();
        // The uid of the account ServiceHost signs in on the server is handed to TradeHost, so
        // both sign-ins use the same account.
        TradeHost.signIn(BDUSS, ServiceHost.signIn(mServer, BDUSS, null).uid);
        TradeEndpoints.mall(mServer.store()).addDetail(pid, "故事", 2, 0, "s-1", "有声书店")
                .addChild(pid, "t1", first, 1, 60, 0, false)
                .addChild(pid, "t2", second, 2, 60, 0, false);
        TradeHost.setUpPlayer(mApp);
    }

    /** Opens the album's link, plays its first sound and then the next, as a user taps them. */
    private android.app.Activity playFirstThenNext(TradeHost host, String pid, String first) throws Exception {
        // The album link goes through the launcher; the wait for the first title makes sure the
        // sounds are loaded before play and next are tapped.
        android.app.Activity page = AppHost.startAndFollow(new Intent(mApp, LauncherActivity.class)
                .setData(Uri.parse("pmall://pan.baidu.com/pmall/album/audio?pid=" + pid)));
        host.await(() -> AppHost.findText(page.getWindow().getDecorView(), first) != null);
        AppHost.findView(page, "audio_play_button").performClick();
        AppHost.findView(page, "audio_play_next").performClick();
        return page;
    }

    /**
     * Depth-first search for the first AudioCircleView under view; it returns null when view is
     * not a ViewGroup or none is found.
     */
    public static AudioCircleView circleIn(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            AudioCircleView found = child instanceof AudioCircleView ? (AudioCircleView) child : circleIn(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static int icon(View button) {
        // Robolectric's shadow gives the resource id the background drawable was created from, so
        // tests can tell the play selector from the pause selector.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }
}
