package com.baidu.netdisk.cloudp2p.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The conversation rows the local chat writes leave. The chat list opens a row with msg_type 1 or
 * 3 as a group and deletes conversation_type 1 rows as groups; the group search page puts its
 * "already in the group" tip into a group through insertPeopleMessageWithType, so that body writes
 * the group tables and the group-named one the one-to-one tables. The later refresh of a row's
 * last message finds the row by the same type.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudP2PProviderHelperTest {

    private static final String BDUSS = "bduss-a";

    private Context context;

    private ContentResolver resolver;

    private CloudP2PProviderHelper helper;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.CONTENT_AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        helper = new CloudP2PProviderHelper(BDUSS);
    }

    /** conversation_type and msg_type of the conversation row of id. */
    private int[] types(long id) {
        Cursor cursor = resolver.query(CloudP2PContract.ConversationContract.buildConversationsUri(BDUSS),
                new String[] {"conversation_type", "msg_type"}, "group_id_conversation_uk=?",
                new String[] {String.valueOf(id)}, null);
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            return new int[] {cursor.getInt(0), cursor.getInt(1)};
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aTipPutIntoAGroupListsTheGroupAsAGroup() {
        // as the group search page does when the user is already in the group
        helper.insertPeopleMessageWithType(resolver, 77L, "already in", null, 0, "", "", 3, false);

        int[] row = types(77L);
        assertEquals(1, row[0]);
        assertEquals(1, row[1]);
        // the group's own messages hold it: refreshing the group's last message finds that row
        assertEquals(1, helper.refreshConversationLastMessage(context,
                CloudP2PContract.ConversationUriBuilder.buildUri(77L, BDUSS)));
    }

    @Test
    public void aFriendsMessageListsAsAOneToOneChat() {
        helper.insertGroupMessage(resolver, 42L, "bob", "", "hi", null, 5L, "me", "", 2);

        int[] row = types(42L);
        assertEquals(0, row[0]);
        assertEquals(0, row[1]);
        Uri people = CloudP2PContract.ConversationMessagesContract.buildUri(42L, BDUSS);
        assertEquals(1, helper.refreshConversationLastMessage(context, people));
    }
}
