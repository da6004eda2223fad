package com.baidu.netdisk.qrunlock.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.job.Job;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.qrunlock.server.QrUnlockService;
import com.example.stubserver.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PC unlock screen opened from a scanned code: it shows the PC's account and, after the user
 * taps unlock, that the PC is unlocked; the requests go through the app's service (type 52) to
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class QrPcUnlockActivityTest {


    private final Application app = RuntimeEnvironment.getApplication();

    private CloudServer server;

    private JobScheduler2 scheduler;

    private QrUnlockService service;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        // Robolectric delivers a ResultReceiver's answer on the sending thread (not through its
        // handler), so the service's jobs run here, on the main thread, as the screen expects
        scheduler = new JobScheduler2() {
            @Override
            public void schedule(Job job) {
                job.run();
            }
        };
        scheduler.start();
        service = new QrUnlockService(scheduler);
        ServiceHost.signIn(server, "bduss-a", "tester");
    }

    @After
    public void tearDown() {
        scheduler.stop();
        server.stop();
    }

    /** What the PC client does: asks the server for a lock code of its signed-in account. */
    private String pcLockCode(String bduss) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/pcygj/createlock").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
        OutputStream out = connection.getOutputStream();
        out.write("device=office-pc".getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(body).getString("uuid");
    }

    /**
     * Hands the service requests the screen sent (jobs of the app's service) to the unlock service,
     * as the app's service does for type 52, and lets the answers reach the screen.
     */
    private void serveRequests() {
        ServiceHost.deliverAnyJobs(ServiceHost.ofType(52, intent -> service.onHandleIntent(intent, app)));
    }

    private void serveRequests(Activity screen, String idName, String expected) {
        serveRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ((TextView) AppHost.findView(screen, idName)).getText().toString());
    }

    private Activity openScanned(String uuid) {
        return AppHost.startAndFollow(new Intent(app, QrPcUnlockActivity.class)
                .putExtra("qrurl", "bdnetdisk://n/action.PCYGJ_UNLOCK?{uuid:" + uuid + "}"));
    }

    @Test
    public void scannedCodeOfOwnPcIsUnlockedAfterConfirming() throws Exception {
        String uuid = pcLockCode("bduss-a");

        Activity screen = openScanned(uuid);
        serveRequests(screen, "sub_context", "确认解锁电脑上的网盘吗？");
        assertEquals("user" + server.store().account("bduss-a").uid,
                ((TextView) AppHost.findView(screen, "pc_user_name")).getText().toString());
        assertEquals(View.VISIBLE, AppHost.findView(screen, "unlock_botton").getVisibility());

        AppHost.findView(screen, "unlock_botton").performClick();
        serveRequests();
        shadowOf(Looper.getMainLooper()).idle();
        // unlocked: the screen closes with the success toast
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());

        // scanning the same code again shows the PC unlocked, with nothing left to confirm
        Activity again = openScanned(uuid);
        serveRequests(again, "sub_context", "电脑已解锁");
        assertEquals(View.GONE, AppHost.findView(again, "unlock_botton").getVisibility());
    }

    @Test
    public void aPcOfAnotherAccountCannotBeUnlocked() throws Exception {
        String uuid = pcLockCode("bduss-b");

        Activity screen = openScanned(uuid);

        serveRequests(screen, "pc_user_name", "无法解锁");
        assertEquals(View.GONE, AppHost.findView(screen, "unlock_botton").getVisibility());
        assertEquals(View.VISIBLE, AppHost.findView(screen, "switch_user_botton").getVisibility());
        assertTrue(((TextView) AppHost.findView(screen, "sub_context")).getText().toString().contains("user"));
    }
}
