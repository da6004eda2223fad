/*
 * Robolectric tests that drive the share-file scheme action through a SchemeDispatcher against a
 * launched mini program host, reading its answers from a recording callback handler. Each test
 * opens the host first, then builds a fresh dispatcher with a ShareFileAction made on it, then
 * dispatches a request built by call. Immediate refusals are read from the request's result,
 * callback answers from mAnswers by callback name, and started screens from the application
 * shadow's queue of started intents.
 */
package com.baidu.swan.impl.scheme.extend.netdisk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.host.AppHost;
import com.baidu.searchbox.process.ipc.agent.activity.PluginDelegateActivity;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.swan.apps.SwanAppActivity;
import com.baidu.swan.apps.scheme.SchemeDispatcher;
import com.baidu.swan.launcher.SwanLauncher;

import android.os.Looper;
import android.widget.GridView;

import com.baidu.netdisk.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * /swanAPI/netdisk_shareFile: a mini program asks to share one of the user's files; the share runs
 * in the app's delegation screen and the mini program's callback gets its outcome. Calls without
 * the file are refused at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileActionTest {

    /**
     * The latest JSON answer for each callback name; a second answer to the same name replaces the
     * first. JUnit makes a new test instance per test, so each test starts with this map empty.
     */
    private final Map<String, String> mAnswers = new LinkedHashMap<String, String>();

    /**
     * Records answers instead of delivering them, so a test checks one by looking up its callback
     * name.
     */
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

    /**
     * Fails the test if the launch is refused or the followed intent lands on anything but a
     * SwanAppActivity.
     */
    private Activity openMiniProgram() {
        assertTrue(SwanLauncher.launch("bdnetdisk://swan/app42"));
        // Taking the intent removes it from the shadow's queue, so later reads in a test see only
        // what the action starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host = AppHost.startAndFollow(started);
        assertTrue(host instanceof SwanAppActivity);
        return host;
    }

    private static SchemeRequest call(String params) {
        // The params JSON goes URL-encoded into params; onCall receives the dispatcher's immediate
        // answer, while the cb named inside params (onShared here) receives the share's outcome.
        return new SchemeRequest(Uri.parse("bdnetdisk://swan/swanAPI/netdisk_shareFile?callback=onCall&params=" + Uri.encode(params)), "inside");
    }

    @Test
    public void theShareRunsInTheDelegationScreenAndTheCallbackGetsItsOutcome() throws Exception {
        Activity host = openMiniProgram();
        SchemeDispatcher dispatcher = new SchemeDispatcher();
        new ShareFileAction(dispatcher);

        SchemeRequest request = call("{\"cb\":\"onShared\",\"data\":{\"fileId\":\"123\",\"path\":\"/docs/a.txt\"}}");
        assertTrue(dispatcher.dispatch(host, request, mHandler));

        Intent delegation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share is handed to PluginDelegateActivity instead of running in the host screen.
        assertEquals(PluginDelegateActivity.class.getName(), delegation.getComponent().getClassName());
        // Only once that screen is started and followed does onCall hold status 0.
        AppHost.startAndFollow(delegation);
        assertEquals(0, new JSONObject(mAnswers.get("onCall")).getInt("status"));
        assertFalse("the outcome waits for the user's choice", mAnswers.containsKey("onShared"));

        // WeChat, which this phone lacks: the share fails and the mini program hears of it
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid);
        // The target is found by its item id 4, not by assuming its place in the grid.
        int position = 0;
        while (grid.getAdapter().getItemId(position) != 4) {
            position++;
        }
        // Passes the item's view, position and id, so the grid's click listener sees what a real
        // tap would give it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 4);
        // Runs the main looper's queued work so the outcome reaches onShared before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, new JSONObject(mAnswers.get("onShared")).getInt("status"));
    }

    @Test
    public void aCallWithoutTheFileIsRefusedAndStartsNothing() throws Exception {
        Activity host = openMiniProgram();
        SchemeDispatcher dispatcher = new SchemeDispatcher();
        new ShareFileAction(dispatcher);

        SchemeRequest request = call("{\"cb\":\"onShared\",\"data\":{\"path\":\"/docs/a.txt\"}}");
        // A refusal happens inside dispatch: false is returned and the 202 answer is left on
        // request.result, not sent through a callback.
        assertTrue(!dispatcher.dispatch(host, request, mHandler));
        assertEquals(202, new JSONObject(request.result.toString()).getInt("status"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Not even onCall is answered when the request is refused.
        assertTrue(mAnswers.isEmpty());
    }

    @Test
    public void aFileIdThatIsNoNumberIsRefusedAndStartsNothing() throws Exception {
        Activity host = openMiniProgram();
        SchemeDispatcher dispatcher = new SchemeDispatcher();
        new ShareFileAction(dispatcher);

        // The fileId key is present but not a number, and it is refused as if missing, so the
        // action checks more than the key's presence.
        SchemeRequest request = call("{\"cb\":\"onShared\",\"data\":{\"fileId\":\"abc\",\"path\":\"/docs/a.txt\"}}");
        assertFalse(dispatcher.dispatch(host, request, mHandler));
        assertEquals(202, new JSONObject(request.result.toString()).getInt("status"));
        // No delegation screen is queued for a refused call.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
