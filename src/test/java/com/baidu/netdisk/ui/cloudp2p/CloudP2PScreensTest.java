/*
 * Robolectric tests drive the app's friend and group screens end to end against an in-process
 * server, and answer each request a screen queues as a platform job by calling the group service's
 * intent handler on the test thread. setUp starts the server and makes Glide and the app's job
 * scheduler run work synchronously. It then signs one account in and creates a group through the
 * service, keeping its id in gid for the test that follows. serveRequests drains the queued
 * group-service jobs and idles the main looper, so answers and UI updates land before each
 * assertion. Tests that need other services pump jobs through ServiceHost helpers with a type
 * filter and a stop condition instead.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.cloudp2p.network.model.GetPersonalLabelResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PIntentHandler;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.job.Job;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.main.caller.ShareCaller;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.ui.CharacterLabelEditActivity;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.cloudp2p.pickfile.FileCategoryActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodePresenter;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSearchPage;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.SocialState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.DirectGlideExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens of friends and groups, each sending its requests through the app's service (the
 * friends-and-groups handler) to the stand-in server. The QR code screens show their code; the
 * group's code, as the group settings open it, may be saved only while the group takes new
 * members. The group's introduction is saved by its owner and only read by the other members.
 * The group's shared files list every file sent in it, a member's files only theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudP2PScreensTest {


    /**
     * Robolectric's application is the context for starting screens, reading string resources and
     * querying the provider.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new server is started in every setUp and stopped in tearDown, so accounts, files, labels
     * and captcha answers never carry over between tests; its store hands out accounts keyed by
     * bduss.
     */
    private CloudServer server;

    /**
     * The app's job scheduler, replaced by one that runs each job inline; the label and search
     * tests also hand it to CommonListService.
     */
    private JobScheduler2 scheduler;

    /**
     * Built over the inline scheduler, so each onHandleIntent call finishes its request, and sends
     * its ResultReceiver answer, before it returns.
     */
    private CloudP2PIntentHandler handler;

    /**
     * Read from the createGroup answer in setUp; every group screen, URI and provider row in the
     * tests is keyed by it.
     */
    private long gid;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        // the QR screens go to the network when Glide fails to load the cached code: Glide's jobs
        // run where they are started, so that failure waits on the main thread like the answers do
        Glide.tearDown();
        // Both executors run loads on the calling thread; the tearDown just above drops any Glide
        // instance an earlier test built, so this configuration is the one in use.
        Glide.init(app, new GlideBuilder().setSourceExecutor(DirectGlideExecutor.create())
                .setDiskCacheExecutor(DirectGlideExecutor.create()));
        // Registers the app's provider under its authority so resolver inserts and queries reach
        // it; without it, sharedFile's inserts and the introduction query would find no provider.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.CONTENT_AUTHORITY);
        // the answers reach the screen on the main thread, as the screen expects
        scheduler = new JobScheduler2() {
            // All four entry points run the job at once on the caller's thread, ignoring priority
            // and seriality, so jobs execute in the order they are added.
            @Override
            public void addJob(Job job) {
                job.run();
            }

            @Override
            public void addSerialJob(Job job) {
                job.run();
            }

            @Override
            public void addHighPriorityJob(Job job) {
                job.run();
            }

            @Override
            public void addLowPriorityJob(Job job) {
                job.run();
            }
        };
        // Started before the handler is given it, and stopped in tearDown.
        scheduler.start();
        handler = new CloudP2PIntentHandler(scheduler);
        // Accounts come from the server's store by bduss; the second one is invited into the group
        // below and stands in several tests as the user to find.
        Account alice = server.store().account("bduss-alice");
        Account bob = server.store().account("bduss-bob");
        AuthBean bean = new AuthBean();
        bean.bduss = alice.bduss;
        bean.bduid = String.valueOf(alice.uid);
        // Saving this auth bean signs the first account in; getBduss, getUk and getUid, used
        // throughout, read it. The uid is stored as its decimal string.
        AccountUtils.getInstance().saveAuthBean(bean);

        // the group is made as the app makes it: a request through its service
        Answer created = new Answer();
        // The member array lists the uids to invite, here only the second account; the call only
        // queues the request, which serveRequests then answers.
        CloudP2PGroupService.createGroup(app, created, new long[] {bob.uid}, "weekend trip");
        serveRequests();
        // The tests treat result code 1 as success, here and in every later Answer check.
        assertEquals(1, created.code);
        gid = created.data.getLong(CloudP2PService.EXTRA_GID);
    }

    @After
    public void tearDown() {
        // ShareTaskManager is a process-wide singleton, so the task type that the share tab test
        // sets through ShareCaller would otherwise reach the next test.
        ShareTaskManager.getInstance().setTaskType(null);
        // the card that MyQrcodeActivity saves lies outside the test's app data
        new java.io.File(MyQrcodePresenter.getMyQrcodePath()).delete();
        // The scheduler is stopped before the server, so no job is left running against a stopped
        // server; Glide is torn down last so setUp can build it afresh.
        scheduler.stop();
        server.stop();
        Glide.tearDown();
    }

    /**
     * Records the last code and bundle a service sends. With a null Handler, ResultReceiver calls
     * onReceiveResult on the thread that sends, so the fields are set by the time serveRequests
     * returns; they stay 0 and null if no answer came.
     */
    static final class Answer extends ResultReceiver {
        int code;
        Bundle data;

        Answer() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    /** Hands the requests the screen sent through the app's service to the handler. */
    private void serveRequests() {
        // The app's service queues each request as a platform job that carries the original intent
        // under "raw_intent" in its transient extras.
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            Intent intent = job.getTransientExtras().getParcelable("raw_intent");
            // Cancelled before it is handled, so a later serveRequests never handles the same job
            // twice.
            jobs.cancel(job.getId());
            // An intent lacking the service-type extra reads as 0 and is skipped like any other
            // service's job.
            if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) != CloudP2PGroupService.SERVICE_TYPE) {
                continue; // another service's work (the app's own start and foreground checks)
            }
            handler.onHandleIntent(intent, app);
        }
        // Runs what the handler and the answers posted to the main looper, such as adapter
        // updates, dialogs and finish calls, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the group QR screen with the given member count, member limit and invite status, and
     * one empty avatar entry; the tests show status 0 lets the code be saved and 1 forbids it.
     */
    private Activity open(int members, int limit, int inviteStatus) {
        ArrayList<String> avatars = new ArrayList<String>();
        avatars.add("");
        GroupQrcodeActivity.startGroupQrcodeActivity(app, gid, 1001L, "weekend trip", null, members, limit,
                inviteStatus, avatars);
        // startAndFollow launches the started intent as a live activity; serveRequests then
        // answers the requests it queued while starting.
        Activity screen = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        serveRequests();
        return screen;
    }

    @Test
    public void theGroupsCodeShowsAndMayBeSaved() {
        // Two of fifty members with invites open: the code shows, the share area shows, saving is
        // enabled and the full-group notice is hidden.
        Activity screen = open(2, 50, 0);

        assertEquals(View.VISIBLE, AppHost.findView(screen, "group_qrcode").getVisibility());
        assertEquals(View.VISIBLE, AppHost.findView(screen, "share_scrollview").getVisibility());
        assertTrue(AppHost.findView(screen, "save_layout").isEnabled());
        assertEquals(View.GONE, AppHost.findView(screen, "group_full_view").getVisibility());
    }

    @Test
    public void aGroupClosedToInvitesShowsItsCodeButNotToShare() {
        // Same counts as the test above with only the status changed to 1, so the forbid text and
        // the disabled save come from the invite status, not from a full group.
        Activity screen = open(2, 50, 1);

        assertEquals(View.VISIBLE, AppHost.findView(screen, "group_qrcode").getVisibility());
        assertFalse(AppHost.findView(screen, "save_layout").isEnabled());
        assertEquals(View.GONE, AppHost.findView(screen, "share_scrollview").getVisibility());
        assertEquals(app.getString(R.string.group_qrcode_invite_forbid),
                ((TextView) AppHost.findView(screen, "group_full_view")).getText().toString());
    }

    @Test
    public void myCardShowsTheAccountsCodeReadyToShare() {
        // The command activity is started directly; serveRequests answers its request for the
        // account's code.
        Activity screen = AppHost.startAndFollow(new Intent(app, MyQrcodeCommandActivity.class));
        serveRequests();

        // The reload button stays hidden only while the code loaded, so its GONE state confirms
        // the request succeeded.
        assertEquals(View.VISIBLE, AppHost.findView(screen, "user_qrcode").getVisibility());
        assertEquals(View.GONE, AppHost.findView(screen, "reload_user_qrcode").getVisibility());
        assertTrue(AppHost.findView(screen, "save_to_album").isEnabled());
    }

    private Activity openIntro(int role) {
        // A fully set-up plain activity serves as the caller, so the started intent is read from
        // its shadow rather than the application's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with empty introduction text; the role alone decides whether the screen is
        // editable.
        GroupIntroActivity.startGroupIntroActivity(host, gid, "", role);
        return AppHost.startAndFollow(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theOwnerSavesTheGroupsIntroduction() {
        Activity screen = openIntro(CloudP2PContract.GroupMemberContract.ROLE_OWNER);
        ((EditText) AppHost.findView(screen, "group_intro_edit")).setText("tents and maps");
        // The title bar's right button saves: it queues the update, serveRequests sends it, and on
        // success the screen finishes.
        AppHost.findView(screen, "title_bar_right_button").performClick();
        serveRequests();

        assertTrue(screen.isFinishing());
        // The saved text is checked in the provider's group row, "desc" column, so the test proves
        // the answer was written locally as well as sent.
        Cursor group = app.getContentResolver().query(
                CloudP2PContract.ConversationUriBuilder.buildGroupUri(gid, AccountUtils.getInstance().getBduss()),
                new String[] {"desc"}, null, null, null);
        try {
            assertTrue(group.moveToFirst());
            assertEquals("tents and maps", group.getString(0));
        } finally {
            // Closed in finally so a failed assertion does not leak the cursor.
            group.close();
        }
    }

    @Test
    public void aMemberOnlyReadsTheIntroduction() {
        Activity screen = openIntro(CloudP2PContract.GroupMemberContract.ROLE_MEMBER);

        // A member's screen disables the editor and hides the save button, so no update request
        // can be queued.
        assertFalse(AppHost.findView(screen, "group_intro_edit").isEnabled());
        assertTrue(AppHost.findView(screen, "title_bar_right_button").getVisibility() != View.VISIBLE);
    }

    /**
     * Inserts one shared-file row for the test group under the signed-in account; size is fixed at
     * 1024 and the uploader's name is "user" followed by the uk.
     */
    private void sharedFile(long msgId, long fsid, String name, long uk) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("fsid", fsid);
        values.put("server_filename", name);
        values.put("size", 1024L);
        values.put("uk", uk);
        values.put("uname", "user" + uk);
        app.getContentResolver().insert(CloudP2PContract.GroupFilesContract.buildFilesUri(gid,
                AccountUtils.getInstance().getBduss()), values);
    }

    /** The rows the list shows once its loader (on its own thread) delivered them, or after 20 s. */
    private static int rows(Activity screen, int expected) throws InterruptedException {
        // Polls up to 20 s: each pass advances the main looper 100 ms and sleeps 20 ms of real
        // time so the loader thread can deliver. If the adapter holds 2 rows on the third pass, it
        // returns 2 after about 60 ms. On timeout it returns the current count, or 0 without an
        // adapter, so the assertion reports the real number.
        ListView list = (ListView) AppHost.findView(screen, "shared_files_list");
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (list.getAdapter() == null || list.getAdapter().getCount() != expected)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void theGroupsFilesListEveryFileAndAMembersOnlyTheirs() throws Exception {
        // One file is uploaded by the signed-in uk and one by uk + 1, so the group list should
        // show 2 and the member list narrowed to the signed-in uk should show 1.
        long me = AccountUtils.getInstance().getUk();
        sharedFile(1L, 11L, "route.pdf", me);
        sharedFile(2L, 12L, "tent.jpg", me + 1);
        // buildUri names the conversation, while the earlier query used buildGroupUri for the
        // group row.
        Uri group = CloudP2PContract.ConversationUriBuilder.buildUri(gid, AccountUtils.getInstance().getBduss());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CategoryFileListActivity.startCategoryFileListActivity(host, group);
        assertEquals(2, rows(AppHost.startAndFollow(shadowOf(host).getNextStartedActivity()), 2));

        // The member's view is the conversation URI with "people" and the uk appended.
        ShareFileActivity.startShareFileActivity(host,
                group.buildUpon().appendPath("people").appendPath(String.valueOf(me)).build(), 2, 0L, 0L, 0, null);
        assertEquals(1, rows(AppHost.startAndFollow(shadowOf(host).getNextStartedActivity()), 1));
    }

    @Test
    public void aMembersFilesOfOneMessageListOnlyThatMessagesFiles() throws Exception {
        long me = AccountUtils.getInstance().getUk();
        // Both rows belong to the signed-in uk, so a count of 1 below shows the list narrows by
        // message rather than by member; the 2L passed below equals the msg_id of the second row.
        sharedFile(1L, 11L, "route.pdf", me);
        sharedFile(2L, 12L, "tent.jpg", me);
        Uri group = CloudP2PContract.ConversationUriBuilder.buildUri(gid, AccountUtils.getInstance().getBduss());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ShareFileActivity.startShareFileActivity(host,
                group.buildUpon().appendPath("people").appendPath(String.valueOf(me)).build(), 2, 2L, 0L, 1, null);
        assertEquals(1, rows(AppHost.startAndFollow(shadowOf(host).getNextStartedActivity()), 1));
    }

    @Test
    public void aLabelSearchListsTheUserWhoSavedTheLabel() throws Exception {
        // The label is saved while the second account is signed in, as a JSON array string, so the
        // search below finds that user.
        Account bob = ServiceHost.signIn(server, "bduss-bob", null);
        Answer saved = new Answer();
        CloudP2PGroupService.setPersonalLabel(app, saved, bob.uid, "[\"摄影\"]");
        serveRequests();
        assertEquals(1, saved.code);

        // Back to the first account, so the search runs as a different user than the one who saved
        // the label.
        ServiceHost.signIn(server, "bduss-alice", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LabelSearchPage().showPage(host, "摄影");
        Activity page = AppHost.startAndFollow(shadowOf(host).getNextStartedActivity());
        // The list service runs its jobs through the inline scheduler, so each served intent
        // completes before the stop condition is checked.
        CommonListService lists = new CommonListService(scheduler);
        View root = page.getWindow().getDecorView();
        // Serves only jobs of the filtered type until the page's view tree describes the user's
        // name, which the server builds as "user" followed by the uid.
        ServiceHost.serveJobsUntil(ServiceHost.ofType(53, intent -> lists.onHandleIntent(intent, app)),
                () -> AppHost.describe(root).contains("user" + bob.uid));
        assertTrue(AppHost.describe(root), AppHost.describe(root).contains("user" + bob.uid));
        AppHost.click(page, "title_bar_back_layout"); // the title bar (type 46) closes the page
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUsersPageShowsTheAccountNameTheServerSent() throws Exception {
        Account bob = server.store().account("bduss-bob");
        // Opened for the second account from the application context, so the next started intent
        // is read from the application's shadow.
        UserInfoActivity.startUserInfoActivity(app, bob.uid);
        Activity page = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        TextView name = (TextView) AppHost.findView(page, "account_name");
        // The expected text is the account_name resource formatted with the server's name for the
        // account.
        String expected = app.getString(R.string.account_name, "user" + bob.uid);
        ServiceHost.serveJobsUntil(ServiceHost.ofType(CloudP2PGroupService.SERVICE_TYPE,
                intent -> handler.onHandleIntent(intent, app)), () -> expected.equals(name.getText().toString()));
        assertEquals(AppHost.describe(page.getWindow().getDecorView()), expected, name.getText().toString());
    }

    @Test
    public void theShareTabListsTheGroupWhoseRowOpensTheChatThatSends() throws Exception {
        // only this part's requests are served, by the test's handler: no other service's work runs
        ServiceHost.Handler social = ServiceHost.ofType(CloudP2PGroupService.SERVICE_TYPE,
                intent -> handler.onHandleIntent(intent, app));
        // Tab index 2 opens on the tab hosted as ShareListActivity, which the assertion below
        // confirms.
        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class).putExtra("TAB_INDEX_KEY", 2));
        // MainActivity is an ActivityGroup, so the tab is a child activity looked up by class name
        // in its local activity manager.
        Activity tab = ((ActivityGroup) main).getLocalActivityManager().getActivity(ShareListActivity.class.getName());
        assertTrue(String.valueOf(tab), tab instanceof ShareListActivity);
        ListView list = (ListView) AppHost.findView(tab, "share_listview");
        // The group row appears only once the tab's conversation list request has been answered.
        ServiceHost.serveJobsUntil(social, () -> AppHost.describe(list).contains("weekend trip"));
        View row = null;
        // Scans only the list's current child views and stops at the first row naming the group.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = AppHost.describe(list.getChildAt(i)).contains("weekend trip") ? list.getChildAt(i) : null;
        }
        assertTrue(AppHost.describe(list), row != null);

        // the row's send button: a drive file picked for the group is sent, and the share task (set
        // by the file share's panel) is reported for the account
        ShareCaller.setTaskType("2"); // the share-files task
        // The picked file must exist in the signed-in account's drive on the server; its fsId goes
        // into the CloudFile below as a string.
        long fsid = server.store().account("bduss-alice").addFile("/route.pdf", 10, "md5r", "fail").fsId;
        // The row's send button first opens the file picker, whose class the next assertion
        // checks.
        row.findViewById(R.id.conversation_send_file).performClick();
        assertEquals(FileCategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ArrayList<ShareFile> picked = new ArrayList<ShareFile>();
        picked.add(new ShareFile(new CloudFile("route.pdf", 0, 10, "/route.pdf", "md5r", String.valueOf(fsid))));
        // the picker's answer (cloud files, code 0), handed to the tab as its group would
        ((ShareListActivity) tab).onActivityResult(1, 0, new Intent().putExtra("extra_files", picked));
        // the tab schedules the send through its own context's job scheduler
        JobScheduler tabJobs = (JobScheduler) tab.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The send is queued on the tab's own context, not the application's, so those jobs are
        // drained here; each is cancelled before the handler gets it.
        for (JobInfo job : tabJobs.getAllPendingJobs()) {
            tabJobs.cancel(job.getId());
            social.handle((Intent) job.getTransientExtras().getParcelable("raw_intent"));
        }
        // The key combines the prefix, the account uid and the task type set above; for uid 42 it
        // reads "task_score_reported_42_2".
        String reported = "task_score_reported_" + AccountUtils.getInstance().getUid() + "_2";
        // Serving continues until the report flag is set, which comes after the success toast
        // checked below.
        ServiceHost.serveJobsUntil(social, () -> ConfigPreferences.getInstance().getBoolean(reported, false));
        assertEquals(app.getString(R.string.toast_friend_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ConfigPreferences.getInstance().getBoolean(reported, false));

        // An item click needs the row's adapter position and id, both taken from the list for the
        // same row.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The chat is started from the main activity, so it is followed there.
        Activity chat = AppHost.follow(main);
        assertTrue(chat.getClass().getName(), chat instanceof ConversationActivity);

        ((EditText) AppHost.findView(chat, "conversation_input")).setText("see you at nine");
        // The message is sent through the group service; serving stops once the message list
        // describes its text.
        AppHost.click(chat, "conversation_send");
        View messages = AppHost.findView(chat, "conversation_list");
        ServiceHost.serveJobsUntil(social, () -> AppHost.describe(messages).contains("see you at nine"));
        assertTrue(AppHost.describe(messages), AppHost.describe(messages).contains("see you at nine"));

        // the chat's details button opens the group's page, with its members from the server
        Activity details = AppHost.click(chat, "title_bar_right_button");
        assertTrue(details.getClass().getName(), details instanceof GroupConversationDetailActivity);
        View grid = AppHost.findView(details, "group_grid");
        String bob = "user" + server.store().account("bduss-bob").uid;
        // The grid fills from the server's member list; the invited second account's name shows it
        // arrived.
        ServiceHost.serveJobsUntil(social, () -> AppHost.describe(grid).contains(bob));
        assertTrue(AppHost.describe(grid), AppHost.describe(grid).contains(bob));

        // its manager page opens the group to invites by members
        ((android.view.ViewGroup) AppHost.findView(details, "group_manager")).getChildAt(0).performClick();
        Activity manager = AppHost.follow(details);
        assertTrue(manager.getClass().getName(), manager instanceof GroupManagerActivity);
        // The click goes to the check box inside the settings item, which queues the setting
        // change.
        View invite = AppHost.findView(manager, "allow_group_member_invite").findViewById(R.id.item_check_box);
        invite.performClick();
        // Serving stops when the check box is visible again; the item's checked state is then
        // asserted.
        ServiceHost.serveJobsUntil(social, () -> invite.getVisibility() == View.VISIBLE);
        assertTrue(((SettingsItemView) AppHost.findView(manager, "allow_group_member_invite")).isChecked());

        // the tab's search box opens the friend, group and label search, whose box finds a user by name
        AppHost.findView(tab, "search_text").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity search = AppHost.follow(main);
        EditText key = (EditText) AppHost.findView(search, "search_text");
        key.setText(bob);
        // The editor action with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CommonListService lists = new CommonListService(scheduler);
        View found = search.getWindow().getDecorView();
        ServiceHost.serveJobsUntil(ServiceHost.ofType(53, intent -> lists.onHandleIntent(intent, app)),
                () -> AppHost.describe(found).contains("\"" + bob + "\""));
        assertTrue(AppHost.describe(found), AppHost.describe(found).contains("\"" + bob + "\""));
        // Finishing the main activity and idling lets its teardown run inside the test instead of
        // leaking into the next one.
        main.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Files the server takes from the Share tab only with a captcha are sent again with the captcha answered. */
    @Test
    public void theShareTabResendsFilesWithTheCaptchaAnswered() throws Exception {
        ServiceHost.Handler social = ServiceHost.ofType(CloudP2PGroupService.SERVICE_TYPE,
                intent -> handler.onHandleIntent(intent, app));
        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class).putExtra("TAB_INDEX_KEY", 2));
        ShareListActivity tab = (ShareListActivity) ((ActivityGroup) main).getLocalActivityManager()
                .getActivity(ShareListActivity.class.getName());
        ListView list = (ListView) AppHost.findView(tab, "share_listview");
        ServiceHost.serveJobsUntil(social, () -> AppHost.describe(list).contains("weekend trip"));
        // Clicks the send button of every visible row naming the group, the same way the share
        // flow starts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.describe(list.getChildAt(i)).contains("weekend trip")) {
                list.getChildAt(i).findViewById(R.id.conversation_send_file).performClick();
            }
        }
        ArrayList<ShareFile> picked = new ArrayList<ShareFile>();
        picked.add(new ShareFile(new CloudFile("route.pdf", 0, 10, "/route.pdf", "md5r", "7")));
        // as the send's receiver does when the server asks for a captcha
        tab.showVCodeDialog(null, picked, 0L, 0, 2);
        Dialog asked = ShadowDialog.getLatestDialog();
        // The dialog's first request, for the captcha picture, is answered here, which makes the
        // server record the answer read next.
        serveRequests(); // the captcha's picture
        // The first recorded captcha answer is the one this dialog's picture shows.
        String answer = SocialState.of(server.store()).captchaAnswers().get(0);
        ((EditText) asked.findViewById(R.id.verify_code_input)).setText(answer);

        JobScheduler tabJobs = (JobScheduler) tab.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Intent resend = null;
        // Keeps the last queued send intent; other queued jobs are ignored.
        for (JobInfo job : tabJobs.getAllPendingJobs()) {
            Intent sent = job.getTransientExtras().getParcelable("raw_intent");
            resend = CloudP2PIntentHandler.ACTION_SEND.equals(sent.getAction()) ? sent : resend;
        }
        // The resend must carry the typed answer and a non-empty captcha token, both taken from
        // the dialog.
        assertEquals(answer, resend.getStringExtra(CloudP2PService.EXTRA_CAPTCHA));
        assertFalse(android.text.TextUtils.isEmpty(resend.getStringExtra(CloudP2PService.EXTRA_VCODE)));
        // All the tab's pending jobs are dropped so nothing queued here runs after the test.
        tabJobs.cancelAll();
        main.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A group found by search opens its join page (ContainerLauncher: types 39 and 37), which joins it. */
    @Test
    public void aGroupFoundBySearchOpensItsJoinPageWhichJoinsItAndOpensTheChat() {
        // A third account is signed in, one not in the group, so the join is what makes it a
        // member.
        Account carol = ServiceHost.signIn(server, "bduss-carol", "carol");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link names the test group with an empty sign, zero inviter and time, and
        // from_search, which the comment above says makes the page join at once.
        new ContainerLauncher().showContainer(host, "bdnetdisk://n/action.ADD_GROUP?gid=" + gid
                + "&sign=&invite_uk=0&invite_time=0&from=from_search");
        AppHost.startAndFollow(shadowOf(host).getNextStartedActivity());
        serveRequests(); // the page asks for the group
        serveRequests(); // and, found by search, joins it at once
        // startAndFollow already took the join page's intent, so the next started intent is the
        // chat opened after joining.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());

        Answer info = new Answer();
        CloudP2PGroupService.refreshGroupInfo(app, info, gid);
        serveRequests();
        // Fetching the group's info as the third account succeeds only if the join took effect.
        assertEquals("carol " + carol.uid + " is a member", 1, info.code);
    }

    /** The label editor (PersonalLabelPresenter) checks a typed label with the server, adds it and saves. */
    @Test
    public void theLabelEditorAddsACheckedLabelAndSavesIt() {
        // Starts with an empty JSON list of selected labels, so the checked label is the only one
        // shown.
        Activity editor = AppHost.startAndFollow(new Intent(app, CharacterLabelEditActivity.class)
                .putExtra("extra_selected_labels", "[]"));
        ((EditText) AppHost.findView(editor, "character_label_input")).setText("登山");
        // Adding queues a check of the typed label with the server; serveRequests answers it and
        // the label appears quoted in the view tree.
        AppHost.click(editor, "character_label_add");
        serveRequests();
        assertTrue(AppHost.describe(editor.getWindow().getDecorView()).contains("\"登山\""));
        // The title bar's right button saves; the editor finishes once the save is answered.
        AppHost.click(editor, "title_bar_right_button");
        serveRequests();
        assertTrue(editor.isFinishing());

        Answer labels = new Answer();
        CloudP2PGroupService.getPersonalLabel(app, labels, AccountUtils.getInstance().getUk());
        serveRequests();
        // The response parcel sits in the answer bundle under the RESULT key; its tag list must
        // hold exactly the one saved label.
        GetPersonalLabelResponse saved = labels.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(java.util.Collections.singletonList("登山"), saved.getTagList());
    }

    @Test
    public void addFriendFindsAUserByAccountAndOpensTheirPage() throws Exception {
        Account bob = server.store().account("bduss-bob");
        // Set on the second account through the API directly, with the question and answer the
        // verify page shows and receives below.
        new CloudP2PNetdiskApi(bob.bduss, String.valueOf(bob.uid)).setFriendVerification(2, "暗号", "山");
        // as the Share tab's "+" menu starts it
        AddFollowActivity.startAddFollowActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Activity add = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        // Storage permission is granted before the card opens, since the card screen saves its
        // file outside the app data, which tearDown deletes.
        shadowOf(app).grantPermissions(IPermission.STORAGE_PERMISSIONS);
        Activity card = AppHost.click(add, "my_qrcode");
        assertTrue(card.getClass().getName(), card instanceof MyQrcodeActivity);
        serveRequests();
        assertEquals(View.VISIBLE, AppHost.findView(card, "user_qrcode").getVisibility());
        ((EditText) AppHost.findView(add, "search_user_text")).setText("user" + bob.uid);
        AppHost.findView(add, "search_button").performClick();
        // The search is answered and the user page is started with the found uid under extra_uk.
        serveRequests();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bob.uid, page.getLongExtra("extra_uk", -1));

        // bob lets in only who answers his question: the add button opens the verify page (AddFollowPresenter)
        Activity info = AppHost.startAndFollow(page);
        serveRequests();
        AppHost.findView(info, "add_friends_button").performClick();
        // The add button's request learns the user requires verification and opens the verify
        // page.
        serveRequests();
        Activity verify = AppHost.follow(info);
        assertTrue(verify.getClass().getName(), verify instanceof AddFriendVerifyActivity);
        assertTrue(AppHost.describe(verify.getWindow().getDecorView()).contains("暗号"));
        ((EditText) AppHost.findView(verify, "add_friend_verify_edit")).setText("山");
        AppHost.findView(verify, "title_bar_right_button").performClick();
        serveRequests();
        assertTrue(verify.isFinishing());
        // The right answer submitted, the verify page finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /** The sixth search asks for a captcha: a wrong code asks again, the right one finds the user. */
    @Test
    public void addFriendsCaptchaAsksAgainAfterAWrongCodeAndTheRightOneFindsTheUser() {
        Account bob = server.store().account("bduss-bob");
        // as the Share tab's "+" menu starts it
        AddFollowActivity.startAddFollowActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Activity add = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        ((EditText) AppHost.findView(add, "search_user_text")).setText("user" + bob.uid);
        // Six searches, each answered at once; the sixth is answered with a captcha demand.
        for (int i = 0; i < 6; i++) {
            AppHost.findView(add, "search_button").performClick();
            serveRequests();
        }
        // Drains the user pages started by the five earlier searches, so the next started intent
        // read later belongs to the search after the captcha.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pages of the five searches before the captcha
        }
        Dialog asked = ShadowDialog.getLatestDialog();
        serveRequests(); // the captcha's picture
        String answer = SocialState.of(server.store()).captchaAnswers().get(0);
        ((EditText) asked.findViewById(R.id.verify_code_input)).setText((answer.charAt(0) - '0' + 1) % 10
                + answer.substring(1));
        serveRequests();

        Dialog again = ShadowDialog.getLatestDialog();
        String shown = AppHost.describe(again.getWindow().getDecorView());
        // A wrong code opens a new dialog, not the old one, showing the invalid-code message.
        assertTrue(shown, again != asked && again.isShowing() && shown.contains(app.getString(R.string.vcode_invalide)));
        // Answers the new dialog's picture request, which records a new first answer read next.
        serveRequests();
        ((EditText) again.findViewById(R.id.verify_code_input)).setText(
                SocialState.of(server.store()).captchaAnswers().get(0));
        // The right code is checked by the server and the search goes ahead to the user page.
        serveRequests();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bob.uid, page.getLongExtra("extra_uk", -1));
    }

    /** My own page without a nickname offers to set one (SetNicknamePresenter); the server takes it. */
    @Test
    public void myOwnPageSetsMyNickname() {
        // Opened for the signed-in uk, so the page is the account's own and, with no nickname,
        // offers to set one.
        UserInfoActivity.startUserInfoActivity(app, AccountUtils.getInstance().getUk());
        Activity page = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        serveRequests();
        AppHost.findView(page, "remark_name").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.above_input_edit)).setText("阿丽");
        // The dialog's right button sends the nickname; on success the dialog closes and the
        // change-name toast shows.
        dialog.findViewById(R.id.above_input_right).performClick();
        serveRequests();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.p2pshare_change_name_success), ShadowToast.getTextOfLatestToast());
    }

    /** An official account's chat (as the Share tab opens its row) leads to its page, whose switch the server keeps. */
    @Test
    public void anOfficialChatsDetailsSwitchItsNotices() {
        Uri chat = CloudP2PContract.ConversationMessagesContract.buildUri(777L, AccountUtils.getInstance().getBduss());
        // The conversation is opened straight from its start intent, as the Share tab's row would
        // open it.
        Activity conversation = AppHost.startAndFollow(ConversationActivity.getStartIntent(app, chat, "小秘书", "", true,
                false, null));
        Activity details = AppHost.click(conversation, "title_bar_right_button");
        assertTrue(details.getClass().getName(), details instanceof OfficialConversationDetailActivity);
        serveRequests();
        // The click goes to the check box inside the notices item; its answer shows the
        // notify-opened toast.
        AppHost.findView(details, "notifition_checkbox").findViewById(R.id.item_check_box).performClick();
        serveRequests();
        assertEquals(app.getString(R.string.open_notify_success), ShadowToast.getTextOfLatestToast());
    }

    /** A user's page opened from a shared folder offers to blacklist a user who is not blacklisted. */
    @Test
    public void aUsersPageFromASharedFolderOffersToBlacklistThem() {
        Account bob = server.store().account("bduss-bob");
        Bundle extras = new Bundle();
        // The shared folder's owner is the signed-in account, the case in which the page offers
        // the blacklist entry.
        extras.putLong("extra_shared_directory_uk", AccountUtils.getInstance().getUk());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.startUserInfoActivity(host, bob.uid, extras);
        UserInfoActivity page = (UserInfoActivity) AppHost.startAndFollow(shadowOf(host).getNextStartedActivity());
        serveRequests();
        // The more menu's handler is called directly with a null view; the dialog it shows is read
        // as the latest dialog.
        page.onNavigationMoreClick(null);
        String menu = AppHost.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu, menu.contains(app.getString(R.string.add_to_blacklist)));
    }

    /** The group's info part, given no avatars, shows the default head. */
    @Test
    public void theGroupsInfoWithoutAvatarsShowsTheDefaultHead() {
        Bundle args = new Bundle();
        args.putLong("extra_key_gid_content", gid);
        args.putString("extra_key_gname_content", "weekend trip");
        android.support.v4.app.FragmentActivity host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when the avatar
        // container is read.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GroupInfoFragment.newInstance(args)).commitNow();
        // With no avatars given, the avatar container holds a single child, the default head.
        assertEquals(1, ((android.view.ViewGroup) host.findViewById(R.id.group_avatar)).getChildCount());
    }
}
