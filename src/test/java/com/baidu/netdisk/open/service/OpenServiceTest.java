/*
 * Exercises OpenService through the INetdiskManager interface that its onBind returns. setCallback
 * takes an RC4-encrypted, CodecUtils-encoded JSON payload, and only a valid registration lands in
 * the service's callback map. The second test skips registration by putting CallbackParams into
 * that map directly. It then drives the service with a local GET_DLINK broadcast,
 * ActionReceiver.sendResult and a logout broadcast, and reads each answer from a queue that the
 * ICallback stub fills. The main looper is idled after each step so receivers run before the queue
 * is polled.
 */
package com.baidu.netdisk.open.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.util.codec.CodecUtils;
import com.baidu.netdisk.launch.encryption.RC4;
import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.ICallback;
import com.baidu.netdisk.open.INetdiskManager;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The open SDK service: a client's registration is checked (fields, calling app, signature), and a
 * registered client gets download links for the paths the file list asks for, and the logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenServiceTest {

    private ServiceController<OpenService> mController;

    private OpenService mService;

    private INetdiskManager mManager;

    private CloudServer mServer;

    /**
     * Each callback is pushed here as an array: onResult gives data, action and file list, and
     * onError gives data and reason, so index 1 holds either the action or the reason code.
     */
    private final LinkedBlockingQueue<Object[]> mCalls = new LinkedBlockingQueue<Object[]>();

    private final ICallback.Stub mCallback = new ICallback.Stub() {
        @Override
        public void onResult(String data, String action, List<FileInfo> fileList) {
            mCalls.add(new Object[]{data, action, fileList});
        }

        @Override
        public void onError(String data, int reason) {
            mCalls.add(new Object[]{data, reason});
        }
    };

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The static application context is set before the service is created, so service code
        // that reads it gets the test application.
        BaseApplication.mContext = context;
        mServer = CloudServer.start().redirectApp();
        mController = Robolectric.buildService(OpenService.class).create();
        mService = mController.get();
        // Binding with an empty Intent and wrapping the binder gives the same interface a client
        // app would call.
        mManager = INetdiskManager.Stub.asInterface(mService.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        mController.destroy();
        mServer.stop();
    }

    /**
     * Builds the registration payload the way a client does: the three fields as JSON,
     * RC4-encrypted, then encoded by CodecUtils. An empty argument still puts the key in, with an
     * empty value.
     */
    private static String payload(String signMd5, String packageName, String binderId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sign_md5", signMd5);
        json.put("package_name", packageName);
        json.put("binder_id", binderId);
        return CodecUtils.encode(new RC4().encrypt(json.toString()));
    }

    @Test
    public void registrationIsRefusedWithoutAllFieldsOrWithAnotherSignature() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Empty binder_id, then empty sign_md5: each payload lacks one required field.
        mManager.setCallback(mCallback, payload("abc", pkg, ""));
        mManager.setCallback(mCallback, payload("", pkg, "1"));
        // Plain text that cannot be decoded as a payload.
        mManager.setCallback(mCallback, "not a payload");
        // The calling app is this package, but the claimed signature is not its signature.
        mManager.setCallback(mCallback, payload("0123456789abcdef0123456789abcdef", pkg, "1"));
        // The SDK demo is only let through in debug builds.
        mManager.setCallback(mCallback, payload("abc", "com.baidu.netdisk.sdkdemo", "1"));
        // The refusals are checked only through the callback map staying empty; no error callback
        // is asserted.
        assertTrue(mService.getCallbacks().isEmpty());
    }

    @Test
    public void registeredClientGetsLinksAndTheLogout() throws Exception {
        Account account = mServer.store().account("bduss-open");
        account.addFile("/music/song.mp3", 2048, "m", "fail");
        CallbackParams params = new CallbackParams();
        params.signMD5 = "abc";
        params.packageName = "com.example.player";
        params.binderId = "7";
        // Registering through the map bypasses the signature check, so any package name works
        // here.
        mService.getCallbacks().put(params, mCallback);

        // What the file list sends for the files chosen in the open page.
        Intent request = new Intent("com.baidu.netdisk.action.GET_DLINK")
                .putExtra("CALLBACK_PARAMS", params)
                .putExtra("SESSION_ID", "s1")
                .putStringArrayListExtra("PATH", new ArrayList<String>(Collections.singletonList("/music/song.mp3")))
                .putExtra("com.baidu.netdisk.extra.BDUSS", "bduss-open")
                .putExtra("com.baidu.netdisk.extra.UID", String.valueOf(account.uid));
        // Sent through LocalBroadcastManager on the service's application context, so only
        // receivers registered there see it.
        LocalBroadcastManager.getInstance(mService.getApplicationContext()).sendBroadcast(request);
        ShadowLooper.idleMainLooper();
        // The answer may come after the looper is idled, so the queue is polled with a 10 second
        // limit; null means no callback arrived in time.
        Object[] call = mCalls.poll(10, TimeUnit.SECONDS);
        assertNotNull(call);
        assertEquals("s1", call[0]);
        assertEquals("com.baidu.netdisk.action.GET_DLINK", call[1]);
        @SuppressWarnings("unchecked")
        List<FileInfo> files = (List<FileInfo>) call[2];
        assertEquals("/music/song.mp3", files.get(0).serverPath);
        assertEquals(2048, files.get(0).size);
        // Only the presence of an fsid parameter in the link is checked, not the whole address.
        assertTrue(files.get(0).dlink.contains("fsid="));

        // A reason in the request is passed on as an error, with no task.
        ActionReceiver.sendResult(mService, 5, "com.baidu.netdisk.action.QUERY_DOWNLOAD", "s2", params);
        ShadowLooper.idleMainLooper();
        call = mCalls.poll(10, TimeUnit.SECONDS);
        // An onError array holds the session id and the reason passed to sendResult, here "s2" and
        // 5.
        assertEquals("s2", call[0]);
        assertEquals(5, call[1]);

        // The logout is an ordinary broadcast guarded by the app's permission, not a local one,
        // and the registered client is told with reason -3.
        mService.sendBroadcast(new Intent("com.baidu.netdisk.ACTION_LOGOUT"), "com.baidu.netdisk.permission.BROADCAST");
        ShadowLooper.idleMainLooper();
        call = mCalls.poll(10, TimeUnit.SECONDS);
        assertNotNull(call);
        assertEquals(-3, call[1]);
    }
}
