/*
 * Runs the shared-folder invite flow through Robolectric with a JobScheduler2 and a
 * ShareDirectoryService built inside the test. The screen and callers post jobs and start
 * services. serveUntil pulls both from ServiceHost and the application shadow and routes each by
 * its service-type extra to the shared-folder service or to a CloudP2PIntentHandler, recording the
 * intents of the second kind in mCloudP2P. Results come back through ServiceHost.Result objects,
 * whose code and data are read once serving stops. Each test creates the owner, the invite and the
 * member on the server store before the screen or caller runs.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.ShareDirectoryService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PIntentHandler;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.ui.preview.OpenPropertyFileHelperActivity;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.ShareDirectoryEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An invite to a shared folder: the accept screen joins it on the server, lists the folders shared
 * with the user and opens the one joined; the member list it asks for then holds the owner and
 * the new member. The owner names how a member is related (the profile page's relation choice),
 * which the member requests then show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class AcceptShareDirectoryTest {

    /**
     * The member's key; ServiceHost.serverPaths and the callers use it to read or act as that
     * member.
     */
    private static final String MEMBER = "share-member-bduss";

    private CloudServer mServer;
    private Application mApp;
    /**
     * Shared by ShareDirectoryService and every CloudP2PIntentHandler built here, so all their
     * jobs run on it.
     */
    private JobScheduler2 mScheduler;
    private ShareDirectoryService mService;

    /** What the screen sent the friends and groups service. */
    private final List<Intent> mCloudP2P = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        // Registers the cloud-file provider so the services' writes and the serverPaths queries
        // reach a provider.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new ShareDirectoryService(mScheduler);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the screen sent (jobs and started services) to the shared-folder service until done. */
    private void serveUntil(BooleanSupplier done) throws InterruptedException {
        // Routes by EXTRA_SERVICE_TYPE; intents of any other type are dropped.
        ServiceHost.Handler handler = intent -> {
            int type = intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0);
            if (type == ShareDirectoryService.SERVICE_TYPE) {
                mService.onHandleIntent(intent, mApp);
            } else if (type == CloudP2PGroupService.SERVICE_TYPE) {
                // Stores a copy, so later changes to the passed intent do not reach the record.
                mCloudP2P.add(new Intent(intent));
                new CloudP2PIntentHandler(mScheduler).onHandleIntent(intent, mApp);
            }
        };
        // A 20-second wall-clock cap; timing out just returns, so the asserts that follow report
        // the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Jobs are handled first, then every queued started service until none is left, so a
            // service started by a job is handled in the same round.
            ServiceHost.deliverAnyJobs(handler);
            Intent started;
            while ((started = shadowOf(mApp).getNextStartedService()) != null) {
                handler.handle(started);
            }
            // Advancing the looper lets result receivers post to the main thread and the screen
            // react before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** The invite screen as the invite link opens it (the owner is the inviter). */
    private Activity start(long fid, long uk, long tt, String sign) {
        // uk fills both the owner and the inviter slots, and the folder name "Trip" matches the
        // folders the tests create.
        Intent intent = new Intent(mApp, AcceptShareDirectoryMemberActivity.class).putExtra(
                AcceptShareDirectoryMemberActivity.EXTRA_ACCEPT_DIRECTORY_PARAMS,
                new AcceptShareDirectoryParam(fid, uk, uk, tt, sign, "Trip", null, "owner", null, 0));
        return Robolectric.buildActivity(AcceptShareDirectoryMemberActivity.class, intent).setup().get();
    }

    @Test
    public void acceptingAnInviteJoinsTheFolderAndOpensIt() throws Exception {
        Account owner = mServer.store().account("share-owner-bduss");
        owner.mkdir("/Trip", null);
        owner.addFile("/Trip/a.jpg", 10, "0123456789abcdef0123456789abcdef", null);
        // The store signs an invite for /Trip; its fid, uk, tt and sign are the values the link
        // would carry.
        ShareDirectoryEndpoints.Invite invite = ShareDirectoryEndpoints.invite(mServer.store(), owner, "/Trip");
        // Signing in after the owner is set up makes the member the app's current account for the
        // accept request.
        Account member = ServiceHost.signIn(mServer, MEMBER, "member");

        Activity accept = start(invite.fid, invite.uk, invite.tt, invite.sign);
        AppHost.findView(accept, "accept_button").performClick();
        // The screen finishes after joining and opening the folder, so serving stops there.
        serveUntil(() -> accept.isFinishing());

        // the folder shared with the member is listed under "/<share>/OWNER_UK" and opened
        String folder = ShareDirectoryContract.Directories.ROOT_PATH + "/" + owner.uid + "/Trip";
        // The path is ROOT_PATH, the owner's uid and the folder name, for example "/s/7/Trip" if
        // ROOT_PATH were "/s" and the uid 7.
        assertEquals(Arrays.asList(folder), ServiceHost.serverPaths(ShareDirectoryContract.Directories.buildRootListUri(MEMBER)));
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(OpenPropertyFileHelperActivity.class.getName(), open.getComponent().getClassName());
        CloudFile opened = open.getParcelableExtra(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath());
        assertEquals(folder, opened.path);

        // the member list it asked for (its answer goes to no receiver: the test reads it): owner, then member
        Intent members = null;
        // If several matching requests were sent, the last one wins.
        for (Intent sent : mCloudP2P) {
            if ("com.baidu.netdisk.ACTION_LIST_SHARE_DIRECTORY_MEMBERS".equals(sent.getAction())) {
                // A copy is taken so a receiver can be added without changing the recorded intent.
                members = new Intent(sent);
            }
        }
        assertNotNull("the screen asked for no member list", members);
        assertEquals(invite.fid, members.getLongExtra("com.baidu.netdisk.extra.FID", -1));
        assertEquals(owner.uid, members.getLongExtra("com.baidu.netdisk.extra.UK", -1));
        ServiceHost.Result answer = new ServiceHost.Result();
        members.putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", answer);
        // The screen's request carried no receiver, so the test attaches one and replays the
        // request directly.
        new CloudP2PIntentHandler(mScheduler).onHandleIntent(members, mApp);
        // Code 1 is the success code here; in the list, role 1 marks the owner and role 0 the
        // member.
        assertEquals(1, answer.await().code);
        JSONArray list = new JSONObject(answer.data.getString(CloudP2PService.RESULT)).getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals(owner.uid, list.getJSONObject(0).getLong("uk"));
        assertEquals(1, list.getJSONObject(0).getInt("role"));
        assertEquals(member.uid, list.getJSONObject(1).getLong("uk"));
        assertEquals(0, list.getJSONObject(1).getInt("role"));

        // its file list asks the service for the folder's files
        final ServiceHost.Result listed = new ServiceHost.Result();
        new ShareDirectoryCaller().getSubDirectory(mApp, folder, false, listed, MEMBER, "0");
        serveUntil(() -> listed.done.getCount() == 0);
        assertEquals(1, listed.code);
        assertEquals(Arrays.asList(folder + "/a.jpg"),
                ServiceHost.serverPaths(ShareDirectoryContract.Directories.buildDirectoryUri(folder, MEMBER)));
    }

    @Test
    public void aForgedInviteIsRefused() throws Exception {
        Account owner = mServer.store().account("share-owner-bduss");
        owner.mkdir("/Trip", null);
        ShareDirectoryEndpoints.Invite invite = ShareDirectoryEndpoints.invite(mServer.store(), owner, "/Trip");
        ServiceHost.signIn(mServer, "share-forged-bduss", "member");

        // tt + 1 changes one signed field and keeps the old signature, so the server's check
        // fails.
        Activity accept = start(invite.fid, invite.uk, invite.tt + 1, invite.sign);
        AppHost.findView(accept, "accept_button").performClick();
        final TextView error = (TextView) AppHost.findView(accept, "error_text");
        // Serving stops once the error view is shown.
        serveUntil(() -> error.isShown());

        assertEquals(accept.getString(R.string.accept_error_link_invalid), error.getText().toString());
        // Nothing was joined, so the forged account's share root list is empty.
        assertEquals(0, ServiceHost.serverPaths(ShareDirectoryContract.Directories.buildRootListUri("share-forged-bduss")).size());
    }

    /** The answer to a request of the friends and groups service, served until it comes. */
    private JSONArray members(ServiceHost.Result answer) throws Exception {
        serveUntil(() -> answer.done.getCount() == 0);
        assertEquals(1, answer.code);
        return new JSONObject(answer.data.getString(CloudP2PService.RESULT)).getJSONArray("list");
    }

    @Test
    public void theOwnerNamesAMembersRelation() throws Exception {
        Account owner = mServer.store().account("share-owner-bduss");
        owner.mkdir("/Baby", null);
        ShareDirectoryEndpoints.Invite invite = ShareDirectoryEndpoints.invite(mServer.store(), owner, "/Baby");
        Account member = ServiceHost.signIn(mServer, MEMBER, "member");
        ServiceHost.Result joined = new ServiceHost.Result();
        // Accepts through the caller directly, without the screen, using the inviter uk from the
        // invite.
        new ShareDirectoryCaller().acceptShareDirectory(mApp, invite.fid, invite.uk, invite.invitorUk, invite.tt,
                invite.sign, null, joined, MEMBER, "0");
        serveUntil(() -> joined.done.getCount() == 0);
        assertEquals(1, joined.code);

        // a member may not name the owner's relation; the owner names the member's
        ServiceHost.Result refused = new ServiceHost.Result();
        // The last sign-in was the member's, so asking to name the owner's own relation is refused
        // with code 2.
        CloudP2PGroupService.modifyRelation(mApp, owner.uid, invite.fid, owner.uid, "dad", refused);
        serveUntil(() -> refused.done.getCount() == 0);
        assertEquals(2, refused.code);
        // Switches the app's account to the owner before the member's relation is named.
        ServiceHost.signIn(mServer, "share-owner-bduss", "owner");
        ServiceHost.Result named = new ServiceHost.Result();
        CloudP2PGroupService.modifyRelation(mApp, owner.uid, invite.fid, member.uid, "mum", named);
        serveUntil(() -> named.done.getCount() == 0);
        assertEquals(1, named.code);

        ServiceHost.Result got = new ServiceHost.Result();
        // Asks only for the member's entry, so one row comes back.
        CloudP2PGroupService.getShareDirectoryMembers(mApp, invite.fid, owner.uid, new long[]{member.uid}, got);
        JSONArray list = members(got);
        assertEquals(1, list.length());
        assertEquals(member.uid, list.getJSONObject(0).getLong("uk"));
        assertEquals("mum", list.getJSONObject(0).getString("relation"));

        // a diff without a cursor has everyone: the owner, then the member with the relation
        ServiceHost.Result diff = new ServiceHost.Result();
        // Replays the last request sent to the friends and groups service, which is the member
        // query above, as a diff action with a new receiver.
        new CloudP2PIntentHandler(mScheduler).onHandleIntent(new Intent(mCloudP2P.get(mCloudP2P.size() - 1))
                .setAction("com.baidu.netdisk.ACTION_DIFF_SHARE_DIRECTORY_MEMBERS")
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", diff), mApp);
        list = members(diff);
        assertEquals(2, list.length());
        // Row 1 is the member, after the owner, and keeps the relation just set.
        assertEquals("mum", list.getJSONObject(1).getString("relation"));
    }
}
