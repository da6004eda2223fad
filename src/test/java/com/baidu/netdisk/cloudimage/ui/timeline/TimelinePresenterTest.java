/*
 * Drives TimelinePresenter.refreshTimeline on a Robolectric activity, with the file and image
 * providers registered, and counts which of the three listener callbacks arrive. refreshAndWait
 * installs the counting listener and starts the refresh. It then repeatedly sleeps and drains the
 * main looper so that callbacks posted there run. After the first callback it waits once more, so
 * a second callback would also be counted before the assertions.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.app.Activity;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album's pull to refresh (TimelinePresenter.refreshTimeline): the photos and the videos are
 * asked for, and the screen hears once, when the videos are in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePresenterTest {

    /**
     * Call counts by callback: index 0 is onLoadSuccess, 1 is onDiffUpdated and 2 is onLoadFailed;
     * each test instance starts them at zero.
     */
    private final int[] mCalls = new int[3];

    private Activity mActivity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void signIn(String bduss) {
        ServiceHost.signIn(bduss, "1001", "tester");
    }

    private void refreshAndWait() throws InterruptedException {
        TimelinePresenter presenter = new TimelinePresenter(null, null, null, mActivity);
        presenter.setTimelineListener(new TimelinePresenter.OnGetTimelineDataListener() {
            @Override
            public void onLoadSuccess() {
                mCalls[0]++;
            }

            @Override
            public void onDiffUpdated() {
                mCalls[1]++;
            }

            @Override
            public void onLoadFailed(int errorCode, RemoteExceptionInfo errorInfo) {
                mCalls[2]++;
            }
        });
        presenter.refreshTimeline(mActivity, false, true);
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, and stops as soon as any
        // counter is non-zero. The loop ends either way, so a refresh that never answers shows up
        // as failed assertions rather than a hang.
        for (int i = 0; i < 100 && mCalls[0] + mCalls[1] + mCalls[2] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // anything late would come now
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefreshTellsOnceThatTheTimelineIsUpToDate() throws Exception {
        // The nanoTime suffix gives each run a bduss that no earlier run has used.
        signIn("timeline-presenter-" + System.nanoTime());
        refreshAndWait();
        assertEquals("the photos' answer is held until the videos'", 1, mCalls[1]);
        assertEquals(0, mCalls[0] + mCalls[2]);
    }

    @Test
    public void withoutAnAccountTheRefreshFailsOnce() throws Exception {
        // Signs in with an empty bduss; exactly one onLoadFailed and no other callback are
        // expected.
        signIn("");
        refreshAndWait();
        assertEquals(1, mCalls[2]);
        assertEquals(0, mCalls[0] + mCalls[1]);
    }
}
