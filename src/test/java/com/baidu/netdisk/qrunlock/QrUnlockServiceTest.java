/*
 * Tests the QR unlock service by calling its onHandleIntent directly with type 52 intents that
 * carry the signed-in account's credentials, and reads each answer through a ResultReceiver. A
 * lock code is first requested over plain HTTP with one account's cookie, as the PC client would.
 * A second account then queries and reports on that code, and each response is unparcelled from
 * the returned Bundle. Every test gets a fresh server and a started JobScheduler2 that the service
 * is built on, and both are stopped afterwards.
 */
package com.baidu.netdisk.qrunlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.qrunlock.server.QrUnlockService;
import com.baidu.netdisk.qrunlock.server.model.QrLockStatusData;
import com.baidu.netdisk.qrunlock.server.response.QuaryLockStatusResponse;
import com.baidu.netdisk.qrunlock.server.response.ReportUnLockResponse;
import com.example.stubserver.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * PC unlock by QR code (service type 52), where the screen does not go (its own PC unlocking is
 * QrPcUnlockActivityTest's): the server refuses to unlock another account's PC, and an unknown
 * code.
 */
@RunWith(RobolectricTestRunner.class)
public class QrUnlockServiceTest {

    private CloudServer server;

    private JobScheduler2 scheduler;

    private QrUnlockService service;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        scheduler = new JobScheduler2();
        scheduler.start();
        // The scheduler is started before the service is built on it, and tearDown stops it before
        // stopping the server.
        service = new QrUnlockService(scheduler);
    }

    @After
    public void tearDown() {
        scheduler.stop();
        server.stop();
    }

    private static void signIn(String bduss, String uid) {
        // The display name is "user" followed by the uid, so uid "1002" gives "user1002".
        ServiceHost.signIn(bduss, uid, "user" + uid);
    }

    /** What the PC client does: asks the server for a lock code for its signed-in account. */
    private String pcLockCode(String bduss) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/pcygj/createlock").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
        OutputStream out = connection.getOutputStream();
        out.write("device=office-pc".getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        // The "\\A" delimiter (start of input) makes next() return the whole body as one token; an
        // empty body would throw NoSuchElementException here.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // If the response has no "uuid", getString throws JSONException and the test fails at this
        // point.
        return new JSONObject(body).getString("uuid");
    }

    private static final class Result {
        final int code;
        final Bundle data;

        Result(int code, Bundle data) {
            this.code = code;
            this.data = data;
        }
    }

    /** Sends the intent QrUnlockApi builds for the current account and waits for the answer. */
    private Result send(String action, String uuid, String status) throws Exception {
        // With capacity one, a second answer that arrives before poll takes the first would make
        // add throw inside onReceiveResult.
        final BlockingQueue<Result> results = new ArrayBlockingQueue<>(1);
        // With a null handler, onReceiveResult runs on whatever thread sends the result, and the
        // queue hands the result over to the test thread.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(new Result(resultCode, resultData));
            }
        };
        // The BDUSS and UID are read from AccountUtils when the intent is built, so they belong to
        // whichever account signIn set last.
        Intent intent = new Intent()
                .setAction(action)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 52)
                .putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.UID", AccountUtils.getInstance().getUid())
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", receiver)
                .putExtra("uuid", uuid);
        // Only reports pass a status. Queries pass null and leave the extra out.
        if (status != null) {
            intent.putExtra("status", status);
        }
        service.onHandleIntent(intent, RuntimeEnvironment.getApplication());
        // poll returns null after 10 seconds with no answer, and the assertion turns that into a
        // failure that names the action.
        Result result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer to " + action, result);
        return result;
    }

    private QrLockStatusData status(String uuid) throws Exception {
        Result result = send(QrUnlockService.Companion.getQueryAction(), uuid, null);
        // A known code gives result code 1. The class loader must be set before getParcelable so
        // the Bundle can rebuild the response class.
        assertEquals(1, result.code);
        result.data.setClassLoader(QuaryLockStatusResponse.class.getClassLoader());
        QuaryLockStatusResponse response = result.data.getParcelable("quary_lock_status_result");
        return response.getData();
    }

    @Test
    public void anotherAccountsPcStaysLocked() throws Exception {
        String uuid = pcLockCode("bduss-a");
        signIn("bduss-b", "1002");

        // Account 1002 queries a code created with account a's cookie, so isCurrent comes back 0.
        assertEquals(0, status(uuid).isCurrent());
        Result report = send(QrUnlockService.Companion.getReportUnlockAction(), uuid, "3");
        // The refused report comes back with result code 2, and its parcel carries the server's
        // errno.
        assertEquals(2, report.code);
        report.data.setClassLoader(ReportUnLockResponse.class.getClassLoader());
        ReportUnLockResponse refused = report.data.getParcelable("report_unlock_result");
        assertEquals(18502, refused.errno);

        // The owner signs back in and queries again. A status of 1 shows that the refused report
        // changed nothing.
        signIn("bduss-a", "1001");
        assertEquals(1, status(uuid).getStatus());
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        signIn("bduss-a", "1001");
        // A uuid the server never issued gives result code 2, where a known code gives 1.
        Result result = send(QrUnlockService.Companion.getQueryAction(), "no-such-code", null);
        assertEquals(2, result.code);
    }
}
