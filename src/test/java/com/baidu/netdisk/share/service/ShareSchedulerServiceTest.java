/*
 * Runs share actions through ShareSchedulerService.onHandleIntent on a started JobScheduler2 and
 * reads each outcome from a ResultReceiver. The receiver's callbacks land on a HandlerThread and
 * are queued for the test thread. setUp sets the server clock to 1000, so expiry times and offline
 * task progress can be worked out from it. Each test checks the result bundle and also the
 * account's state on the server or in the local offline task database; result code 1 means success
 * and 2 failure.
 */
package com.baidu.netdisk.share.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.share.io.OfflineDownloadRequest;
import com.baidu.netdisk.share.io.model.OfflineResourceEnum;
import com.baidu.netdisk.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisk.share.io.model.RestTaskInfo;
import com.baidu.netdisk.share.storage.db.OfflineTaskDb;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The share part's service actions, run as NetdiskService hands them over, against the stand-in
 * cloud server: creating links, polling offline downloads, decoding shop codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareSchedulerServiceTest {

    /**
     * Names the server account and, through it, the local offline task database file
     * "offline_task_bduss-share.db".
     */
    private static final String BDUSS = "bduss-share";

    private CloudServer mServer;

    private Account mAccount;

    private JobScheduler2 mScheduler;

    private ShareSchedulerService mService;

    private HandlerThread mThread;

    private final LinkedBlockingQueue<Object[]> mResults = new LinkedBlockingQueue<Object[]>();

    private ResultReceiver mReceiver;

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        BaseApplication.mContext = mContext;
        mServer = CloudServer.start().redirectApp();
        // The clock is fixed at 1000 before any share or task exists, so a link made now with a
        // 7-day period expires at 1000 + 7 * 86400 = 605800.
        mServer.store().setNow(1000);
        mAccount = mServer.store().account(BDUSS);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new ShareSchedulerService(mScheduler);
        mThread = new HandlerThread("receiver");
        mThread.start();
        mReceiver = new ResultReceiver(new Handler(mThread.getLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mResults.add(new Object[]{resultCode, resultData});
            }
        };
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mThread.quit();
        mServer.stop();
    }

    /**
     * Every intent carries the same account's bduss and uid, plus the receiver that gets the
     * result.
     */
    private Intent intent(String action) {
        return new Intent(action)
                .putExtra("com.baidu.netdisk.extra.BDUSS", BDUSS)
                .putExtra("com.baidu.netdisk.extra.UID", String.valueOf(mAccount.uid))
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", mReceiver);
    }

    /**
     * Waits up to 10 seconds for the next {code, bundle} pair and fails if none comes.
     */
    private Object[] result() throws InterruptedException {
        Object[] result = mResults.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result", result);
        return result;
    }

    @Test
    public void createsLinksWithCodeAndExpiry() throws Exception {
        // The file has to exist on the server before a link can name its path.
        mAccount.addFile("/docs/a.txt", 10, "md5", "fail");
        ArrayList<String> paths = new ArrayList<String>(Collections.singletonList("/docs/a.txt"));
        // A private link: a 7-day period, the code "k3z9" and channel 4.
        mService.onHandleIntent(intent(ShareService.ACTION_CREATE_LINK)
                .putStringArrayListExtra(ShareService.EXTRA_PATHS, paths)
                .putExtra(ShareService.EXTRA_PERIOD, 7)
                .putExtra(ShareService.EXTRA_PASSWORD, "k3z9")
                .putExtra(ShareService.EXTRA_CHANNEL, 4), mContext);
        Object[] result = result();
        assertEquals(1, result[0]);
        Bundle data = (Bundle) result[1];
        assertTrue(data.getString(Intent.EXTRA_TEXT).contains("/s/"));
        assertEquals("k3z9", data.getString("com.baidu.netdisk.EXTRA_PASSWORD"));
        assertEquals(1000 + 7 * 86400L, data.getLong("key_expiretime"));
        assertFalse(data.getString("key_qrcode_adress").isEmpty());
        // For this link the service puts false under RESULT.
        assertFalse(data.getBoolean("com.baidu.netdisk.RESULT"));
        assertEquals(1, mAccount.shares().size());
        assertEquals("k3z9", mAccount.shares().get(0).password);

        // A public link never expires; a missing file is the share's "file not found" error.
        mService.onHandleIntent(intent(ShareService.ACTION_CREATE_LINK)
                .putStringArrayListExtra(ShareService.EXTRA_PATHS, paths), mContext);
        // With no period or password the link's expiry comes back as 0; this is the second share
        // on the account.
        assertEquals(0L, ((Bundle) result()[1]).getLong("key_expiretime"));
        // A path the account does not have fails with code 2 and error -3, and adds no share: the
        // count stays at 2.
        mService.onHandleIntent(intent(ShareService.ACTION_CREATE_LINK)
                .putStringArrayListExtra(ShareService.EXTRA_PATHS,
                        new ArrayList<String>(Collections.singletonList("/gone.txt"))), mContext);
        result = result();
        assertEquals(2, result[0]);
        assertEquals(-3, ((Bundle) result[1]).getInt("com.baidu.netdisk.ERROR"));
        assertEquals(2, mAccount.shares().size());
    }

    @Test
    public void offlineTaskFinishesIntoTheNetdisk() throws Exception {
        RestTaskInfo task = new RestTaskInfo();
        task.sourceUrl = "http://files.example/movie.mp4";
        task.savePath = "/downloads";
        // The task is added on the server directly through OfflineDownloadRequest, not through the
        // service; the id returned is what the later polls ask about.
        String taskId = new OfflineDownloadRequest(BDUSS, String.valueOf(mAccount.uid)).addRestTask(task).taskId;

        // The polling only asks about tasks the account's task list holds as downloading.
        OfflineTaskDb db = new OfflineTaskDb(BDUSS);
        // Adding the task on the server leaves the local list empty, so the DOWNLOADING row is
        // written by hand below.
        assertTrue(db.getTaskIds(mContext, OfflineResourceEnum.DOWNLOADING).isEmpty());
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(mContext.getDatabasePath("offline_task_" + BDUSS + ".db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        raw.execSQL("INSERT INTO offline_tasks(task_id, status) VALUES(?, ?)",
                new Object[]{taskId, OfflineResourceEnum.DOWNLOADING.getStatus()});
        raw.close();
        // The hand-written row is now the only DOWNLOADING id, and this list is what both polls
        // send.
        ArrayList<String> ids = db.getTaskIds(mContext, OfflineResourceEnum.DOWNLOADING);
        assertEquals(Collections.singletonList(taskId), ids);

        // Asked at once: still downloading, nothing newly finished.
        mService.onHandleIntent(intent(OfflineTaskService.ACTION_QUERY_REST_TASK_PROGRESS)
                .putStringArrayListExtra(OfflineTaskService.EXTRA_TASK_IDS, ids), mContext);
        // Still at time 1000: the poll succeeds but reports no task as newly finished.
        Object[] result = result();
        assertEquals(1, result[0]);
        assertTrue(progress(result).restTaskProgressList.isEmpty());

        // Two seconds after the task was added, the next poll reports it finished. The file
        // appears under savePath with the URL's file name, and the local row moves from
        // DOWNLOADING to FINISHED.
        mServer.store().setNow(1002);
        mService.onHandleIntent(intent(OfflineTaskService.ACTION_QUERY_REST_TASK_PROGRESS)
                .putStringArrayListExtra(OfflineTaskService.EXTRA_TASK_IDS, ids), mContext);
        QueryRestTaskProgressResponse response = progress(result());
        assertEquals(1, response.restTaskProgressList.size());
        assertEquals(taskId, response.restTaskProgressList.get(0).taskId);
        assertNotNull(mAccount.get("/downloads/movie.mp4"));
        assertTrue(db.getTaskIds(mContext, OfflineResourceEnum.DOWNLOADING).isEmpty());
        assertEquals(Arrays.asList(taskId), db.getTaskIds(mContext, OfflineResourceEnum.FINISHED));
    }

    /**
     * Sets the class loader first; otherwise getParcelable cannot unmarshal the response.
     */
    private static QueryRestTaskProgressResponse progress(Object[] result) {
        Bundle data = (Bundle) result[1];
        data.setClassLoader(QueryRestTaskProgressResponse.class.getClassLoader());
        return data.getParcelable("com.baidu.netdisk.RESULT");
    }

    @Test
    public void decodesShopCodes() throws Exception {
        // One code entry on the account's "pmall_codes" list: the code and the link it decodes to.
        java.util.Map<String, Object> code = new java.util.LinkedHashMap<String, Object>();
        code.put("code", "PAN123");
        code.put("data", "https://pan.example/s/abc");
        mAccount.list("pmall_codes").add(code);
        mService.onHandleIntent(intent(ShareSchedulerService.ACTION_PARSE_PMALL_PAN_CODE)
                .putExtra("com.baidu.netdisk.EXTRA_PMALL_PAN_CODE", "PAN123"), mContext);
        Object[] result = result();
        assertEquals(1, result[0]);
        assertEquals("https://pan.example/s/abc",
                ((Bundle) result[1]).getString("com.baidu.netdisk.share.extra.DECODED_PAN_CODE"));

        // A code not on the list fails with result code 2.
        mService.onHandleIntent(intent(ShareSchedulerService.ACTION_PARSE_PMALL_PAN_CODE)
                .putExtra("com.baidu.netdisk.EXTRA_PMALL_PAN_CODE", "NOPE"), mContext);
        assertEquals(2, result()[0]);
    }
}
