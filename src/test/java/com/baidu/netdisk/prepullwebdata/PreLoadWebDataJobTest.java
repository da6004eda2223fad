/*
 * Runs PreLoadWebDataJob directly against the local CloudServer, where an "act/userinfo" endpoint
 * echoes the caller's bduss and the id parameter. fetch builds a ResultReceiver with a null
 * Handler, so run() has filled the code and Bundle fields by the time it returns. An address under
 * NetworkConfig.getServerUrl is answered with the account's data, by GET and POST alike, and
 * another host is refused with ERROR_UNTRUSTED_URL.
 */
package com.baidu.netdisk.prepullwebdata;

import android.app.Application;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.prepullwebdata.network.PreLoadWebDataApi;
import com.baidu.netdisk.prepullwebdata.service.PreLoadWebDataJob;
import com.example.stubserver.Call;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Endpoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The web-data fetch the pages ask for (preload and interface proxy): an address of the app's
 * servers comes back with the account's data; any other host never gets the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreLoadWebDataJobTest {

    private CloudServer mServer;

    private int mCode;
    private Bundle mData;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts, so code that reads the static context gets the test
        // application.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mServer.handle("act/userinfo", new Endpoint() {
            @Override
            public Object serve(Call call) {
                // Answers with name = bduss + "-" + id, for example "bduss-a-7" for bduss-a and
                // id=7, which shows that both the login and the query reached the server.
                return Call.ok().with("name", call.account().bduss + "-" + call.param("id", ""));
            }
        });
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void fetch(String url, boolean isPost) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mCode = resultCode;
                mData = resultData;
            }
        };
        // The sixth argument "p1" comes back in the result Bundle under RESULT_SUCCESS.
        new PreLoadWebDataJob(RuntimeEnvironment.getApplication(), receiver, "bduss-a", "1", url, "p1", isPost).run();
    }

    @Test
    public void anAddressOfTheAppsServersComesBackWithTheAccountsData() throws Exception {
        fetch(NetworkConfig.getServerUrl() + "act/userinfo?id=7", false);
        assertEquals(1, mCode);
        assertEquals("p1", mData.getString("com.baidu.netdisk.RESULT_SUCCESS"));
        assertEquals("bduss-a-7", new JSONObject(mData.getString("com.baidu.netdisk.RESULT")).getString("name"));

        // The POST form must carry id=8 from the address to the endpoint in the same way.
        fetch(NetworkConfig.getServerUrl() + "act/userinfo?id=8", true);
        assertEquals("bduss-a-8", new JSONObject(mData.getString("com.baidu.netdisk.RESULT")).getString("name"));
    }

    @Test
    public void anotherHostIsRefused() {
        // An outside host yields code 2 with ERROR_UNTRUSTED_URL; only the result is checked here.
        fetch("http://elsewhere.test/steal?x=1", false);
        assertEquals(2, mCode);
        assertEquals(PreLoadWebDataApi.ERROR_UNTRUSTED_URL, mData.getInt("com.baidu.netdisk.ERROR"));
    }
}
