package com.baidu.swan.impl.scheme;

import android.content.Intent;
import android.net.Uri;

import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.swan.apps.SwanAppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A mini program calls the app's APIs (/swanAPI/netdisk_*) through the engine's dispatcher: the
 * app's registry puts them there, and each refuses a call without what it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskSchemeActionsTest {

    private static final CallbackHandler NO_CALLBACK = null;

    private static JSONObject call(SwanAppActivity app, String api, String params) {
        SchemeRequest request = app.dispatch("bdnetdisk://swan/swanAPI/" + api + "?params=" + Uri.encode(params),
                NO_CALLBACK);
        return request.result;
    }

    @Test
    public void theAppsFileApisAnswerAMiniProgramsIncompleteCalls() throws Exception {
        SwanAppActivity app = Robolectric.buildActivity(SwanAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwanAppActivity.class)
                        .putExtra(SwanAppActivity.EXTRA_URL, "bdnetdisk://swan/appkey1")).setup().get();

        JSONObject noLink = call(app, "netdisk_openFileAndSave", "{\"cb\":\"cb1\",\"data\":{}}");
        assertEquals("201", noLink.getString("status"));
        assertEquals("empty surl", noLink.getString("message"));

        JSONObject noCallback = call(app, "netdisk_selectFile", "{\"data\":{}}");
        assertEquals("201", noCallback.getString("status"));
        assertEquals("empty cb", noCallback.getString("message"));

        assertEquals("202", call(app, "netdisk_shareFile", "{}").getString("status"));
        // a path no API is registered under
        assertEquals("302", call(app, "netdisk_noSuchApi", "{}").getString("status"));
    }
}
