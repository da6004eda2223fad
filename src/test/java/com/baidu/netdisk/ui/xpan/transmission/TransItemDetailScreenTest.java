package com.baidu.netdisk.ui.xpan.transmission;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.service.transfer.TransAssistantService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transfer assistant's screens that show what was sent, opened as the app opens them and
 * filled from the stand-in server through the app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class TransItemDetailScreenTest {

    private static final String OWNER = "trans-screen-owner";
    private static final String SENDER = "trans-screen-sender";



    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private TransAssistantService mService;
    private Account mSender;
    private String mUuid;
    private String mTid;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account owner = mServer.store().account(OWNER);
        mSender = mServer.store().account(SENDER);
        mSender.mkdir("/trip", "fail");
        mSender.addFile("/trip/beach.jpg", 2048, "md5beach", "fail");
        mSender.addFile("/trip/notes.txt", 12, "md5notes", "fail");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new TransAssistantService(mScheduler);

        // the owner makes a collection and the sender sends a folder into it, through the app's API
        TransTaskResponse task = new TransmissionApi(OWNER, String.valueOf(owner.uid))
                .createTransTask("trip photos", 7, 0, 1, 0, 1);
        new TransmissionApi(SENDER, String.valueOf(mSender.uid))
                .sendFile(task.surl, "[" + mSender.get("/trip").fsId + "]", "");
        ServiceHost.signIn(SENDER, String.valueOf(mSender.uid), "traveller");
        TransSendListResponse sent = new TransmissionApi(SENDER, String.valueOf(mSender.uid)).listSendTasks(0, 20);
        mUuid = sent.tasks.get(0).uuid;
        mTid = sent.tasks.get(0).tid;
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the screen asked the service for to the service, and lets the answer arrive. */
    private void serveRequests() throws InterruptedException {
        ServiceHost.serveStartedServices(intent -> mService.onHandleIntent(intent, mApp), 50, 100);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // the list also holds its refresh header and load-more footer
            TextView name = list.getChildAt(i).findViewById(com.baidu.netdisk.R.id.tv_file_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.baidu.netdisk.R.id.tv_file_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aSendingsDetailShowsItsFilesAndOpensItsFolders() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        Intent intent = TransItemDetailActivity.Companion.createIntent(from, mUuid, mTid, null,
                TransItemDetailActivity.TYPE_SENDER, String.valueOf(mSender.uid));
        assertNotNull(intent);
        Activity detail = AppHost.startAndFollow(intent);
        serveRequests();

        RecyclerView list = (RecyclerView) AppHost.findView(detail, "recycler_view");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(java.util.Arrays.asList("trip"), names(list));
        assertEquals("traveller的分享", ((TextView) AppHost.findView(detail, "nickname")).getText().toString());
        assertEquals(View.GONE, AppHost.findView(detail, "empty_view").getVisibility());

        // a folder opens another detail page with the folder's content
        rowNamed(list, "trip").performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        Activity folder = AppHost.startAndFollow(next);
        serveRequests();
        RecyclerView inner = (RecyclerView) AppHost.findView(folder, "recycler_view");
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        inner.layout(0, 0, 1080, 1920);
        assertEquals(2, names(inner).size());
        assertTrue(names(inner).contains("beach.jpg"));
        assertTrue(names(inner).contains("notes.txt"));
    }

    @Test
    public void aSendingThatIsGoneShowsTheErrorPage() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        Intent intent = TransItemDetailActivity.Companion.createIntent(from, mUuid, "999999", null,
                TransItemDetailActivity.TYPE_SENDER, String.valueOf(mSender.uid));
        Activity detail = AppHost.startAndFollow(intent);
        serveRequests();

        assertEquals(View.VISIBLE, AppHost.findView(detail, "empty_view").getVisibility());
        assertEquals(View.GONE, AppHost.findView(detail, "rl_content").getVisibility());
    }

    /** The Me tab's "receive files": the account's collection is made and its code shown. */
    @Test
    public void receivingFilesShowsTheCollectionsCode() throws Exception {
        Activity collect = Robolectric.buildActivity(TransAssistantActivity.class, TransAssistantActivity.IntentFactory
                .createIntent(Robolectric.buildActivity(Activity.class).setup().get(), -1, 1)).setup().get();
        serveRequests();
        assertEquals(View.VISIBLE, collect.findViewById(com.baidu.netdisk.R.id.tv_save).getVisibility());
    }
}
