/*
 * Exercises CloudP2PProvider through a ContentResolver. The cases are replacement by natural key,
 * per-account separation by the bduss in the uri, dropping of unknown columns and drafts joined
 * into the conversation list. The count and text helpers run plain queries and close their
 * cursors. HeldBatchProvider parks a batch insert inside its transaction so the last test can
 * start an update while the batch holds the database, release the batch, and check that both
 * threads finish.
 */
package com.baidu.netdisk.cloudp2p.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The friends/groups store: one database per account, rows kept by their natural keys, the
 * conversation list joined with drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudP2PProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.CONTENT_AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds the values the tests insert: the id and conversation_type are the pair the store keys
     * on, and ctime is fixed at 100 for every row.
     */
    private static ContentValues conversation(long id, int type, String name, String content) {
        ContentValues values = new ContentValues();
        values.put("group_id_conversation_uk", id);
        values.put("conversation_type", type);
        values.put("conversation_name", name);
        values.put("msg_content", content);
        values.put("ctime", 100L);
        return values;
    }

    private int count(Uri uri, String selection, String... args) {
        // An empty args array is passed on as null, so a query without a selection gets no
        // selection arguments.
        Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private String text(Uri uri, String column, String selection, String... args) {
        Cursor cursor = resolver.query(uri, new String[] {column}, selection, args, null);
        try {
            // Fails with the selection in its message when no row matches, instead of letting
            // getString run on an empty cursor.
            assertTrue("no row for " + selection, cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aConversationIsKeptOnceByItsPeerAndType() {
        Uri uri = CloudP2PContract.ConversationContract.buildConversationsUri("bduss-a");
        resolver.insert(uri, conversation(42L, 0, "bob", "hi"));
        resolver.insert(uri, conversation(42L, 0, "bob", "how are you"));
        // the same id as a group is another conversation
        resolver.insert(uri, conversation(42L, 1, "club", "welcome"));

        // Three inserts leave two rows. The second insert replaces the first because it has the
        // same id 42 and type 0, while id 42 with type 1 is a separate key.
        assertEquals(2, count(uri, null));
        assertEquals("how are you", text(uri, "msg_content", "group_id_conversation_uk=? AND conversation_type=?",
                "42", "0"));
        assertEquals("welcome", text(uri, "msg_content", "group_id_conversation_uk=? AND conversation_type=?",
                "42", "1"));
    }

    @Test
    public void eachAccountHasItsOwnStore() {
        resolver.insert(CloudP2PContract.ConversationContract.buildConversationsUri("bduss-a"),
                conversation(7L, 0, "carol", "a's chat"));

        assertEquals(1, count(CloudP2PContract.ConversationContract.buildConversationsUri("bduss-a"), null));
        // The bduss in the uri picks the store, so the row written under bduss-a is absent under
        // bduss-b.
        assertEquals(0, count(CloudP2PContract.ConversationContract.buildConversationsUri("bduss-b"), null));
    }

    @Test
    public void messagesOfAPeerAreKeptOnceByTheirId() {
        Uri messages = CloudP2PContract.ChatMessagesContract.buildMessagesUri(42L, "bduss-a");
        ContentValues values = new ContentValues();
        values.put("msg_id", 9001L);
        values.put("uk", 42L);
        values.put("msg_content", "first");
        values.put("ctime", 1L);
        resolver.insert(messages, values);
        // The second insert repeats msg_id 9001, so it overwrites that row's content instead of
        // adding a row.
        values.put("msg_content", "first, edited");
        resolver.insert(messages, values);
        // a column the table does not have is dropped, not an error
        values.put("msg_id", 9002L);
        values.put("no_such_column", "x");
        resolver.insert(messages, values);

        // Two rows remain: 9001 once, and 9002, whose insert still carried the edited content from
        // the reused values.
        assertEquals(2, count(messages, null));
        assertEquals("first, edited", text(messages, "msg_content", "msg_id=?", "9001"));
        // another peer's messages are apart
        assertEquals(0, count(CloudP2PContract.ChatMessagesContract.buildMessagesUri(43L, "bduss-a"), null));
    }

    @Test
    public void aDraftShowsInItsConversation() {
        String bduss = "bduss-a";
        resolver.insert(CloudP2PContract.ConversationContract.buildConversationsUri(bduss),
                conversation(42L, 0, "bob", "hi"));
        ContentValues draft = new ContentValues();
        draft.put("draft_content", "unsent words");
        draft.put("draft_ctime", 200L);
        draft.put("draft_conversation_type", 0);
        // The draft uri is keyed by account and by peer id 42, and the conversation query then
        // returns draft_content alongside that conversation's row.
        resolver.insert(CloudP2PContract.ConversationContract.buildDraftUri(bduss, 42L), draft);

        assertEquals("unsent words", text(CloudP2PContract.ConversationContract.buildConversationsUri(bduss),
                "draft_content", "group_id_conversation_uk=?", "42"));
    }

    /** The store whose batch stops in its transaction, before its first insert, until it is let go. */
    public static class HeldBatchProvider extends CloudP2PProvider {

        /**
         * Counted down once the batch's insert is entered, so the test knows the batch is parked.
         */
        final CountDownLatch held = new CountDownLatch(1);

        /**
         * Counted down by the test to let the parked insert continue.
         */
        final CountDownLatch letGo = new CountDownLatch(1);

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            held.countDown();
            try {
                letGo.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on into the real insert, so an
                // interrupted wait still writes the row.
                Thread.currentThread().interrupt();
            }
            return super.insert(uri, values);
        }
    }

    private static Thread startJob(Runnable job) {
        Thread thread = new Thread(job);
        // Daemon threads do not keep the JVM running if a job never returns.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void anUpdateAndABatchRunningAtOnceBothEnd() throws Exception {
        // Registering this subclass under the same authority makes the resolver's calls reach this
        // instance, whose latches the test drives.
        HeldBatchProvider provider = Robolectric.setupContentProvider(HeldBatchProvider.class,
                CloudP2PContract.CONTENT_AUTHORITY);
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(CloudP2PContract.ChatMessagesContract.buildMessagesUri(42L,
                "bduss-a")).withValue("msg_id", 9001L).withValue("uk", 42L).withValue("msg_content", "hi").build());
        Thread batchJob = startJob(new Runnable() {
            @Override
            public void run() {
                try {
                    resolver.applyBatch(CloudP2PContract.CONTENT_AUTHORITY, batch);
                } catch (Exception e) {
                    // Wraps the checked batch exceptions because run cannot throw them. The thread
                    // then ends, and the join below still returns.
                    throw new IllegalStateException(e);
                }
            }
        });
        // Gives the batch up to 10 seconds to reach its held insert; only after that is the update
        // started.
        assertTrue(provider.held.await(10, TimeUnit.SECONDS));
        final ContentValues remark = new ContentValues();
        remark.put("remark", "bob");
        Thread updateJob = startJob(new Runnable() {
            @Override
            public void run() {
                resolver.update(CloudP2PContract.ConversationMessagesContract.buildContactsUri("bduss-a"), remark,
                        "uk=?", new String[] {"42"});
            }
        });
        // the update waits for the database connection that the batch's transaction holds
        for (int i = 0; i < 1000 && LockSupport.getBlocker(updateJob) == null; i++) {
            Thread.sleep(10);
        }
        // The update thread must be parked on a blocker before the batch is released, or the test
        // would not show the two running at once. getBlocker stays null while the thread runs or
        // sleeps.
        assertNotNull(LockSupport.getBlocker(updateJob));
        // Releasing the batch lets its insert and transaction complete, after which the waiting
        // update can proceed.
        provider.letGo.countDown();

        // Each join waits up to 10 seconds, and the isAlive checks then tell a hang from a finish.
        batchJob.join(10000);
        updateJob.join(10000);
        assertFalse("the batch never ended", batchJob.isAlive());
        assertFalse("the update never ended", updateJob.isAlive());
        // The batch's single insert landed exactly once.
        assertEquals(1, count(CloudP2PContract.ChatMessagesContract.buildMessagesUri(42L, "bduss-a"), null));
    }
}
