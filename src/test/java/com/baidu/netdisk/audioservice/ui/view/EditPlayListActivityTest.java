/*
 * Checks EditPlayListActivity's rename flow against a CloudServer account. A playlist is created
 * through PlayListRemoteHelper and awaited through a latch, then its md_id is read from
 * AudioServiceProvider, and the activity is opened with that id and the old name. Typing a name
 * with a space leaves the title bar's right button disabled, while a name without one enables it.
 * The button's click sends a job that playListJob hands to PlayListService until the page
 * finishes; the result intent and the local row must then both carry the new name.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.EditText;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CountDownLatch;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Renaming a play list: a name with a character the names can't hold keeps the save button off;
 * a valid one is saved on the server and the page ends with the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class EditPlayListActivityTest {

    private static final String BDUSS = "edit-playlist-test-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private PlayListService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        // The account is only signed in; this test adds no files, since renaming needs none.
        Account account = ServiceHost.signIn(mServer, BDUSS, "listener");
        Robolectric.setupContentProvider(AudioServiceProvider.class, AudioServiceContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PlayListService(mScheduler);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what was sent (jobs of the app's service) to PlayListService, as the app's service does. */
    private void deliver() {
        // deliverAnyJobs passes every pending job, which is why playListJob filters them.
        ServiceHost.deliverAnyJobs(this::playListJob);
    }

    private void playListJob(Intent intent) {
        // other services' work (the app's own start and foreground checks) is left
        if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == 45) {
            mService.onHandleIntent(intent, mApp);
        }
    }

    private String playListColumn(String column) {
        // Reads only the first row, which is the created list because the test has just one;
        // returns null when the table is empty.
        Cursor cursor = mApp.getContentResolver().query(AudioServiceContract.PlayListUris.buildPlayListsUri(),
                AudioServiceContract.PlayListQuery.PROJECTION, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aValidNameIsSavedAndReturned() throws Exception {
        // A plain ResultReceiver gives no signal, so the latch counts down in onReceiveResult and
        // lets the test wait for the creation's answer.
        final CountDownLatch created = new CountDownLatch(1);
        PlayListRemoteHelper.createPlaylist("路上听", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                created.countDown();
            }
        });
        deliver();
        // the service's job runs on its own thread: the list's id is read once it is stored
        assertTrue(created.await(20, TimeUnit.SECONDS));
        // md_id is read as a string and passed to the page as its id extra.
        String id = playListColumn("md_id");

        Intent intent = new Intent(mApp, EditPlayListActivity.class)
                .putExtra(EditPlayListActivity.PARAM_PLAY_LIST_ID, id)
                .putExtra(EditPlayListActivity.PLAY_LIST_NAME, "路上听");
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        EditPlayListActivity activity = Robolectric.buildActivity(EditPlayListActivity.class, intent).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edit);

        // The space makes the name invalid, so the save button must stay disabled.
        edit.setText("睡前 听");
        assertFalse(activity.findViewById(R.id.title_bar_right_button).isEnabled());

        edit.setText("睡前听");
        assertTrue(activity.findViewById(R.id.title_bar_right_button).isEnabled());
        activity.findViewById(R.id.title_bar_right_button).performClick();
        // Serves play-list jobs until isFinishing turns true; the rename job must have run by
        // then.
        ServiceHost.serveJobsUntil(this::playListJob, activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(EditPlayListActivity.RESULT_CODE, shadow.getResultCode());
        assertEquals("睡前听", shadow.getResultIntent().getStringExtra(EditPlayListActivity.KEY_PLAYLIST_NEW_NAME));
        // The local row is renamed as well, not only the result extra.
        assertEquals("睡前听", playListColumn("name"));
    }
}
