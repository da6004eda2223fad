package com.baidu.swan.impl.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.external.api.PickFileFacade;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickOneNetdiskFileActivity;
import com.baidu.swan.apps.SwanAppActivity;
import com.baidu.swan.impl.scheme.extend.SwanAppExtendDelegateActivity;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.ui.aiapps.wps.WPSWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini program calls the app's APIs (/swanAPI/netdisk_*) through the engine's dispatcher: the
 * app's registry puts them there, and each refuses a call without what it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskSchemeActionsTest {

    /**
     * Null, so the refusal tests get their answer only from request.result.
     */
    private static final CallbackHandler NO_CALLBACK = null;

    /**
     * The params are URI-encoded because the JSON holds quotes, braces and colons.
     */
    private static JSONObject call(SwanAppActivity app, String api, String params) {
        SchemeRequest request = app.dispatch("bdnetdisk://swan/swanAPI/" + api + "?params=" + Uri.encode(params),
                NO_CALLBACK);
        return request.result;
    }

    /**
     * setup() runs the activity through its start-up; EXTRA_URL names the app key.
     */
    private static SwanAppActivity open() {
        return Robolectric.buildActivity(SwanAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwanAppActivity.class)
                        .putExtra(SwanAppActivity.EXTRA_URL, "bdnetdisk://swan/appkey1")).setup().get();
    }

    @Test
    public void theAppsFileApisAnswerAMiniProgramsIncompleteCalls() throws Exception {
        SwanAppActivity app = open();

        // cb is present and surl is missing, giving 201 "empty surl". The next call has data but
        // no cb, giving 201 "empty cb".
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

    /** The last answer a mini program got: "CALLBACK JSON". */
    private final String[] answer = new String[1];
    /**
     * The handler and its slot belong to each test instance, so answer[0] starts as null in every
     * test.
     */
    private final CallbackHandler handler = new CallbackHandler() {
        @Override
        public void handleCallback(String callback, String json) {
            // The callback name and the JSON are joined by one space. "pick1 " and "save1 " are
            // six characters each, so substring(6) is the JSON.
            answer[0] = callback + " " + json;
        }

        @Override
        public String getCurrentPageUrl() {
            return null;
        }
    };

    @Test
    public void aMiniProgramGetsTheFilePickedInTheAppsPicker() throws Exception {
        SwanAppActivity app = open();
        app.dispatch("bdnetdisk://swan/swanAPI/netdisk_selectFile?params="
                + Uri.encode("{\"cb\":\"pick1\",\"data\":{\"maxSelectedNum\":1}}"), handler);
        // With maxSelectedNum 1, the call must open the single-file picker.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(PickOneNetdiskFileActivity.class.getName(), picker.getComponent().getClassName());

        CloudFile file = new CloudFile();
        file.id = 42;
        file.size = 2048;
        file.path = "/docs/plan.pdf";
        file.filename = "plan.pdf";
        ArrayList<CloudFile> picked = new ArrayList<CloudFile>();
        picked.add(file);
        // The result carries the list under the extra name PickFileFacade supplies. id 42 must
        // come back as fsid 42.
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickFileFacade.getPickOneNetdiskFileActivity2ExtraSelectFiles(), picked));

        assertTrue(answer[0], answer[0].startsWith("pick1 "));
        JSONObject chosen = new JSONObject(answer[0].substring(6)).getJSONObject("data").getJSONArray("files").getJSONObject(0);
        assertEquals(42, chosen.getLong("fsid"));
        assertEquals("plan.pdf", chosen.getString("filename"));
    }

    @Test
    public void aShareLinkSaveAMiniProgramAsksForIsRefusedWhenTheSpaceIsFull() throws Exception {
        SwanAppActivity app = open();
        app.dispatch("bdnetdisk://swan/swanAPI/netdisk_openFileAndSave?params="
                + Uri.encode("{\"cb\":\"save1\",\"data\":{\"surl\":\"1abcDEF\"}}"), handler);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareLinkActivity.class.getName(), page.getComponent().getClassName());

        // the share-link page closed on a full space (its error code 3)
        shadowOf(app).receiveResult(page, Activity.RESULT_CANCELED, new Intent().putExtra("extra_share_error_code", 3));
        // A cancel carrying error code 3 from the share-link page must reach the callback as
        // status 20002.
        assertTrue(answer[0], answer[0].startsWith("save1 "));
        assertEquals("20002", new JSONObject(answer[0].substring(6)).getString("status"));
    }

    @Test
    public void aMiniProgramMovesToTheMallAndHearsItOpened() throws Exception {
        SwanAppActivity app = open();
        String params = "{\"data\":{\"page\":\"pmall\",\"data\":{\"invokeUrl\":\"pmall://pan.baidu.com/store\"}}}";
        // The callback name comes from the URL's callback parameter, not from a cb field in
        // params.
        app.dispatch("bdnetdisk://swan/swanAPI/netdisk_navigateTo?callback=cb7&params=" + Uri.encode(params), handler);

        // the engine's delegation host runs the mall step, which opens the mall's launcher
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(SwanAppExtendDelegateActivity.class.getName(), host.getComponent().getClassName());
        // Building the delegate activity from the started intent runs its start-up, which must
        // start the mall launcher with the invokeUrl as data.
        SwanAppExtendDelegateActivity delegate = Robolectric.buildActivity(SwanAppExtendDelegateActivity.class, host)
                .setup().get();
        Intent mall = shadowOf(delegate).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("pmall://pan.baidu.com/store", mall.getDataString());
        // The main looper is idled so the posted answer is delivered before answer[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the text up to the first comma is compared: 'cb7 {"status":"0"'.
        assertEquals("cb7 {\"status\":\"0\"", answer[0].substring(0, answer[0].indexOf(',')));

        // the WPS mini program hands a document of the drive to the app's preview
        String wps = "{\"data\":{\"page\":\"wps\",\"data\":{\"invokeUrl\":\"wps_00001\","
                + "\"files\":[{\"fs_id\":5,\"size\":100,\"path\":\"/docs/a.docx\"}]}}}";
        // Page "wps" with a files array of fs_id, size and path must open the document preview
        // activity.
        app.dispatch("bdnetdisk://swan/swanAPI/netdisk_navigateTo?params=" + Uri.encode(wps), handler);
        assertEquals(WPSWebViewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a page the app has no transition for
        String unknown = "{\"data\":{\"page\":\"nowhere\"}}";
        // A page with no transition is refused at once with 202 in the request's result.
        assertEquals("202", app.dispatch("bdnetdisk://swan/swanAPI/netdisk_navigateTo?params=" + Uri.encode(unknown),
                handler).result.getString("status"));
    }
}
