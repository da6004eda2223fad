/*
 * Drives the audio play page under Robolectric against the player that TradeHost sets up. Each
 * test signs in a uid, stores a play list of ProductAudio rows for album-1, opens
 * AudioPlayActivity on the first entry, and idles the main looper so queued work runs. mObserver
 * copies each OutsideStatusHandler state into mOutside, where the tests read the player's state
 * and title. The player reports from its own thread, so the tests poll with short sleeps and
 * looper idles instead of asserting once. tearDown undoes the observer, player, caches and uid
 * that the tests set.
 */
package com.baidu.netdisk.tradeplatform.player;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.R;
import com.baidu.netdisk.tradeplatform.TradeHost;
import com.baidu.netdisk.tradeplatform.library.Account;
import com.baidu.netdisk.tradeplatform.player.foreground.ForegroundPlayHandler;
import com.baidu.netdisk.tradeplatform.player.foreground.OutsideStatusHandler;
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio;
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler;
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler;
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The audio play page plays from the album's play list through the player service. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * This is the last state handed to mObserver. It is null until an observer is registered and
     * the player reports, so calling getState on it before then throws NullPointerException.
     */
    private OutsideStatusHandler.StateInfo mOutside;
    /**
     * It is held as a field so that tearDown passes removeStatusObserver the same instance the
     * tests gave to observeStatus.
     */
    private final Function1<OutsideStatusHandler.StateInfo, Unit> mObserver = info -> {
        mOutside = info;
        return Unit.INSTANCE;
    };

    /**
     * Builds one entry of album-1 for the given sku and title. Position is passed as given and
     * again plus one, for example 0 and 1 for the first entry and 1 and 2 for the second, and
     * these with sku and title are the only arguments that differ between entries.
     */
    private static ProductAudio audio(String sku, String title, int position) {
        return new ProductAudio(sku, "album-1", 1, 100, 1, 0, null, null, "album-1", title, null, 60L, null, null,
                "s-1", 0, position, position + 1, null);
    }

    @After
    public void tearDown() {
        OutsideStatusHandler.INSTANCE.removeStatusObserver(mObserver);
        // These are singletons, so without this reset a later test would start with this test's
        // player and cached play rates.
        ForegroundPlayHandler.INSTANCE.destroy();
        TradeHost.tearDownPlayer();
        AudioPlayRecordHandler.INSTANCE.clearPlayRateCache();
        AudioPlayRecordHandler.INSTANCE.clearAlbumPlayedCountAndLastRate();
        Account.uid = null;
    }

    @Test
    public void playsTheAudioThenTheNextOfTheList() throws InterruptedException {
        Account.uid = "42";
        TradeHost.setUpPlayer(mApp);
        ProductAudio first = audio("sku-1", "第一回", 0);
        // Stores both entries as the album's play list, so the next button has a second entry to
        // move to.
        new AudioPlayListHandler().addAlbum(mApp, Arrays.asList(first.getContentValue(),
                audio("sku-2", "第二回", 1).getContentValue()));
        // The observer is registered before the page opens so that the first PLAYING state is
        // caught.
        OutsideStatusHandler.INSTANCE.observeStatus(mObserver);

        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class,
                AudioPlayActivity.Companion.getIntent(mApp, first)).setup();
        // Runs the main looper's queued tasks so the page binds and starts the first entry before
        // the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = page.get().findViewById(R.id.audio_play_title);
        assertEquals("第一回", title.getText().toString());
        assertEquals("PLAYING", mOutside.getState());
        assertEquals("第一回", mOutside.getTitle());

        page.get().findViewById(R.id.audio_play_next).performClick();
        // the player answers from its own thread: a late state of the first may come in before the second's
        for (int i = 0; i < 100 && !("第二回".equals(title.getText().toString()) && "第二回".equals(mOutside.getTitle())); i++) {
            // Up to 100 rounds of 20 ms give the player about 2 s. Each round idles the looper so
            // the posted states reach both the page title and mObserver.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("第二回", title.getText().toString());
        assertEquals("第二回", mOutside.getTitle());
        // Ends the page's lifecycle before tearDown destroys the player.
        page.pause().stop().destroy();
    }

    @Test
    public void aTurnedPageShowsTheNetworkTipItself() {
        Account.uid = "42";
        TradeHost.setUpPlayer(mApp);
        // With no active network, opening the page shows the no-network dialog.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProductAudio first = audio("sku-1", "第一回", 0);
        new AudioPlayListHandler().addAlbum(mApp, Arrays.asList(first.getContentValue()));
        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class,
                AudioPlayActivity.Companion.getIntent(mApp, first)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss(); // the user has read that there is no network

        page.recreate(); // the phone is turned, and the page plays again
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog must be built on the recreated activity and not on the destroyed first
        // one. After recreate, page.get() returns the new instance, and it is compared by identity
        // with the dialog context's base.
        assertSame(page.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        page.pause().stop().destroy();
    }

    @Test
    public void aSoundStoppedWhileItLoadsStaysStopped() throws InterruptedException {
        Account.uid = "42";
        TradeHost.setUpPlayer(mApp);
        // Every source reports a 60000 ms length and a 10000 ms preparation delay, so the sound is
        // still loading when it is stopped below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10000)); // loads 10 s
        ProductAudio first = audio("sku-1", "第一回", 0);
        new AudioPlayListHandler().addAlbum(mApp, Arrays.asList(first.getContentValue()));
        OutsideStatusHandler.INSTANCE.observeStatus(mObserver);
        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class,
                AudioPlayActivity.Companion.getIntent(mApp, first)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一回", mOutside.getTitle());

        // the audio circle (which joins the mall's player when it shows) closed while the sound loads: once
        // loaded it does not play
        TradeApiFacade.audioPlayerInit();
        // The stop arrives while preparation is still pending, and the state must already read
        // STOPEED before loading ends.
        TradeApiFacade.audioPlayerStop();
        assertEquals("STOPEED", mOutside.getState());
        // Advances the looper past the 10 s load so the prepared callback fires; 11 s leaves a
        // margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The loop polls only while the state still reads STOPEED, so a late play state ends it
        // early and the assertion below then fails.
        for (int i = 0; i < 50 && "STOPEED".equals(mOutside.getState()); i++) { // the player reports from its own thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("STOPEED", mOutside.getState());
        page.pause().stop().destroy();
    }
}
