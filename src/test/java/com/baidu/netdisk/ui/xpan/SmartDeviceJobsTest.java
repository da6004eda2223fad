/*
 * Drives device screens and requests under Robolectric against a CloudServer, with an AuthBean
 * stored directly and a SmartDeviceProvider registered. Requests the app starts show up either as
 * started-service intents or as pending JobScheduler jobs carrying a raw_intent. serve() drains
 * both for 25 rounds, handing each intent to SchedulerServiceManager.findService with the
 * JobScheduler2 started in setUp. Helpers build a SmartDevice, open its abilities page and lay out
 * a RecyclerView so a row can be clicked. Tests check what the screens show and what the server
 * then holds, through DeviceMediaEndpoints, SmartDeviceApi and DevicePushApi.
 */
package com.baidu.netdisk.ui.xpan;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseActivityCallbackImpl;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;
import com.baidu.netdisk.device.devicepush.service.PushTransferRequests;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.service.SchedulerServiceManager;
import com.baidu.netdisk.ui.xpan.classification.SmartXAbilityActivity;
import com.baidu.netdisk.ui.xpan.classification.SmartXClassificationActivity;
import com.baidu.netdisk.ui.xpan.classification.SmartXCustomizeActivity;
import com.baidu.netdisk.ui.xpan.open.XPanHolderActivity;
import com.baidu.netdisk.wap.launch.WapControlManager;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceCustomizeAbility;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;
import com.baidu.netdisk.xpan.provider.SmartDeviceProvider;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.DeviceMediaEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device pages and requests, through the services the app's intents name, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceJobsTest {


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    /**
     * Given to each SchedulerServiceManager that serve creates; started in setUp and stopped in
     * tearDown.
     */
    private JobScheduler2 mScheduler;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        // The account is looked up by the bduss string, and its uid becomes bduid below.
        mAccount = mServer.store().account("xpan-bduss");
        AuthBean bean = new AuthBean();
        bean.bduss = "xpan-bduss";
        bean.bduid = String.valueOf(mAccount.uid);
        // The sign-in is stored directly in AccountUtils rather than through a sign-in flow.
        AccountUtils.getInstance().saveAuthBean(bean);
        // Activities built by the tests use this callback; tearDown resets it to null.
        BaseActivity.setBaseActivityCallback(new BaseActivityCallbackImpl());
        // Registers the provider under its authority so the app's queries and inserts reach it.
        Robolectric.setupContentProvider(SmartDeviceProvider.class, SmartDeviceContract.AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
    }

    @After
    public void tearDown() {
        BaseActivity.setBaseActivityCallback(null);
        mScheduler.stop();
        mServer.stop();
    }

    /**
     * Each of the 25 rounds drains started services, then runs each pending job's raw_intent, then
     * sleeps 40 ms and advances the main looper by 40 ms. That totals about 1 s of real and looper
     * time for background answers to land. Work started within a round is picked up in the next
     * one.
     */
    private void serve() throws InterruptedException {
        SchedulerServiceManager services = new SchedulerServiceManager(mScheduler, null, mApp);
        JobScheduler jobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (int round = 0; round < 25; round++) {
            Intent intent;
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                services.findService(intent).onHandleIntent(intent, mApp);
            }
            for (JobInfo job : jobs.getAllPendingJobs()) {
                // Cancelled before it runs, so the same job is not picked up again in the next
                // round.
                jobs.cancel(job.getId());
                intent = job.getTransientExtras().getParcelable("raw_intent");
                services.findService(intent).onHandleIntent(intent, mApp);
            }
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /** Device du-1 with one customize ability, its videos page, and the given scene abilities. */
    private static SmartDevice deviceWithVideos(String barOpts, SmartDeviceSceneAbility... scenes) {
        SmartDeviceCustomizeAbility videos = new SmartDeviceCustomizeAbility();
        videos.type = SmartDeviceCustomizeAbility.TYPE_CUSTOMIZE;
        videos.title = "定制视频";
        videos.barOpts = barOpts;
        SmartDevice device = new SmartDevice();
        device.id = "du-1";
        // The varargs and singleton are copied into modifiable ArrayLists.
        device.sceneAbility = new ArrayList<>(Arrays.asList(scenes));
        device.customizeAbility = new ArrayList<>(Collections.singletonList(videos));
        return device;
    }

    private Activity openAbilities(SmartDevice device) {
        return Robolectric.buildActivity(SmartXAbilityActivity.class, new Intent(mApp,
                SmartXAbilityActivity.class).putExtra("com.baidu.netdisk.xpan.extra.DEVICE", device)).setup().get();
    }

    /** Taps the device's videos on its abilities page and opens the page that it starts. */
    private static Activity openVideos(Activity abilities) {
        // Row 0 of recycler_customize is the device's only customize ability, the videos one.
        row((RecyclerView) abilities.findViewById(R.id.recycler_customize), 0).performClick();
        return Robolectric.buildActivity(SmartXCustomizeActivity.class,
                shadowOf(abilities).getNextStartedActivity()).setup().get();
    }

    /**
     * Forces an exact 1080×1920 measure and layout so the RecyclerView creates its child rows;
     * getChildAt returns null for an index past the laid-out rows.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    @Test
    public void aSyncAbilityOpensTheDevicesFoldersAndOneIsRemoved() throws Exception {
        mAccount.mkdir("/电影", "fail");
        SmartDeviceApi api = new SmartDeviceApi("xpan-bduss", String.valueOf(mAccount.uid));
        // Registers /电影 as a folder of box-1 on the server through the API, not through the app.
        api.addDirs("box-1", 1, 2, "[\"/电影\"]");
        SmartDevice device = new SmartDevice();
        device.id = "box-1";
        SmartDeviceSceneAbility video = new SmartDeviceSceneAbility();
        // Category 1 gives the row whose label is checked below.
        video.category = 1;
        device.sceneAbility = new ArrayList<SmartDeviceSceneAbility>(Collections.singletonList(video));
        device.customizeAbility = new ArrayList<>();
        Activity abilities = openAbilities(device);

        View sync = row((RecyclerView) abilities.findViewById(R.id.recycler_view), 0);
        assertEquals("视频同步", ((TextView) sync.findViewById(R.id.device_name)).getText().toString());
        sync.performClick();
        Activity folders = Robolectric.buildActivity(SmartXClassificationActivity.class,
                shadowOf(abilities).getNextStartedActivity()).setup().get();
        // Lets the folder list request go out and its answer reach the page.
        serve();
        RecyclerView list = folders.findViewById(R.id.recycler_view);
        // Called only for the layout; the first text1 view found then belongs to row 0.
        row(list, 0);
        assertEquals("电影", ((TextView) list.findViewById(R.id.text1)).getText().toString());

        // Long-click, remove, then OK in the confirmation dialog; serve then carries out the
        // removal.
        list.findViewById(R.id.checkable_layout).performLongClick();
        folders.findViewById(R.id.rl_bottom_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        serve();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.empty_scroll).getVisibility());
        // The server's folder list for box-1 is empty too.
        assertTrue(api.getAllDirs("box-1", 1, 0, 10, "ctime", "desc").directories.isEmpty());
    }

    @Test
    public void aPanLinkIsReportedAsScannedByTheAccount() throws Exception {
        // Registers session-7 on the server as a code that is waiting to be scanned.
        DeviceMediaEndpoints.showQrCode(mServer.store(), "session-7");
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // The bdnetdisk view intent carries the session uuid; the activity it starts is built as
        // XPanHolderActivity.
        new WapControlManager().handleMessageLaunch(start,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bdnetdisk://n/action.xpan_link?uuid=session-7")));
        Activity holder = Robolectric.buildActivity(XPanHolderActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        serve();
        // The server must record the signed-in account's uid as the scanner, and the holder page
        // finishes afterwards.
        assertEquals(mAccount.uid, DeviceMediaEndpoints.scannedBy(mServer.store(), "session-7"));
        assertTrue(holder.isFinishing());
    }

    @Test
    public void pushedTransfersAreStoredThenDeleted() throws Exception {
        DevicePushApi api = new DevicePushApi("xpan-bduss", String.valueOf(mAccount.uid));
        // The device is bound and a download command is published through the API before the app
        // asks for tasks.
        api.bindDevice("tv-1", "token", "客厅电视");
        api.publishCommand("tv-1", "download", "[{\"file_name\":\"a.mp4\",\"file_path\":\"/a.mp4\"}]");
        // Only queues the request; serve runs it, and the tasks are stored through the provider.
        PushTransferRequests.requestTaskList(mApp, true, null);
        serve();
        Cursor cursor = mApp.getContentResolver().query(DeviceContract.TransferTaskTable.getContentUri(),
                DeviceContract.TransferTaskColumns.PROJECTION, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Column indexes follow PROJECTION's order: column 4 is read as the file name, and column
        // 1 is passed to deleteTasks as the task id.
        assertEquals("a.mp4", cursor.getString(4));
        PushTransferRequests.deleteTasks(mApp, new ArrayList<String>(Collections.singletonList(cursor.getString(1))), null);
        cursor.close();
        serve();
        // Once the delete has been served, the server's task list is empty.
        assertEquals(0, api.listTasks().length());
    }

    /** The new-device notice, queued while the sign-in is not yet stored, goes out for the account once it is. */
    @Test
    public void aNewDeviceNoticeQueuedBeforeTheSignInIsStoredGoesOutForTheAccount() throws Exception {
        // Clears the sign-in that setUp stored, so the notice is queued with no account.
        AccountUtils.getInstance().clear();
        // One-element arrays let the anonymous receiver write its results; a code of 0 means no
        // result yet.
        final int[] code = {0};
        final Bundle[] reply = {null};
        // With a null handler, onReceiveResult runs on whatever thread sends the result.
        PushTransferRequests.notifyNewDevice(mApp, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                reply[0] = resultData;
            }
        });
        // A separate JobScheduler2, not started until the sign-in is saved, so work the service
        // queues waits until then.
        JobScheduler2 queue = new JobScheduler2();
        // get(0) relies on the notice being the only pending job.
        JobInfo job = ((JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        Intent intent = job.getTransientExtras().getParcelable("raw_intent");
        new SchedulerServiceManager(queue, null, mApp).findService(intent).onHandleIntent(intent, mApp);
        AuthBean bean = new AuthBean();
        bean.bduss = "xpan-bduss";
        bean.bduid = String.valueOf(mAccount.uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        // Started only after saveAuthBean, which is the order this test checks.
        queue.start();
        // Waits for up to 100 × 40 ms = 4 s for a result code.
        for (int i = 0; i < 100 && code[0] == 0; i++) {
            Thread.sleep(40);
        }
        queue.stop();
        assertEquals(1, code[0]);
        assertTrue(reply[0].getBoolean("com.baidu.netdisk.RESULT"));
    }

    /** A device's own videos list on its page; saving them to the netdisk needs the device's membership. */
    @Test
    public void aDevicesVideosListAndTheirSavingNeedsTheDevicesMembership() throws Exception {
        DeviceMediaEndpoints.madeVideo(mServer.store(), mAccount, "du-1", "/来自设备/早安.mp4", 100);
        // OPT_COPY gives the videos page its resave option.
        Activity page = openVideos(openAbilities(deviceWithVideos(SmartDeviceCustomizeAbility.OPT_COPY)));
        serve();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        row(list, 0);
        assertEquals("早安.mp4", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());

        // button1 in the first row selects the video before resave is tapped.
        list.findViewById(android.R.id.button1).performClick();
        page.findViewById(R.id.btn_to_resave).performClick();
        assertEquals(mApp.getString(R.string.classification_not_du_vip_content), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    /** A device's next page of videos, loaded at the list's end, comes in below the videos shown. */
    @Test
    public void aDevicesNextPageOfVideosIsInsertedBelowTheShownOnes() throws Exception {
        // A page size of 1 makes the second video come on a second page; the finally block removes
        // the setting so other tests get the default.
        GlobalConfig.getInstance().putString("private_smart_device", "{\"page_size\":1}");
        try {
            DeviceMediaEndpoints.madeVideo(mServer.store(), mAccount, "du-1", "/来自设备/早安.mp4", 100);
            DeviceMediaEndpoints.madeVideo(mServer.store(), mAccount, "du-1", "/来自设备/晚安.mp4", 100);
            Activity page = openVideos(openAbilities(deviceWithVideos(null)));
            serve();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            row(list, 0);
            // Collects the list's insertions from here on; the expected [3, 1] is read as position
            // and count.
            List<Integer> inserted = AppHost.insertions(list);
            // Coming to rest at the list's end loads the next page, which serve then fetches.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the list comes to rest at its end
            serve();
            // after the list's refresh header, its header row and the first video
            assertEquals(Arrays.asList(3, 1), inserted);
        } finally {
            GlobalConfig.getInstance().remove("private_smart_device");
        }
    }

    /** The settings menu follows the device's supported abilities only. */
    @Test
    public void anUnsupportedAbilitysSettingsShowNoSettingsMenu() throws Exception {
        SmartDeviceSceneAbility unknown = new SmartDeviceSceneAbility();
        // Category 99 is one the app does not support, yet it carries a setting.
        unknown.category = 99;
        unknown.setting = "1";
        Activity abilities = openAbilities(deviceWithVideos(null, unknown));

        assertEquals(View.GONE, abilities.findViewById(R.id.title_bar_right_menu_button).getVisibility());
    }

    /** On the first open of a device's videos page its notice shows. */
    @Test
    public void theDevicesVideosNoticeShowsOnTheFirstOpen() throws Exception {
        Activity page = openVideos(openAbilities(deviceWithVideos(null)));
        // Runs posted main-thread work before the notice's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_notice).getVisibility());
    }
}
