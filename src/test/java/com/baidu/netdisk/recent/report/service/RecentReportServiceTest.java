/*
 * Sends report models through RecentReportService.reportToServer for the signed-in account. It
 * then lists the account's recent records through RecentRecordApiClient to see which reports
 * became records and in what order. The outcome arrives through an IReportToServerListener, which
 * report waits on while idling the main looper. Two files are added to the account in setUp so
 * that reports can name existing paths. One test stops the server but keeps its address, so the
 * report fails.
 */
package com.baidu.netdisk.recent.report.service;

import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.recent.network.RecentRecordApiClient;
import com.baidu.netdisk.recent.report.model.CommonReportModel;
import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.model.Operation;
import com.baidu.netdisk.recent.report.model.SmartDeviceReportModel;
import com.baidu.netdisk.recent.report.model.VideoPlayReportModel;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recent reports (a file opened, a video watched) sent by the report service to the stand-in
 * server, where they become records of the user's recently used list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentReportServiceTest {

    private static final String BDUSS = "report-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    /**
     * This is set by a test that has already stopped the server and set the server property.
     * tearDown then clears the property instead of stopping the server a second time.
     */
    private boolean mStopped;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        // Only these two paths exist on the account, so a report naming /docs/gone.zip points at
        // no file.
        mAccount.addFile("/docs/a.zip", 10, "md5a", "fail");
        mAccount.addFile("/movies/m.mp4", 20, "md5m", "fail");
    }

    @After
    public void tearDown() {
        if (mStopped) {
            System.clearProperty(CloudServer.SERVER_PROPERTY);
        } else {
            mServer.stop();
        }
    }

    private static final class Outcome implements IReportToServerListener {
        /**
         * A boxed Boolean lets null mean "no answer yet", which is distinct from false, a reported
         * failure.
         */
        Boolean success;

        @Override
        public void onResult(boolean success) {
            this.success = success;
        }
    }

    private Boolean report(IReportable... items) throws InterruptedException {
        Outcome outcome = new Outcome();
        new RecentReportService().reportToServer(BDUSS, String.valueOf(mAccount.uid), Arrays.asList(items), outcome);
        // This waits at most 200 rounds of 50 ms, about 10 seconds. Each round idles the main
        // looper so anything posted there runs before the next check.
        for (int i = 0; i < 200 && outcome.success == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", outcome.success);
        return outcome.success;
    }

    private List<String> recentPaths() throws Exception {
        List<String> paths = new ArrayList<String>();
        for (RecentFileGroupItem item : new RecentRecordApiClient(BDUSS, String.valueOf(mAccount.uid))
                .getList(null, true).mDetailList) {
            // Each record group contributes its first file's path, giving one path per record in
            // list order.
            paths.add(item.files.get(0).path);
        }
        return paths;
    }

    @Test
    public void usedFilesBecomeRecentRecordsNewestFirst() throws Exception {
        CommonReportModel opened = new CommonReportModel(Operation.TYPE_FILE_OPEN);
        // The open is stamped 1000000 and the watch below 2000000, so the watch is newer and is
        // expected first in the list.
        opened.setPathAndTime("/docs/a.zip", 1000000L, 6, 0);
        VideoPlayReportModel watched = new VideoPlayReportModel();
        watched.setPathAndTime("/movies/m.mp4", 2000000L, 1, 0);
        // This view time is what the video report in reportsWithoutDataOrFileAddNothing lacks, and
        // that report adds no record.
        watched.setViewTime(35);

        assertTrue(report(opened, watched));

        assertEquals(Arrays.asList("/movies/m.mp4", "/docs/a.zip"), recentPaths());
    }

    @Test
    public void reportsWithoutDataOrFileAddNothing() throws Exception {
        VideoPlayReportModel noViewTime = new VideoPlayReportModel();
        noViewTime.setPathAndTime("/movies/m.mp4", 2000000L, 1, 0);
        CommonReportModel gone = new CommonReportModel(Operation.TYPE_FILE_OPEN);
        gone.setPathAndTime("/docs/gone.zip", 1000000L, 6, 0);

        // Reports that add no record still produce a true outcome. Emptiness is checked on the
        // list, not on the result.
        assertTrue(report(noViewTime, new SmartDeviceReportModel(Operation.TYPE_SMART_DEVICE), gone));

        assertTrue(recentPaths().isEmpty());
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        CommonReportModel opened = new CommonReportModel(Operation.TYPE_FILE_OPEN);
        opened.setPathAndTime("/docs/a.zip", 1000000L, 6, 0);
        // The address is kept before stopping so that the property can point at it. mStopped tells
        // tearDown to clear the property rather than stop the server again.
        String address = mServer.url();
        mServer.stop();
        mStopped = true;
        System.setProperty(CloudServer.SERVER_PROPERTY, address);

        assertFalse(report(opened));
    }
}
