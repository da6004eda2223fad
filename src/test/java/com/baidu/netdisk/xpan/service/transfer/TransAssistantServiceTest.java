/*
 * Tests TransAssistantService through the public ITransAssistant API. A call on TransAssistantImpl
 * only starts a service intent; deliver() takes that intent from Robolectric's started-service
 * queue and passes it to onHandleIntent. Each API call is therefore followed by one deliver()
 * before its Result is awaited. Two accounts share one server: the owner creates collections, and
 * the sender, whose drive setUp fills with two photos, sends files into them. signIn switches
 * which account the calls carry. The tests check the parcelled answers, the provider cache, the
 * preferences and the owner's drive.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.xpan.ITransAssistant;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransItemDetailResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantContract;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantProvider;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantProviderHelper;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transfer assistant's requests, from TransAssistantImpl's intents through
 * TransAssistantService's jobs to the stand-in server and back (and into the local record cache).
 */
@RunWith(RobolectricTestRunner.class)
public class TransAssistantServiceTest {

    /**
     * Each string both names an account in the server's store and is the token used to sign it in;
     * OWNER also keys the local record cache queried through TransAssistantProviderHelper.
     */
    private static final String OWNER = "trans-owner-bduss";
    private static final String SENDER = "trans-sender-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private TransAssistantService mService;
    /**
     * The client side under test; its methods only start intents, and nothing happens until
     * deliver() hands one to mService.
     */
    private final ITransAssistant mAssistant = new TransAssistantImpl();
    private Account mOwner;
    private Account mSender;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mOwner = mServer.store().account(OWNER);
        mSender = mServer.store().account(SENDER);
        Robolectric.setupContentProvider(TransAssistantProvider.class, TransAssistantContract.AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new TransAssistantService(mScheduler);
        // The sender's two files exist before any test runs; fsIds() later looks up their server
        // ids by path.
        mSender.mkdir("/photos", "fail");
        mSender.addFile("/photos/a.jpg", 10, "md5a", "fail");
        mSender.addFile("/photos/b.jpg", 20, "md5b", "fail");
        // Every test starts signed in as the owner.
        signIn(OWNER, mOwner);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /**
     * Uses the account's numeric uid as the uid string and in the display name; uid 7 gives "7"
     * and "user7".
     */
    private static void signIn(String bduss, Account account) {
        ServiceHost.signIn(bduss, String.valueOf(account.uid), "user" + account.uid);
    }

    /**
     * Reads whoever is signed in at call time, so calls built after signIn(SENDER, ...) carry the
     * sender's uid; bduss() below works the same way.
     */
    private static String uid() {
        return AccountUtils.getInstance().getUid();
    }

    private static String bduss() {
        return AccountUtils.getInstance().getBduss();
    }

    /** The result a receiver got. */
    private static final class Result extends ResultReceiver {
        /**
         * Counts down once, on the first result, which lets await() return.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        Bundle data;

        /**
         * No Handler is given, so results are not posted to a looper; the latch is what makes them
         * visible to the waiting test thread.
         */
        Result() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any result after the first is ignored, so the first code and bundle stay.
            if (done.getCount() == 0) {
                return;
            }
            code = resultCode;
            data = resultData;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test with "no result" if nothing arrives within 20 seconds.
            assertTrue("no result", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    /** Hands the intent the starter sent to the service, as the app's service does. */
    private void deliver() {
        // Takes the oldest started service intent; a null means the API call started nothing.
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertNotNull("the starter sent nothing", intent);
        // Type 55 checks that the intent is addressed to this service; the default 0 makes a
        // missing extra fail.
        assertEquals(55, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0));
        mService.onHandleIntent(intent, mApp);
    }

    private TransTaskResponse createCollection(String title) throws Exception {
        CreateTransTaskBean bean = new CreateTransTaskBean(1);
        bean.title = title;
        // The collection runs for 7 and accepts up to 5 senders, the values the title checks below
        // build on.
        bean.period = 7;
        bean.uidLimit = 5;
        Result result = new Result();
        mAssistant.createTransTask(mApp, result, bduss(), uid(), bean);
        deliver();
        assertEquals(1, result.await().code);
        return result.data.getParcelable("com.baidu.netdisk.RESULT");
    }

    /**
     * The sender's credentials must be in place before sendTransFiles reads them. The owner is
     * signed back in only after the result has arrived, so later calls go out as the owner again.
     */
    private Result sendAsSender(String surl, String fsIds) throws Exception {
        signIn(SENDER, mSender);
        Result result = new Result();
        mAssistant.sendTransFiles(mApp, result, bduss(), uid(), surl, fsIds, "");
        deliver();
        result.await();
        signIn(OWNER, mOwner);
        return result;
    }

    /**
     * Builds a JSON array of the sender's fsIds: paths with ids 3 and 4 give "[3,4]". Once
     * anything follows "[", the length exceeds 1, so a comma goes before every id but the first.
     */
    private String fsIds(String... paths) {
        StringBuilder json = new StringBuilder("[");
        for (String path : paths) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(mSender.get(path).fsId);
        }
        return json.append(']').toString();
    }

    @Test
    public void aCollectionReceivesFilesAndListsThemWithTheUnreadCount() throws Exception {
        TransTaskResponse task = createCollection("homework");
        assertEquals("homework", task.title);
        // The QR code link must start with the running server's url.
        assertTrue(task.qrcodeUrl.startsWith(mServer.url()));

        Result sent = sendAsSender(task.surl, fsIds("/photos/a.jpg", "/photos/b.jpg"));
        assertEquals(1, sent.code);

        Result list = new Result();
        mAssistant.getTransList(mApp, list, bduss(), uid(), 0, 20, 1);
        deliver();
        assertEquals(1, list.await().code);
        TransReceiverListResponse response = list.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1, response.tasks.size());
        TransReceiverListBean received = response.tasks.get(0);
        assertEquals("homework", received.title);
        // uidCnt 1 is the one sender, and msgCnt 2 is the two files it sent.
        assertEquals(1, received.uidCnt);
        assertEquals(2, received.msgCnt);

        // the page is kept for offline use
        ArrayList<TransReceiverListBean> cached = new TransAssistantProviderHelper(OWNER).queryReceiverList(mApp, 0, 20);
        // The cached page must hold the same collection, matched by uuid.
        assertEquals(1, cached.size());
        assertEquals(received.uuid, cached.get(0).uuid);

        Result unread = new Result();
        mAssistant.getTransTotalMsg(mApp, unread, bduss(), uid());
        deliver();
        assertEquals(1, unread.await().code);
        // The unread total is stored in ConfigPreferences under trans_records_unread_cnt; 2
        // matches the two files sent.
        assertEquals(2, ConfigPreferences.getInstance().getInt("trans_records_unread_cnt", 0));
    }

    @Test
    public void theReceivedFilesAreSavedIntoTheOwnersDrive() throws Exception {
        TransTaskResponse task = createCollection("photos");
        sendAsSender(task.surl, fsIds("/photos/a.jpg"));
        // receivedUuid() runs its own list round trip to find the collection.
        String uuid = receivedUuid();

        Result detail = new Result();
        mAssistant.getTransDetail(mApp, detail, bduss(), uid(), 0, 20, uuid);
        deliver();
        assertEquals(1, detail.await().code);
        TransReceiverListDetailResponse files = detail.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1, files.tasks.size());
        assertEquals("a.jpg", files.tasks.get(0).fileName);
        assertEquals(String.valueOf(mSender.uid), files.tasks.get(0).senderId);

        // Builds the copy request from the detail answer. A tid "t1", fsId 9 and sender uid 5 give
        // [{"tid":"t1","fsid":9,"sender_id":5}].
        String json = "[{\"tid\":\"" + files.tasks.get(0).tid + "\",\"fsid\":" + files.tasks.get(0).fsId
                + ",\"sender_id\":" + mSender.uid + "}]";
        Result copy = new Result();
        mAssistant.copyTransTasks(mApp, copy, bduss(), uid(), uuid, "/received", json);
        deliver();
        assertEquals(1, copy.await().code);
        // The copy lands under the target folder "/received" with the file's own name.
        CloudFile saved = mOwner.get("/received/a.jpg");
        assertNotNull(saved);
    }

    @Test
    public void theSenderSeesWhatWasSentAndItsFiles() throws Exception {
        TransTaskResponse task = createCollection("docs");
        assertEquals(1, sendAsSender(task.surl, fsIds("/photos/b.jpg")).code);

        // Stays signed in as the sender to the end of the test; the next setUp signs the owner in
        // again.
        signIn(SENDER, mSender);
        Result list = new Result();
        mAssistant.getTransSendList(mApp, list, bduss(), uid(), 0, 20);
        deliver();
        assertEquals(1, list.await().code);
        TransSendListResponse mine = list.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1, mine.tasks.size());
        // The send list reports the sender's own path of the file it sent.
        assertEquals("/photos/b.jpg", mine.tasks.get(0).path);

        Result detail = new Result();
        mAssistant.getTransItemDetail(mApp, detail, bduss(), uid(), 0, 20, mine.tasks.get(0).uuid,
                mine.tasks.get(0).tid, null, 1, String.valueOf(mSender.uid));
        deliver();
        assertEquals(1, detail.await().code);
        TransItemDetailResponse files = detail.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals("b.jpg", files.tasks.get(0).fileName);
    }

    @Test
    public void sendingIntoOnesOwnCollectionIsRefused() throws Exception {
        TransTaskResponse task = createCollection("mine");
        mOwner.addFile("/x.txt", 1, "x", "fail");
        Result result = new Result();
        // The owner is still signed in here, so this send goes into the owner's own collection.
        // Code 2 is failure, and the server's error 42900 is passed through.
        mAssistant.sendTransFiles(mApp, result, bduss(), uid(), task.surl, "[" + mOwner.get("/x.txt").fsId + "]", "");
        deliver();
        assertEquals(2, result.await().code);
        assertEquals(42900, result.data.getInt("com.baidu.netdisk.ERROR"));
    }

    @Test
    public void aSecondCollectionOfTheSameNameAsksFirst() throws Exception {
        createCollection("same");
        CreateTransTaskBean bean = new CreateTransTaskBean(1);
        // The second creation uses OP_QRCODE with the same title. It must fail with 42904, report
        // op type 3 and return the existing collection.
        bean.opCode = CreateTransTaskBean.OP_QRCODE;
        bean.title = "same";
        bean.period = 7;
        Result result = new Result();
        mAssistant.createTransTask(mApp, result, bduss(), uid(), bean);
        deliver();
        assertEquals(2, result.await().code);
        assertEquals(42904, result.data.getInt("com.baidu.netdisk.ERROR"));
        assertEquals(3, result.data.getInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE"));
        TransTaskResponse existing = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals("same", existing.title);
    }

    /**
     * Assumes at least one received collection exists and takes the uuid of the first.
     */
    private String receivedUuid() throws Exception {
        Result list = new Result();
        mAssistant.getTransList(mApp, list, bduss(), uid(), 0, 20, 1);
        deliver();
        list.await();
        TransReceiverListResponse response = list.data.getParcelable("com.baidu.netdisk.RESULT");
        return response.tasks.get(0).uuid;
    }
}
