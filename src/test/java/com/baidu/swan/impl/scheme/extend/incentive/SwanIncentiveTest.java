/*
 * Starts a mini program with SwanLauncher and follows the started activity into a SwanAppActivity
 * through AppHost. It then dispatches two incentive APIs, both with incentiveId 7. Each dispatch
 * starts SwanIncentiveActivity. runIncentiveScreen builds that screen, idles the main looper until
 * it has finished, and forwards its result code and intent to the host as an activity result. That
 * result is what reaches the callback handler. Answers are kept by callback name, so each call is
 * read back by its own name.
 */
package com.baidu.swan.impl.scheme.extend.incentive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.netdisk.host.AppHost;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.swan.apps.SwanAppActivity;
import com.baidu.swan.launcher.SwanLauncher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * /swanAPI/netdisk_showIncentive and netdisk_getIncentiveProperty: a mini program asks for a
 * traffic incentive; the app's incentive screen runs it and the mini program's callback gets the
 * outcome. The stand-in server offers no reward scenes, so the incentive is not granted (1001) and
 * nothing of it is left (-1).
 */
@RunWith(RobolectricTestRunner.class)
public class SwanIncentiveTest {

    /**
     * Keyed by callback name; a repeated name would overwrite the earlier answer.
     */
    private final Map<String, String> mAnswers = new LinkedHashMap<String, String>();

    private final CallbackHandler mHandler = new CallbackHandler() {
        @Override
        public void handleCallback(String callback, String json) {
            mAnswers.put(callback, json);
        }

        @Override
        public String getCurrentPageUrl() {
            return null;
        }
    };

    /** Runs the incentive screen the call started and hands its result back to the mini program. */
    private void runIncentiveScreen(SwanAppActivity host, int actionType) {
        // The started activity is taken from the application's shadow, not from the host
        // activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwanIncentiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("incentiveId", 0));
        // action_type is 1 for showIncentive and 0 for getIncentiveProperty; the default -1 makes
        // a missing extra fail.
        assertEquals(actionType, started.getIntExtra("action_type", -1));
        Activity screen = Robolectric.buildActivity(SwanIncentiveActivity.class, started).setup().get();
        // Idling lets the screen's posted work run; the screen must then be finishing, or there is
        // no result to forward.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        ShadowActivity result = shadowOf(screen);
        // Forwards the screen's result code and intent to the host as if the screen had returned
        // them.
        shadowOf(host).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void anIncentiveTheServerDoesNotOfferIsNotGranted() throws Exception {
        // launch must accept the URL and start an activity, which AppHost then follows into the
        // host.
        assertTrue(SwanLauncher.launch("bdnetdisk://swan/app42"));
        SwanAppActivity host = (SwanAppActivity) AppHost.startAndFollow(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        host.dispatch("bdnetdisk://swan/swanAPI/netdisk_showIncentive?params="
                + Uri.encode("{\"cb\":\"onShown\",\"data\":{\"incentiveId\":7}}"), mHandler);
        runIncentiveScreen(host, 1);
        // Status 1001 means the incentive was not granted.
        assertEquals(1001, new JSONObject(mAnswers.get("onShown")).getInt("status"));

        host.dispatch("bdnetdisk://swan/swanAPI/netdisk_getIncentiveProperty?params="
                + Uri.encode("{\"cb\":\"onProperty\",\"data\":{\"incentiveId\":7}}"), mHandler);
        runIncentiveScreen(host, 0);
        JSONObject property = new JSONObject(mAnswers.get("onProperty"));
        assertEquals(1001, property.getInt("status"));
        // The property answer also carries 1001, and its data must report incentiveReminds as -1.
        assertEquals(-1, property.getJSONObject("data").getInt("incentiveReminds"));
    }
}
