/*
 * Runs the friends, groups and chat jobs directly for two accounts, alice and bob, taken from a
 * CloudServer's store, with the CloudP2P provider registered for the rows the jobs write. Each job
 * is made through a JobMaker and executed synchronously by run, which hands it a Result receiver.
 * Its code and bundle are read as soon as performExecute returns. setUp clears the saved accounts
 * and has each account pull its message list once. The tests then check both the server's answers
 * and the provider rows under each account's bduss.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProvider;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The friends, groups and chats jobs of two accounts against the stand-in server: what one account
 * sends or asks for reaches the other, and each job leaves the rows the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudP2PJobsTest {

    private CloudServer server;

    private Context context;

    private User alice;

    private User bob;

    /** An account of the server, as the app holds it. */
    static final class User {
        final String bduss;
        final long uk;

        User(Account account) {
            this.bduss = account.bduss;
            this.uk = account.uid;
        }

        String uid() {
            return String.valueOf(uk);
        }
    }

    /** What a job sent its receiver. */
    static final class Result extends ResultReceiver {
        int code;
        Bundle data;

        Result() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }

        /**
         * Returns 0 when the job sent no bundle. Bundle.getInt also gives 0 when the error key is
         * absent, so 0 covers both cases.
         */
        int errno() {
            return data == null ? 0 : data.getInt("com.baidu.netdisk.ERROR");
        }
    }

    /**
     * Lets each test pick the job class while run supplies the shared arguments.
     */
    interface JobMaker {
        CloudP2PJob make(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid);
    }

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = CloudServer.start().redirectApp();
        // the account store outlives each test's application: nobody is signed in at first
        AccountUtils.getInstance().clear();
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.CONTENT_AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        // Both accounts are looked up in the server's store by bduss, so the uks used as peer ids
        // below are the server's own uids.
        alice = new User(server.store().account("bduss-alice"));
        bob = new User(server.store().account("bduss-bob"));
        // each account makes a first call, after which the service knows the user
        assertEquals(1, pull(alice).code);
        assertEquals(1, pull(bob).code);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signIn(User user) {
        AuthBean auth = new AuthBean();
        auth.bduss = user.bduss;
        auth.bduid = user.uid();
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    /**
     * Executes the job on the calling thread and returns its receiver, already filled.
     */
    private Result run(User user, Intent intent, JobMaker maker) {
        Result result = new Result();
        maker.make(context, intent, result, user.bduss, user.uid()).performExecute();
        return result;
    }

    private Result pull(User user) {
        return run(user, new Intent(), new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new GetAllListMsgJob(c, i, r, bduss, uid);
            }
        });
    }

    /**
     * The target goes in as a single-entry string list. The group flag picks send type 4,
     * otherwise 3, and the same SendMsgShareJob handles both.
     */
    private Result send(User from, long to, boolean group, String text) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(to));
        Intent intent = new Intent().putExtra(CloudP2PService.EXTRA_TYPE_SEND, group ? 4 : 3)
                .putStringArrayListExtra(CloudP2PService.EXTRA_TO_IDS, ids)
                .putExtra(CloudP2PService.EXTRA_MSG, text);
        return run(from, intent, new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new SendMsgShareJob(c, i, r, bduss, uid);
            }
        });
    }

    /**
     * A null message becomes a null EXTRA_INFO extra, which the verification test uses to follow
     * without a message.
     */
    private Result follow(User from, long uk, String message) {
        Intent intent = new Intent().putExtra(CloudP2PService.EXTRA_UK, uk)
                .putExtra(CloudP2PService.EXTRA_INFO, message);
        return run(from, intent, new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new AddFollowJob(c, i, r, bduss, uid);
            }
        });
    }

    /**
     * Collects the column as strings in cursor order; an empty args array becomes null selection
     * arguments.
     */
    private ArrayList<String> column(Uri uri, String column, String selection, String... args) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[] {column}, selection, args.length == 0 ? null : args, null);
        ArrayList<String> values = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    @Test
    public void aMessageReachesTheOtherAccountOnce() {
        assertEquals(1, send(alice, bob.uk, false, "hello bob").code);

        // The first pull after the send reports 1 in RESULT. The repeat pull below reports 0 and
        // the messages table still has one row, so a second pull neither reports nor stores the
        // message again.
        Result pulled = pull(bob);
        assertEquals(1, pulled.code);
        assertEquals(1L, pulled.data.getLong(CloudP2PService.RESULT));
        // bob's chat list has alice, with her message as the newest one
        assertEquals(1, column(CloudP2PContract.ConversationContract.buildConversationsUri(bob.bduss),
                "msg_content", "group_id_conversation_uk=? AND conversation_type=0", alice.uid()).size());
        assertTrue(column(CloudP2PContract.ChatMessagesContract.buildMessagesUri(alice.uk, bob.bduss),
                "msg_content", null).contains("hello bob"));

        // pulled once: nothing new the next time, and still one row
        assertEquals(0L, pull(bob).data.getLong(CloudP2PService.RESULT));
        assertEquals(1, column(CloudP2PContract.ChatMessagesContract.buildMessagesUri(alice.uk, bob.bduss),
                "msg_id", null).size());
        // alice's own store knows nothing of bob's
        assertEquals(0, column(CloudP2PContract.ChatMessagesContract.buildMessagesUri(alice.uk, alice.bduss),
                "msg_id", null).size());
    }

    @Test
    public void aUserWhoAsksForAMessageIsFollowedAfterAccepting() {
        // bob wants a message from who adds him
        Intent verify = new Intent().putExtra(CloudP2PService.EXTRA_INFO, 1);
        // EXTRA_INFO 1 turns on bob's new-friend verification, and the follow calls below depend
        // on it.
        assertEquals(1, run(bob, verify, new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new SetNewFriendVerificationJob(c, i, r, bduss, uid);
            }
        }).code);

        // Without a message the follow is refused with result code 2, and the bundle carries error
        // number 2163.
        Result bare = follow(alice, bob.uk, null);
        assertEquals(2, bare.code);
        assertEquals(2163, bare.errno());

        // With a message the same follow succeeds, and the request then waits for bob.
        assertEquals(1, follow(alice, bob.uk, "I am alice").code);

        // bob sees the request with its message
        assertEquals(1, run(bob, new Intent(), new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new ListNewFollowMsgJob(c, i, r, bduss, uid);
            }
        }).code);
        // bob's new-friend rows, written by ListNewFollowMsgJob, hold alice's message and the
        // msg_id that the accept job needs.
        Uri requests = CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(bob.bduss);
        assertEquals("I am alice", column(requests, "msg_content", "uk=?", alice.uid()).get(0));
        String msgId = column(requests, "msg_id", "uk=?", alice.uid()).get(0);

        // accepting is done by the signed-in account
        signIn(bob);
        Result accepted = new Result();
        // Accepts with "1" for alice's uk and the request's msg_id, after which the request row's
        // newfriend_status reads "1".
        new AcceptRejectFriendJob(context, accepted, bob.bduss, bob.uid(), alice.uk, "1", msgId).performExecute();
        assertEquals(1, accepted.code);
        assertEquals("1", column(requests, "newfriend_status", "uk=?", alice.uid()).get(0));

        // now alice's follow list has bob
        assertEquals(1, run(alice, new Intent(), new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new GetFollowListJob(c, i, r, bduss, uid);
            }
        }).code);
        // After GetFollowListJob runs, alice's follow list holds bob with is_friend above 0.
        assertEquals(1, column(CloudP2PContract.FollowListContract.buildFollowListUri(alice.bduss), "uk",
                "uk=? AND is_friend>0", bob.uid()).size());
    }

    @Test
    public void aGroupAndItsMessagesReachTheMembers() {
        // alice creates the group with bob's uk as the only other member, and the job returns the
        // new gid and the group name in its bundle.
        Intent create = new Intent().putExtra(CloudP2PService.EXTRA_UKS, new long[] {bob.uk})
                .putExtra(CloudP2PService.EXTRA_NAME, "weekend trip");
        Result created = run(alice, create, new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new CreateGroupJob(c, i, r, bduss, uid);
            }
        });
        assertEquals(1, created.code);
        long gid = created.data.getLong(CloudP2PService.EXTRA_GID);
        assertTrue(gid > 0);
        assertEquals("weekend trip", created.data.getString(CloudP2PService.EXTRA_NAME));
        // the creator's chat list has the group at once
        assertEquals(1, column(CloudP2PContract.ConversationContract.buildConversationsUri(alice.bduss),
                "conversation_name", "group_id_conversation_uk=? AND conversation_type=1", String.valueOf(gid)).size());

        // A group send uses type 4 with the gid as its target. bob's pull then adds the group
        // conversation with type 1, and the text appears under ConversationContract2's messages
        // uri.
        assertEquals(1, send(alice, gid, true, "who brings the tent?").code);
        assertEquals(1, pull(bob).code);
        assertEquals(1, column(CloudP2PContract.ConversationContract.buildConversationsUri(bob.bduss),
                "group_id_conversation_uk", "group_id_conversation_uk=? AND conversation_type=1",
                String.valueOf(gid)).size());
        assertTrue(column(CloudP2PContract.ConversationContract2.buildMessagesUri(gid, bob.bduss),
                "msg_content", null).contains("who brings the tent?"));
    }

    @Test
    public void searchingTooOftenAsksForACaptcha() {
        // The search key is "user" followed by bob's uk, and the first search returns him as its
        // first user.
        Intent search = new Intent().putExtra(CloudP2PService.EXTRA_KEY, "user" + bob.uk);
        JobMaker searchJob = new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new SearchUserJob(c, i, r, bduss, uid);
            }
        };
        Result first = run(alice, search, searchJob);
        assertEquals(1, first.code);
        SearchUserResponse found = first.data.getParcelable(CloudP2PService.RESULT);
        assertNotNull(found);
        assertEquals(bob.uk, found.mUserInfo.get(0).mUK);

        Result asked = null;
        // Searches up to 10 more times until a response asks for a verification code; a result
        // whose RESULT parcel is null is skipped rather than failing.
        for (int i = 0; i < 10; i++) {
            Result result = run(alice, search, searchJob);
            SearchUserResponse response = result.data.getParcelable(CloudP2PService.RESULT);
            if (response != null && response.needVcode()) {
                asked = result;
                break;
            }
        }
        assertNotNull("no captcha asked", asked);

        // The captcha job returns the code id in EXTRA_VCODE together with a non-null EXTRA_INFO.
        Result captcha = run(alice, new Intent(), new JobMaker() {
            @Override
            public CloudP2PJob make(Context c, Intent i, ResultReceiver r, String bduss, String uid) {
                return new GetCaptchaJob(c, i, r, bduss, uid);
            }
        });
        assertEquals(1, captcha.code);
        String vcode = captcha.data.getString(CloudP2PService.EXTRA_VCODE);
        assertNotNull(vcode);
        assertNotNull(captcha.data.getString(CloudP2PService.EXTRA_INFO));

        // a wrong answer is asked again, saying the code was wrong
        Intent wrong = new Intent(search).putExtra(CloudP2PService.EXTRA_VCODE, vcode)
                .putExtra(CloudP2PService.EXTRA_CAPTCHA, "not-the-answer");
        // The copied search intent keeps the key and adds the code id with a wrong answer. The
        // response still needs a code, and its mErrNoCaptcha is -20.
        Result refused = run(alice, wrong, searchJob);
        SearchUserResponse again = refused.data.getParcelable(CloudP2PService.RESULT);
        assertTrue(again.needVcode());
        assertEquals(-20, again.mErrNoCaptcha);
    }
}
