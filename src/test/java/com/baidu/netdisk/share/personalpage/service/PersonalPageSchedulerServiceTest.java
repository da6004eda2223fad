/*
 * Drives personal-page actions through PersonalPageSchedulerService.onHandleIntent on a started
 * JobScheduler2, then checks three places: the result sent to a ResultReceiver, the accounts'
 * state on the server, and the per-account SQLite cache. setUp creates two server accounts and
 * starts a HandlerThread that carries the receiver's callbacks. Each callback is pushed onto a
 * blocking queue, which ok() polls. Jobs finish off the test thread, so every check waits on that
 * queue rather than reading state straight after the call.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.share.personalpage.io.model.Feed;
import com.baidu.netdisk.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;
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
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Personal page jobs as PersonalPageService's scheduler runs them, against the stand-in server with
 * two users: following, the follower's feed of the other's shares, the profile, the signature and
 * saving an album file, each kept in the personal page cache or the netdisk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalPageSchedulerServiceTest {

    /**
     * Started anew for each test; its store() holds the accounts, their files and shares, and a
     * settable clock.
     */
    private CloudServer mServer;

    /**
     * Acts in every step (follows, reads, saves); its bduss "bduss-me" also names the cache
     * database that cached() opens.
     */
    private Account mMe;

    /**
     * Owns and shares the file that the feed and the album transfer are about.
     */
    private Account mFriend;

    private JobScheduler2 mScheduler;

    private PersonalPageSchedulerService mService;

    private HandlerThread mThread;

    /**
     * Filled on the receiver thread and drained on the test thread; each entry is {resultCode,
     * resultData}.
     */
    private final LinkedBlockingQueue<Object[]> mResults = new LinkedBlockingQueue<Object[]>();

    private ResultReceiver mReceiver;

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Set before the server, scheduler or service are made, so code that reaches the app
        // through BaseApplication finds the Robolectric application.
        mContext = RuntimeEnvironment.getApplication();
        BaseApplication.mContext = mContext;
        mServer = CloudServer.start().redirectApp();
        mMe = mServer.store().account("bduss-me");
        mFriend = mServer.store().account("bduss-friend");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PersonalPageSchedulerService(mScheduler);
        // Callbacks go to this thread's looper rather than the main one, so they are delivered
        // while the test thread blocks in poll().
        mThread = new HandlerThread("receiver");
        mThread.start();
        mReceiver = new ResultReceiver(new Handler(mThread.getLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The Bundle is queued as received; its class loader is set later, in ok(), when
                // parcelables are read from it.
                mResults.add(new Object[]{resultCode, resultData});
            }
        };
    }

    @After
    public void tearDown() {
        // The scheduler is stopped before the server, so no queued job is still calling the server
        // when it goes away.
        mScheduler.stop();
        mThread.quit();
        mServer.stop();
    }

    /**
     * Builds what the service reads from every intent: the action, the account's bduss, its uid as
     * a decimal string and the receiver for the result.
     */
    private Intent intent(Account account, String action) {
        return new Intent(action)
                .putExtra("com.baidu.netdisk.extra.BDUSS", account.bduss)
                .putExtra("com.baidu.netdisk.extra.UID", String.valueOf(account.uid))
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", mReceiver);
    }

    /**
     * Runs one action and waits up to 15 seconds; fails if nothing arrives or if the code is not
     * 1, the success code here (2 is the failure code, see the last test).
     */
    private Bundle ok(Intent intent) throws InterruptedException {
        mService.onHandleIntent(intent, mContext);
        Object[] result = mResults.poll(15, TimeUnit.SECONDS);
        assertNotNull("no result for " + intent.getAction(), result);
        assertEquals(intent.getAction(), 1, result[0]);
        Bundle data = (Bundle) result[1];
        // Without the app's class loader, getParcelable and getParcelableArrayList could not
        // unmarshal UserInfo, FollowInfo or Feed.
        data.setClassLoader(UserInfo.class.getClassLoader());
        return data;
    }

    /**
     * Counts the rows of one kind in mMe's cache table, opened read-only; opening fails if the
     * service has not yet created the database.
     */
    private int cached(String kind) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath("personal_page_bduss-me.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM records WHERE kind=?", new String[]{kind});
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even when no row
        // matches.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    @Test
    public void followReadFeedAndSaveAnAlbumFile() throws Exception {
        // A user's uk here is simply the account uid written in decimal.
        String friendUk = String.valueOf(mFriend.uid);
        // The friend is known to the server once it has called it.
        ok(intent(mFriend, PersonalPageSchedulerService.ACTION_GET_MY_UK));
        mFriend.addFile("/pics/sea.jpg", 100, "m1", "fail");
        // The share is made at time 5000, which later puts it after the begin time of 4000 asked
        // for in the refresh count.
        mServer.store().setNow(5000);
        long shareId = mFriend.share(Collections.singletonList(mFriend.get("/pics/sea.jpg").fsId), null, 0).shareId;

        // Follow, then check the relation, which the service reports as 1 once the follow is
        // stored.
        ok(intent(mMe, PersonalPageSchedulerService.ACTION_ADD_FOLLOW).putExtra(PersonalPageSchedulerService.EXTRA_UK, friendUk));
        assertEquals(1, ok(intent(mMe, PersonalPageSchedulerService.ACTION_CHECK_RELATION)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, friendUk)).getInt("com.baidu.netdisk.RESULT"));

        // Asking for my own follow list returns the friend first and writes one "follows" row into
        // my cache.
        ArrayList<FollowInfo> follows = ok(intent(mMe, PersonalPageSchedulerService.ACTION_GET_FOLLOW_LIST)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, String.valueOf(mMe.uid)))
                .getParcelableArrayList("com.baidu.netdisk.RESULT");
        assertEquals(friendUk, follows.get(0).uk);
        assertEquals(1, cached("follows"));

        // The feed holds the friend's single share, titled with the shared file's name, and is
        // cached as one "feeds" row.
        ArrayList<Feed> feeds = ok(intent(mMe, PersonalPageSchedulerService.ACTION_GET_DYNAMIC_FEED_LIST))
                .getParcelableArrayList("com.baidu.netdisk.RESULT");
        assertEquals(1, feeds.size());
        assertEquals("sea.jpg", feeds.get(0).title);
        assertEquals(1, cached("feeds"));
        // Counting from 4000: the share made at 5000 is newer, so the count is 1.
        assertEquals(1, ok(intent(mMe, PersonalPageSchedulerService.ACTION_GET_REFRESH_COUNT)
                .putExtra(PersonalPageSchedulerService.EXTRA_BEGIN_TIME, 4000L))
                .getInt("com.baidu.netdisk.share.personalpage.extras.EXTRAS_REFRESH_COUNT"));

        // The friend's profile shows one fan (me, after the follow) and one public share, and is
        // cached as one "user" row.
        UserInfo friend = ok(intent(mMe, PersonalPageSchedulerService.ACTION_GET_USER_INFO)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, friendUk)).getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1, friend.fansCount);
        assertEquals(1, friend.pubshareCount);
        assertEquals(1, cached("user"));
        // With no signed-in uid the profile is synced into the account, member state included.
        assertFalse(AccountUtils.getInstance().isVip());

        // Copies the friend's shared file, named by share id and fsId, into /saved in my netdisk;
        // the assertion then finds it there.
        ok(intent(mMe, PersonalPageSchedulerService.ACTION_CREATE_ALBUM_TRANSFER_TASK)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, friendUk)
                .putExtra(PersonalPageSchedulerService.EXTRA_ALBUM_ID, String.valueOf(shareId))
                .putExtra(PersonalPageSchedulerService.EXTRA_FSID, String.valueOf(mFriend.get("/pics/sea.jpg").fsId))
                .putExtra(PersonalPageSchedulerService.EXTRA_FILE_NAME, "sea.jpg")
                .putExtra(PersonalPageSchedulerService.EXTRA_DEST_PATH, "/saved"));
        assertNotNull(mMe.get("/saved/sea.jpg"));
    }

    @Test
    public void signatureShowsInTheProfileAndUnknownUsersFail() throws Exception {
        // The signature action takes PersonalPageService's constants, and "0" is passed in
        // EXTRA_DEL_ITEM.
        ok(intent(mMe, PersonalPageService.ACTION_SET_USER_SIGNATURE)
                .putExtra(PersonalPageService.EXTRA_SIGNATURE, "hello").putExtra(PersonalPageService.EXTRA_DEL_ITEM, "0"));
        UserInfo me = ok(intent(mMe, PersonalPageSchedulerService.ACTION_GET_USER_INFO)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, String.valueOf(mMe.uid))).getParcelable("com.baidu.netdisk.RESULT");
        assertEquals("hello", me.intro);

        // Called directly, not through ok(), because a follow of uk 424242, which no account has,
        // is expected to fail with code 2 and an ERROR key.
        mService.onHandleIntent(intent(mMe, PersonalPageSchedulerService.ACTION_ADD_FOLLOW)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, "424242"), mContext);
        Object[] result = mResults.poll(15, TimeUnit.SECONDS);
        assertEquals(2, result[0]);
        assertTrue(((Bundle) result[1]).containsKey("com.baidu.netdisk.ERROR"));
    }
}
