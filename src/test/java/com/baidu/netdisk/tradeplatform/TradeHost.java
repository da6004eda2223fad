package com.baidu.netdisk.tradeplatform;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.arch.lifecycle.ViewModelProvider;

import com.baidu.netdisk.tradeplatform.library.Account;
import com.baidu.netdisk.tradeplatform.library.App;
import com.baidu.netdisk.tradeplatform.library.Device;
import com.baidu.netdisk.tradeplatform.player.PlayerService;
import com.baidu.netdisk.tradeplatform.player.provider.TradePlatformPlayerProvider;
import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the system and the host app do for the trade platform in a test: the init extras the app
 * hands the platform (device, app and the signed-in account), and TradeService receiving the
 * intents the managers send.
 */
public final class TradeHost {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private TradeService mService;

    private static ServiceController<PlayerService> sPlayer;

    /** Fills the platform's Device/App/Account from init extras, as the app does when it starts the mall. */
    static void signIn(String bduss, long uid) {
        // the view models' factory keeps the first Application of the test JVM (one app per process on a device)
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        Bundle extras = new Bundle();
        extras.putString("devuid", "test-device");
        extras.putString("channel", "test");
        extras.putString("version", "11.0.0");
        extras.putString("User-Agent", "netdisk;11.0.0;test");
        extras.putString("BDUSS", bduss);
        extras.putString("STOKEN", "stoken-" + bduss);
        extras.putString("UID", String.valueOf(uid));
        extras.putString("NAME", "tester");
        Device.INSTANCE.invoke(extras);
        App.INSTANCE.invoke(extras);
        Account.INSTANCE.invoke(extras);
    }

    /** Hands every intent sent to TradeService so far to the service, as the system would. */
    void deliver() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && TradeService.class.getName().equals(intent.getComponent().getClassName())) {
                if (mService == null) {
                    mService = Robolectric.buildService(TradeService.class).create().get();
                }
                mService.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Delivers intents and runs the main thread until done holds (results arrive there). */
    void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("no result in time", System.currentTimeMillis() < end);
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The play list store, a Wi-Fi network, and the player service the play page binds. */
    public static void setUpPlayer(Application app) {
        Robolectric.setupContentProvider(TradePlatformPlayerProvider.class, ".trade.player");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        sPlayer = Robolectric.buildService(PlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                sPlayer.get().onBind(null));
    }

    /**
     * Ends the player service of setUpPlayer, as the system does once nothing binds it: its players stop. A
     * player left on goes on reporting its state from its timer thread into the tests after, to the mall's
     * process-wide OutsideStatusHandler and so to every audio circle still listening.
     */
    public static void tearDownPlayer() {
        if (sPlayer != null) {
            sPlayer.destroy();
            sPlayer = null;
        }
    }
}
