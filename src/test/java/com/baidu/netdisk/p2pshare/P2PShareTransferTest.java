package com.baidu.netdisk.p2pshare;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.p2pshare.provider.P2PShareTransmissions;
import com.baidu.netdisk.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.p2pshare.transmit.TransmitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Transfer to a PC: the phone connects to a "PC" that is this phone's own receiving end on
 * 127.0.0.1, sends files through TransmitHelper, and the files come back through the data line
 * receiver, with both directions in the transfer records. The start's P2PShareManager.stop ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PShareTransferTest {

    private Context mContext;

    /**
     * Synchronized because the receiver adds to it while the test thread counts entries in its
     * wait loop.
     */
    private final List<String> mBroadcasts = Collections.synchronizedList(new ArrayList<String>());

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBroadcasts.add(intent.getAction());
        }
    };

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        BaseApplication.mContext = mContext;
        IntentFilter filter = new IntentFilter();
        // Actions are registered in their mapped form, the form the asserts below expect for the
        // PC module.
        filter.addAction(NearFieldModuleType.PC.getActionMapper().mapAction("com.baidu.netdisk.nearfield.command.RECEIVE_FILE"));
        filter.addAction(NearFieldModuleType.PC.getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.DISCONNECT"));
        filter.addAction(NearFieldModuleType.PC.getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @After
    public void tearDown() {
        // Stopping and then idling lets the disconnect broadcast be delivered before the receiver
        // is unregistered.
        P2PShareManager.stop();
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Writes the text as UTF-8 under the cache dir; a name with a slash such as "album/a.jpg"
     * needs its folder made first.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(mContext.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void filesSentToTheConnectedDeviceArriveAndAreRecorded() throws Exception {
        assertFalse(P2PShareManager.isEnabled());
        // A first connect without an address fails; no session starts.
        NearFieldScanResult nowhere = new NearFieldScanResult(NearFieldScanResult.ResultType.HOTSPOT, NearFieldModuleType.PC);
        // A HOTSPOT result with no address: connect returns false, CONNECT_FAILED is broadcast and
        // no session exists.
        assertFalse(P2PShareDatalineManager.getInstance().connect(nowhere));
        ShadowLooper.idleMainLooper();
        assertTrue(mBroadcasts.contains(NearFieldModuleType.PC.getActionMapper()
                .mapAction("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED")));
        assertTrue(P2PShareManager2.getInstance().getCurrentSession() == null);

        // Start receiving, then point the session at our own receiving port.
        NearFieldScanResult self = new NearFieldScanResult(NearFieldScanResult.ResultType.NET, NearFieldModuleType.PC);
        self.mIp = "127.0.0.1";
        self.mDeviceId = "pc-1";
        self.mDisplayName = "PC";
        assertTrue(P2PShareDatalineManager.getInstance().connect(self));
        int port = P2PShareDatalineManager.getInstance().getReceivePort();
        assertTrue(port > 0);
        assertTrue(P2PShareDatalineManager.getInstance().connect(withPort(self, port)));
        assertTrue(P2PShareManager.isEnabled());
        // The device group carries the display name given on the scan result, "PC" here.
        P2PShareDeviceGroup group = P2PShareManager2.getInstance().getCurrentSession().getDeviceGroup();
        assertEquals("PC", group.mDeviceName);

        // The album folder gets one file and one empty subfolder, so the sent set is a folder plus
        // a loose file.
        File dir = new File(mContext.getCacheDir(), "album");
        dir.mkdirs();
        file("album/a.jpg", "image-bytes");
        new File(dir, "empty").mkdirs();
        File doc = file("note.txt", "hello pc");
        List<TransmitFile> files = new ArrayList<TransmitFile>();
        files.add(transmit(dir));
        files.add(transmit(doc));

        // Messages are handled on this thread's own looper, not the main one, so the test thread
        // can block in poll while they arrive.
        HandlerThread thread = new HandlerThread("results");
        thread.start();
        final LinkedBlockingQueue<int[]> results = new LinkedBlockingQueue<int[]>();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(new int[]{msg.what, msg.arg1});
            }
        };
        // Two messages are expected: first what 0 with arg1 1, then what 1 with arg1 1; a missing
        // second one makes done null.
        new TransmitHelper().sendFiles(group, files, handler);
        int[] added = results.poll(10, TimeUnit.SECONDS);
        int[] done = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(done);
        assertEquals(0, added[0]);
        // The folder held a file, so nothing empty was skipped.
        assertEquals(1, added[1]);
        assertEquals(1, done[0]);
        assertEquals(1, done[1]);

        // Both files are received by the data line end; the sender's and receiver's rows are kept.
        long deadline = System.currentTimeMillis() + 10000;
        int received = 0;
        while (received < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            received = Collections.frequency(mBroadcasts, NearFieldModuleType.PC.getActionMapper()
                    .mapAction("com.baidu.netdisk.nearfield.command.RECEIVE_FILE"));
            Thread.sleep(50);
        }
        assertEquals(2, received);
        // Received files land in the app's external "dataline" directory under their own names.
        File inbox = mContext.getExternalFilesDir("dataline");
        assertEquals("hello pc", new String(java.nio.file.Files.readAllBytes(new File(inbox, "note.txt").toPath()), "UTF-8"));

        // Every row must be finished; two send rows and two receive rows show that both ends
        // record each file on this one device.
        Cursor cursor = new P2PShareTransmissions(mContext).query();
        int sent = 0;
        int got = 0;
        while (cursor.moveToNext()) {
            assertEquals(P2PShareTransmissions.STATE_FINISHED, cursor.getInt(cursor.getColumnIndex("transfer_state")));
            if (cursor.getInt(cursor.getColumnIndex("transfer_type")) == P2PShareTransmissions.TYPE_SEND) {
                sent++;
            } else {
                got++;
            }
        }
        cursor.close();
        assertEquals(2, sent);
        assertEquals(2, got);

        // What the start does: the running near-field share is stopped and the PC told it is gone.
        P2PShareManager.stop();
        ShadowLooper.idleMainLooper();
        // After stop the share is off, the receive port reads 0, and the PC side got DISCONNECT.
        assertFalse(P2PShareManager.isEnabled());
        assertEquals(0, P2PShareDatalineManager.getInstance().getReceivePort());
        assertTrue(mBroadcasts.contains(NearFieldModuleType.PC.getActionMapper()
                .mapAction("com.baidu.netdisk.nearfield.connect.DISCONNECT")));
        thread.quit();
    }

    @Test
    public void theSharePageShowsTheConnectedPcAndClosesOnTheStartsStop() throws Exception {
        NearFieldScanResult self = new NearFieldScanResult(NearFieldScanResult.ResultType.NET, NearFieldModuleType.PC);
        self.mIp = "127.0.0.1";
        self.mDeviceId = "pc-2";
        self.mDisplayName = "Desk";
        // Only the first connect is made, so the page can show the session's display name "Desk"
        // without any transfer.
        assertTrue(P2PShareDatalineManager.getInstance().connect(self));
        org.robolectric.android.controller.ActivityController<com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineShareFileActivity> page =
                org.robolectric.Robolectric.buildActivity(com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineShareFileActivity.class).setup();
        try {
            android.widget.TextView name = (android.widget.TextView) page.get().findViewById(com.baidu.netdisk.R.id.device_name);
            assertTrue(name.getText().toString().contains("Desk"));
            // The start stops the share; the page's receiver gets the disconnect and does not crash.
            P2PShareManager.stop();
            ShadowLooper.idleMainLooper();
            assertFalse(P2PShareManager.isEnabled());
        } finally {
            // Torn down in finally so the activity is destroyed even when an assertion fails.
            page.pause().stop().destroy();
        }
    }

    @Test
    public void transfersEndingWhileTheTransferListIsInTheBackgroundAreNotified() throws Exception {
        org.robolectric.android.controller.ActivityController<com.baidu.netdisk.p2pshare.ui.P2PShareTransferListActivity> page =
                org.robolectric.Robolectric.buildActivity(com.baidu.netdisk.p2pshare.ui.P2PShareTransferListActivity.class).setup();
        try {
            // Pausing and stopping puts the list in the background before the all-finished
            // broadcast, which must then yield exactly one notification.
            page.pause().stop();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("com.baidu.netdisk.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH"));
            ShadowLooper.idleMainLooper();
            android.app.NotificationManager manager =
                    (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, org.robolectric.Shadows.shadowOf(manager).size());
        } finally {
            page.destroy();
        }
    }

    @Test
    public void onlyEmptyFoldersOrTooManyFilesAreRefused() throws Exception {
        P2PShareDeviceGroup group = new P2PShareDeviceGroup("pc", "PC", "127.0.0.1", 1);
        final LinkedBlockingQueue<int[]> results = new LinkedBlockingQueue<int[]>();
        HandlerThread thread = new HandlerThread("results");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(new int[]{msg.what, msg.arg1});
            }
        };
        File empty = new File(mContext.getCacheDir(), "nothing");
        empty.mkdirs();
        // A folder with nothing in it: the first message's arg1 must be -1.
        new TransmitHelper().sendFiles(group, Collections.singletonList(transmit(empty)), handler);
        assertEquals(-1, results.poll(10, TimeUnit.SECONDS)[1]);

        File many = new File(mContext.getCacheDir(), "many");
        many.mkdirs();
        // 501 files in one folder; for this count the test expects what 1 with arg1 -3.
        for (int i = 0; i < 501; i++) {
            new File(many, i + ".txt").createNewFile();
        }
        new TransmitHelper().sendFiles(group, Collections.singletonList(transmit(many)), handler);
        int[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals(1, result[0]);
        assertEquals(-3, result[1]);
        thread.quit();
    }

    /**
     * Sets the port on the same object and returns it, so the scan result already connected is the
     * one changed.
     */
    private static NearFieldScanResult withPort(NearFieldScanResult result, int port) {
        result.mPort = port;
        return result;
    }

    /**
     * Marks a local file with both paths set to its absolute path; these are the only fields the
     * sends here are given.
     */
    private static TransmitFile transmit(File file) {
        TransmitFile transmitFile = new TransmitFile();
        transmitFile.filePath = file.getAbsolutePath();
        transmitFile.localPath = file.getAbsolutePath();
        transmitFile.isLocal = true;
        return transmitFile;
    }
}
