package com.baidu.netdisk.audioservice.ui.view;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.ResultReceiver;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.db.AudioServiceProvider;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.playlist.PlayListService;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding audio files to a play list from the file list: the page lists the user's play lists, a
 * tap adds the files on the server, and the page ends with the file list's result code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class AddToPlayListActivityTest {

    private static final String BDUSS = "add-to-playlist-test-bduss";


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private PlayListService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "listener");
        Robolectric.setupContentProvider(AudioServiceProvider.class, AudioServiceContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PlayListService(mScheduler);
        mAccount.addFile("/music/a.mp3", 100, "md5a", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what was sent (jobs of the app's service) to PlayListService, as the app's service does. */
    private void deliver() {
        ServiceHost.deliverAnyJobs(this::playListJob);
    }

    private void playListJob(Intent intent) {
        // other services' work (the app's own start and foreground checks) is left
        if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == 45) {
            mService.onHandleIntent(intent, mApp);
        }
    }

    private int localFileCount() {
        Cursor cursor = mApp.getContentResolver().query(AudioServiceContract.PlayListUris.buildPlayListsUri(),
                AudioServiceContract.PlayListQuery.PROJECTION, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("file_count")) : -1;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void tappingAPlayListAddsTheFilesAndEndsWithSuccess() throws Exception {
        PlayListRemoteHelper.createPlaylist("路上听", new ResultReceiver(null));
        deliver();

        Intent intent = new Intent(mApp, AddToPlayListActivity.class).putStringArrayListExtra("param_file_ids",
                new ArrayList<String>(Arrays.asList(String.valueOf(mAccount.get("/music/a.mp3").fsId))));
        AddToPlayListActivity activity = Robolectric.buildActivity(AddToPlayListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.play_lists);
        // the page's refresh on opening is handed over and ends before the tap, as a user's tap comes after it
        deliver();
        ServiceHost.serveJobsUntil(this::playListJob,
                () -> list.getCount() > 0 && !mScheduler.has("GetPlaylistsTask"));
        assertEquals(1, list.getCount());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ServiceHost.serveJobsUntil(this::playListJob, activity::isFinishing);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(10001, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("result_success", false));
        // the list's new count is stored after the answer that closed the page
        ServiceHost.serveJobsUntil(this::playListJob, () -> localFileCount() == 1);
        assertEquals(1, localFileCount());
    }
}
