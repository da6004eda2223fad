package com.baidu.netdisk.uiframe.containerimpl.list;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.service.CloudFileServiceTest;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A page's list request: CommonListService2 -> CommonListService -> CommonListJob -> server -> cards. */
@RunWith(RobolectricTestRunner.class)
public class CommonListServiceTest {

    private CloudServer mServer;
    private Account mAccount;
    private JobScheduler2 mScheduler;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = mServer.store().account("list-bduss");
        AuthBean bean = new AuthBean();
        bean.bduss = "list-bduss";
        bean.bduid = String.valueOf(mAccount.uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        BaseApplication.setServiceClasses(CloudFileServiceTest.ServiceStandIn.class,
                CloudFileServiceTest.ServiceStandIn.class);
        mScheduler = new JobScheduler2();
        mScheduler.start();
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    private Bundle search(String key) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Bundle[] got = new Bundle[1];
        final int[] code = new int[1];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                got[0] = resultData;
                done.countDown();
            }
        };
        CommonRequestInfo info = new CommonRequestInfo(true, "https://cloud-drive.example/mbox/usergroup/search", true,
                Arrays.asList(new Pair<>("user_list", "[\"" + key + "\"]"), new Pair<>("start", "0"),
                        new Pair<>("limit", "5")), 0);
        new CommonListService2().requestCommonList(mApp, receiver, info);
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Intent intent = job.getTransientExtras().getParcelable("raw_intent");
            scheduler.cancel(job.getId());
            new CommonListService(mScheduler).onHandleIntent(intent, mApp);
        }
        assertTrue("no result", done.await(20, TimeUnit.SECONDS));
        got[0].putInt("code", code[0]);
        return got[0];
    }

    @Test
    public void searchAnswersWithCardsAndTheCaptchaErrorKeepsItsResponse() throws Exception {
        Bundle first = search(String.valueOf(mAccount.uid));
        assertEquals(1, first.getInt("code"));
        CommonListResponse response = (CommonListResponse) first.getSerializable("com.baidu.netdisk.RESULT");
        assertEquals(1, response.getMCardList().size());
        assertEquals(100, response.getMCardList().get(0).getType());
        assertEquals(mAccount.uid, ((FriendSearchInfo) response.getMCardList().get(0).getData()).getUk());

        Bundle refused = null;
        for (int i = 0; i < 5; i++) {
            refused = search("nobody");
        }
        assertEquals(2, refused.getInt("code"));
        response = (CommonListResponse) refused.getSerializable("com.baidu.netdisk.RESULT");
        assertEquals(CommonListResponse.NEED_VERIFY_CODE, response.getMErrNoCaptcha());
    }
}
