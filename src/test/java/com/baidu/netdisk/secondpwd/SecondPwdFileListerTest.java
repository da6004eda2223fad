/*
 * Lists the safe-box root through SecondPwdFileLister.listSafeBox, hands the queued intents to a
 * CloudFileService, and checks the result code. It also checks the entry counts that
 * SafeBoxProviderHelper reads from the local CloudFileProvider store. setUp puts a subfolder and a
 * file under the safe-box root and one file outside it, so the counts show exactly what the
 * listing stored.
 */
package com.baidu.netdisk.secondpwd;

import android.app.Application;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.secondpwd.safebox.storage.SafeBoxProviderHelper;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Listing the safe box: a folder of the safe box is fetched from the stand-in server into the
 * local store, where the safe box list counts its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondPwdFileListerTest {

    private static final String BDUSS = "safebox-list-test-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account account = ServiceHost.signIn(mServer, BDUSS, "tester");
        // The provider is registered before the service is built, so the listing has a local store
        // to write into.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
        account.mkdir(SecondPwdChecker.SAFE_BOX_ROOT_PATH, "fail");
        account.mkdir(SecondPwdChecker.SAFE_BOX_ROOT_PATH + "/ids", "fail");
        account.addFile(SecondPwdChecker.SAFE_BOX_ROOT_PATH + "/contract.pdf", 30, "md5c", "fail");
        account.addFile("/outside.txt", 5, "md5o", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    @Test
    public void listingTheSafeBoxStoresItsEntries() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The receiver is an anonymous class and can only capture effectively final locals, so the
        // code is written into a one-element array.
        final int[] code = {0};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                done.countDown();
            }
        };
        // This only queues the request; the listing runs when the jobs are delivered on the next
        // line.
        SecondPwdFileLister.listSafeBox(new ServiceRequest(mApp, receiver), SecondPwdChecker.SAFE_BOX_ROOT_PATH);

        // Every queued intent goes to the cloud file service, whatever its service type.
        ServiceHost.deliverAnyJobs(intent -> mService.onHandleIntent(intent, mApp));
        assertTrue("no result", done.await(20, TimeUnit.SECONDS));
        assertEquals(1, code[0]);

        SafeBoxProviderHelper helper = new SafeBoxProviderHelper(BDUSS);
        // The count is 2: the ids folder and contract.pdf. /outside.txt is not under the root and
        // is not counted.
        assertEquals(2, helper.getFileCount(mApp, SecondPwdChecker.SAFE_BOX_ROOT_PATH));
        assertEquals("a folder never listed counts nothing", 0,
                helper.getFileCount(mApp, SecondPwdChecker.SAFE_BOX_ROOT_PATH + "/ids"));
    }
}
