/*
 * Exercises the app's request pipeline against CloudServer. FileApi builds GET and POST requests
 * the way the app's request classes do and runs them through NetworkTask with a parser. The server
 * keeps file state per account between calls, so a sequence of create and filemanager calls can be
 * checked by a later list call. The tests also check URL rewriting by NetworkConfig, that error
 * replies surface as RemoteException with the server's errno, and that BaseServiceHelper copies
 * such an error and its extra info into a ResultReceiver bundle.
 */
package com.baidu.netdisk.base.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.io.model.ServerBanInfo;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.example.stubserver.Call;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Endpoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The network layer against the stand-in cloud server: the server setting redirects the app's
 * *.example URLs, what one call changes shows in the next, server errors become RemoteException.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Started before and stopped after each test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start().redirectApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A request of the file API, built as the app's request classes build theirs. */
    static class FileApi extends BaseNetworkRequest {

        FileApi(String bduss) {
            // The bduss chooses whose files the server acts on; null sends a request without an
            // account, which the refusal test relies on.
            super(bduss, "1");
        }

        void mkdir(String path) throws Exception {
            RequestParams params = new RequestParams();
            params.add("path", path);
            params.add("isdir", "1");
            // The reply body is ignored, but an error errno still makes execute throw
            // RemoteException, as refusedCallsThrowTheServerErrno shows.
            new NetworkTask<Object>().execute(buildPostRequest(NetworkConfig.getBaseUrl() + "create", params),
                    new ResultIgnoringParser());
        }

        /**
         * The operation goes in the query string and the JSON file list in the POST body.
         */
        void manage(String opera, String filelist) throws Exception {
            RequestParams params = new RequestParams();
            params.add("filelist", filelist);
            new NetworkTask<Object>().execute(
                    buildPostRequest(NetworkConfig.getBaseUrl() + "filemanager?opera=" + opera, params),
                    new ResultIgnoringParser());
        }

        List<String> list(String dir) throws Exception {
            RequestParams params = new RequestParams();
            params.add("dir", dir);
            // The parser takes server_filename from each entry of the reply's list array, in the
            // server's order.
            return new NetworkTask<List<String>>().execute(buildGetRequest(NetworkConfig.getBaseUrl() + "list", params),
                    new IApiResultParseable<List<String>>() {
                        @Override
                        public List<String> parse(NetResponse response) throws org.json.JSONException {
                            JSONArray list = new JSONObject(response.getContent()).getJSONArray("list");
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < list.length(); i++) {
                                names.add(list.getJSONObject(i).getString("server_filename"));
                            }
                            return names;
                        }
                    });
        }
    }

    @Test
    public void serverKeepsStateAcrossCalls() throws Exception {
        FileApi api = new FileApi("user-a");
        // Trace: create a subfolder under /docs, copy /docs to / as backup, then rename /docs to
        // papers; the root then holds backup and papers, and /backup still holds the subfolder, so
        // the copy took the subfolder with it.
        api.mkdir("/docs/2024");
        api.manage("copy", "[{\"path\":\"/docs\",\"dest\":\"/\",\"newname\":\"backup\"}]");
        api.manage("rename", "[{\"path\":\"/docs\",\"newname\":\"papers\"}]");

        assertEquals(java.util.Arrays.asList("backup", "papers"), api.list("/"));
        assertEquals(java.util.Arrays.asList("2024"), api.list("/backup"));
        // another account sees none of it
        assertEquals(new ArrayList<String>(), new FileApi("user-b").list("/"));
    }

    @Test
    public void serverSettingRedirectsPlaceholderHosts() throws Exception {
        // getBaseUrl is the server's /api/ path; redirect rewrites a *.example URL onto the
        // server, keeping its path and query, and leaves other hosts unchanged.
        assertEquals(server.url() + "/api/", NetworkConfig.getBaseUrl());
        assertEquals(server.url() + "/api/quota?a=1", NetworkConfig.redirect("https://files.example/api/quota?a=1"));
        assertEquals("https://other.org/x", NetworkConfig.redirect("https://other.org/x"));

        // The request names a pan.example URL and gets errno 0, while response.getUrl keeps the
        // URL as requested, so the rewrite happens inside the client.
        HttpRequest request = new HttpRequest("https://pan.example/api/quota");
        request.setAccount("user-a", "1");
        NetResponse response = NetworkClient.execute(request);
        assertEquals("https://pan.example/api/quota", response.getUrl());
        assertEquals(0, new JSONObject(response.getContent()).getInt("errno"));
    }

    @Test
    public void refusedCallsThrowTheServerErrno() throws Exception {
        try {
            new FileApi(null).mkdir("/x");
            fail("no account: the server refuses");
        } catch (RemoteException e) {
            // The server's errno arrives as the exception's error code; the test expects -6 here
            // and 12 for the move below.
            assertEquals(-6, e.getErrorCode());
        }
        try {
            new FileApi("user-a").manage("move", "[{\"path\":\"/nothing\",\"dest\":\"/\"}]");
            fail("moving a missing file fails");
        } catch (RemoteException e) {
            assertEquals(12, e.getErrorCode());
        }
    }

    @Test
    public void banErrnoReachesTheReceiverWithItsInfo() throws Exception {
        // Adds a handler for api/banned that answers errno 9013 with an extra alertmsg field.
        server.handle("api/banned", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return Call.error(9013, "account banned").with("alertmsg", "banned until tomorrow");
            }
        });
        final Bundle[] sent = new Bundle[1];
        // The receiver has no handler and overrides send, so the bundle is captured at once on
        // this thread and the result code is checked to be 2.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            public void send(int resultCode, Bundle resultData) {
                assertEquals(2, resultCode);
                sent[0] = resultData;
            }
        };
        try {
            new NetworkTask<Object>().execute(new FileApi("user-a").buildGetRequest(NetworkConfig.getBaseUrl() + "banned"),
                    new ResultIgnoringParser());
            fail("errno 9013 is an error");
        } catch (RemoteException e) {
            // sendRemoteError fills the bundle: the errno under ERROR, the alertmsg under
            // server_alert_message, and for this errno a ServerBanInfo parcelable under
            // ERROR_INFO.
            BaseServiceHelper.sendRemoteError(e, receiver);
        }
        assertEquals(9013, sent[0].getInt("com.baidu.netdisk.ERROR"));
        assertEquals("banned until tomorrow", sent[0].getString("com.baidu.netdisk.server_alert_message"));
        assertTrue(sent[0].getParcelable("com.baidu.netdisk.ERROR_INFO") instanceof ServerBanInfo);
    }
}
