package com.baidu.netdisk.audioservice.ui.view;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.db.AudioServiceProvider;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.playlist.PlayListService;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My play lists": the page shows the server's play lists, a tap opens the list's detail page, and
 * files chosen in the picker from there go into the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class PlayListsActivityTest {

    private static final String BDUSS = "play-lists-test-bduss";

    public static class ServiceStandIn extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private PlayListService mService;
    private CloudFileService mFiles;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account account = mServer.store().account(BDUSS);
        AuthBean bean = new AuthBean();
        bean.bduss = BDUSS;
        bean.bduid = String.valueOf(account.uid);
        bean.username = "listener";
        AccountUtils.getInstance().saveAuthBean(bean);
        BaseApplication.setServiceClasses(ServiceStandIn.class, ServiceStandIn.class);
        Robolectric.setupContentProvider(AudioServiceProvider.class, AudioServiceContract.CONTENT_AUTHORITY);
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PlayListService(mScheduler);
        mFiles = new CloudFileService(mScheduler, mApp);
        account.addFile("/music/a.mp3", 100, "md5a", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    private void deliverUntil(Callable<Boolean> done) throws Exception {
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                scheduler.cancel(job.getId());
                Intent intent = job.getTransientExtras().getParcelable("raw_intent");
                if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == 45) {
                    mService.onHandleIntent(intent, mApp);
                } else {
                    mFiles.onHandleIntent(intent, mApp);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    @Test
    public void aPlayListOpensFromTheListAndTakesFilesFromThePicker() throws Exception {
        PlayListRemoteHelper.createPlaylist("路上听", new ResultReceiver(null));
        final PlayListsActivity page = Robolectric.buildActivity(PlayListsActivity.class).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        // the list's own rows follow its pull-to-refresh header
        deliverUntil(() -> list.getCount() - list.getHeaderViewsCount() == 1);
        int first = list.getHeaderViewsCount();
        assertEquals(first + 1, list.getCount());
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), opened.getComponent().getClassName());
        final PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, opened)
                .setup().get();
        // the title bar's add button opens the picker on the audio files; OK adds the chosen one
        detail.findViewById(R.id.title_bar_add_button).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        PickCloudFileActivity picker = Robolectric.buildActivity(PickCloudFileActivity.class, pick).setup().get();
        final ListView files = (ListView) picker.findViewById(R.id.pick_file_list);
        deliverUntil(() -> files.getCount() == 1);
        shadowOf(files).performItemClick(0);
        picker.findViewById(R.id.pick_file_ok).performClick();
        final TextView count = (TextView) detail.findViewById(R.id.filecount);
        deliverUntil(() -> "1个文件".equals(count.getText().toString()));
        assertEquals("1个文件", count.getText().toString());
        assertTrue(detail.findViewById(R.id.play).isEnabled());
    }
}
