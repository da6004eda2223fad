/*
 * Runs AiAppsService end to end under Robolectric against a local CloudServer. Each test builds an
 * Intent with an action string and extras. send() adds the signed-in account's BDUSS, UID and a
 * Result receiver, calls onHandleIntent directly and blocks until the receiver is answered.
 * Because send() reads the credentials from AccountUtils at call time, it relies on the sign-in
 * done in setUp. The list test then reads the stored rows back through AiAppsProviderHelper, and
 * the last test reaches the service through XpanCaller, pumped by a HostScheduler, instead of
 * calling it directly.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsContract;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsProvider;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsProviderHelper;
import com.example.stubserver.Account;
import com.example.stubserver.AiAppsEndpoints;
import com.example.stubserver.CloudServer;
import com.baidu.swan.extener.caller.XpanCaller;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The smart-program requests, from the service's intents through its jobs to the stand-in server
 * and into the account's smart-program table.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAppsServiceTest {

    /**
     * Token setUp signs in with; send() does not use this constant and reads the credentials back
     * through AccountUtils instead.
     */
    private static final String BDUSS = "aiapps-bduss";

    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private AiAppsService mService;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, null);
        // Registers AiAppsProvider under its authority in Robolectric, so the service's writes and
        // AiAppsProviderHelper's queries find a provider for that authority.
        Robolectric.setupContentProvider(AiAppsProvider.class, AiAppsContract.CONTENT_AUTHORITY);
        // The scheduler is started before the service is built around it, since the service's jobs
        // run on it.
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new AiAppsService(mScheduler);
    }

    @After
    public void tearDown() {
        // The scheduler stops before the server, so no queued job is still running when the server
        // goes away.
        mScheduler.stop();
        mServer.stop();
    }


    /**
     * Adds the extras to the caller's own intent, so after this returns that intent carries them
     * too; a later putExtra with the same key replaces the old receiver.
     */
    private Result send(Intent intent) throws InterruptedException {
        Result result = new Result();
        intent.putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.UID", AccountUtils.getInstance().getUid())
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", result);
        mService.onHandleIntent(intent, mApp);
        return result.await();
    }

    /**
     * START is the offset and LIMIT the page size, so (0, 2) and then (2, 2) walk three published
     * apps in two pages.
     */
    private Result listPage(int start, int limit) throws InterruptedException {
        return send(new Intent("com.baidu.netdisk.xpan.LIST_AI_APPS")
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit));
    }

    @Test
    public void theSmartProgramListIsPagedIntoTheAccountsTableAndAnswersWhoOpensAType() throws Exception {
        // Publishes app id, key, name, a comma-wrapped type list and a comma-wrapped capability
        // list; the "df" check below expects a type to match only as a whole entry, not as a
        // substring of pdf.
        AiAppsEndpoints.publish(mServer.store(), "app1", "key1", "PDF 阅读", ",pdf,", ",file_preview,");
        AiAppsEndpoints.publish(mServer.store(), "app2", "key2", "文档转换", ",doc,docx,", ",file_convert,");
        AiAppsEndpoints.publish(mServer.store(), "app3", "key3", "图片打印", ",jpg,png,", ",img_multiple_print,");

        // With three apps and a limit of 2, the first page reports 2 successes and RESULT true;
        // the second reports 1 and RESULT false, so RESULT is true only while items remain past
        // the page.
        Result first = listPage(0, 2);
        assertEquals(1, first.code);
        assertEquals(2, first.data.getInt("com.baidu.netdisk.RESULT_SUCCESS"));
        assertTrue(first.data.getBoolean("com.baidu.netdisk.RESULT"));
        Result second = listPage(2, 2);
        assertEquals(1, second.data.getInt("com.baidu.netdisk.RESULT_SUCCESS"));
        assertFalse(second.data.getBoolean("com.baidu.netdisk.RESULT"));

        // isAppSupported takes the capability first and the type second. pdf comes from the first
        // page and png from the second, so both pages must have reached the table; docx belongs
        // only to file_convert.
        assertTrue(AiAppsProviderHelper.isAppSupported("file_preview", "pdf"));
        assertTrue(AiAppsProviderHelper.isAppSupported("img_multiple_print", "png"));
        assertFalse(AiAppsProviderHelper.isAppSupported("file_preview", "docx"));
        assertFalse(AiAppsProviderHelper.isAppSupported("file_preview", "df"));
    }

    @Test
    public void aNewDocumentIsMadeInTheFolderAndASecondOneGetsItsOwnName() throws Exception {
        mAccount.mkdir("/docs", "fail");
        Intent create = new Intent("com.baidu.netdisk.xpan.CREATE_WPS_FILE")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", "/docs")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_CATEGORY", "docx")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_NAME", "周报");

        // Code 1 is success. The path is folder, name and category joined: "/docs" + "/周报" +
        // ".docx".
        Result made = send(create);
        assertEquals(1, made.code);
        CloudFile file = made.data.getParcelable("com.baidu.netdisk.xpan.EXTRA_FILE");
        assertEquals("/docs/周报.docx", file.getFilePath());
        // The returned file id must equal the fsId the server holds for that path, so the file
        // exists on the server and not only in the answer.
        assertEquals(mAccount.get("/docs/周报.docx").fsId, file.getFileId());

        // new Intent(create) copies the action and extras, including the receiver added by the
        // first send, which send() then replaces with a fresh Result. The same name a second time
        // must yield a different path, and that path must exist on the server.
        CloudFile again = send(new Intent(create)).data.getParcelable("com.baidu.netdisk.xpan.EXTRA_FILE");
        assertNotEquals(file.getFilePath(), again.getFilePath());
        assertNotNull(mAccount.get(again.getFilePath()));
    }

    @Test
    public void anOrderIsMadeButStaysUnpaid() throws Exception {
        SwanPolymerPayRequest request = new SwanPolymerPayRequest();
        request.orderId = "swan-42";
        request.totalPay = 990;
        Result result = send(new Intent("com.baidu.netdisk.xpan.GET_ORDER_INFO")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_ORDER_REQUEST", request));

        assertEquals(1, result.code);
        // For this action the RESULT extra is a JSON string, unlike the boolean in the list
        // answers. orderId and totalPay come back as third_order_id and total_pay.
        JSONObject order = new JSONObject(result.data.getString("com.baidu.netdisk.RESULT"));
        assertEquals("swan-42", order.getString("third_order_id"));
        assertEquals(990, order.getLong("total_pay"));
        assertEquals("unpaid", order.getString("status"));
    }

    @Test
    public void theMiniProgramEnginesCallsReachTheServiceThroughTheAppsProvider() throws Exception {
        AiAppsEndpoints.publish(mServer.store(), "app7", "key7", "小程序", ",pdf,", ",file_preview,");
        // The XpanCaller calls make progress only when host.runPending() runs. The finally block
        // stops the host even when an assertion fails.
        HostScheduler host = new HostScheduler();
        try {
            SwanPolymerPayRequest request = new SwanPolymerPayRequest();
            request.totalPay = 500;
            Result result = new Result();
            // The order id is passed separately as "swan-7", and that value is expected back as
            // third_order_id; the request itself only sets totalPay.
            XpanCaller.getOrderInfo(mApp, result, "{}", "swan-7", request);
            XpanCaller.reportRecentAiApps(mApp, "key7", "小程序", null);
            // The loop pumps the host every 50 ms until two things have happened: the order result
            // has counted down its latch, and the server has recorded a recent use. It gives up
            // after 20 seconds and leaves the failure to await() and the assertions.
            long end = System.currentTimeMillis() + 20000;
            while ((result.done.getCount() > 0 || AiAppsEndpoints.recentlyUsed(mServer.store(), mAccount.uid).isEmpty())
                    && System.currentTimeMillis() < end) {
                host.runPending();
                Thread.sleep(50);
            }
            JSONObject order = new JSONObject(result.await().data.getString("com.baidu.netdisk.RESULT"));
            assertEquals("swan-7", order.getString("third_order_id"));
            assertEquals("unpaid", order.getString("status"));
            // Exactly one recent entry is expected, with key7 as published above.
            assertEquals(Collections.singletonList("key7"), AiAppsEndpoints.recentlyUsed(mServer.store(), mAccount.uid));
        } finally {
            host.stop();
        }
    }
}
