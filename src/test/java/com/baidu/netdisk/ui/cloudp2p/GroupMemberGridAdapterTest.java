/*
 * Checks how the member grid adapter maps grid positions onto a merged cursor of member rows
 * followed by one row per action cell. The helpers build members with uk values counting up from
 * 1000, then append one-row cursors for the actions. Each test sets the role and maximum count
 * before giving the adapter its cursor. It then checks the count, which positions are action
 * cells, and which cursor row an action cell reads.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member grid of a group's page: the first members, then the action cells ("add", and for
 * the owner "remove"), at most the maximum count.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberGridAdapterTest {

    /**
     * Row i gets _id i+1 and uk 1000+i, and only row 0 has role 1. So a member shown at position p
     * has uk 1000+p.
     */
    private static MatrixCursor members(int count) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "uk", "name", "uname", "avatar_url", "role"});
        for (int i = 0; i < count; i++) {
            cursor.addRow(new Object[] {i + 1, 1000 + i, "m" + i, "user" + i, null, i == 0 ? 1 : 0});
        }
        return cursor;
    }

    /** The members, then copies of the first row for the action cells, as the page builds it. */
    private static Cursor withActions(int members, int actions) {
        // One slot holds the members and one slot each action. Each action part is a one-member
        // cursor, so its row repeats row 0's values (uk 1000).
        Cursor[] parts = new Cursor[actions + 1];
        parts[0] = members(members);
        for (int i = 1; i <= actions; i++) {
            parts[i] = members(1);
        }
        return new MergeCursor(parts);
    }

    private static long uk(GroupMemberGridAdapter adapter, int position) {
        // getItem hands back the cursor moved to the position's row, so uk is read from that row.
        Cursor cursor = (Cursor) adapter.getItem(position);
        return cursor.getLong(cursor.getColumnIndex("uk"));
    }

    @Test
    public void aFullGridKeepsTheActionCellsLast() {
        GroupMemberGridAdapter adapter = new GroupMemberGridAdapter(RuntimeEnvironment.getApplication());
        adapter.setRole(CloudP2PContract.GroupMemberContract.ROLE_OWNER);
        adapter.setMaxShowCount(5);
        // With 10 members, 2 actions and a maximum of 5, the grid shows 3 members (uk 1000 to
        // 1002) and then the 2 action cells. The action cells map past the 10 member rows to
        // cursor rows 10 and 11.
        adapter.changeCursor(withActions(10, 2));

        assertEquals(5, adapter.getCount());
        assertEquals(1000L, uk(adapter, 0));
        assertEquals(1002L, uk(adapter, 2));
        assertFalse(adapter.isAction(2));
        assertTrue(adapter.isAction(3));
        assertTrue(adapter.isAction(4));
        // the action cells are the last two rows of the cursor
        assertEquals(10, adapter.rowOf(3));
        assertEquals(11, adapter.rowOf(4));
    }

    @Test
    public void aSmallGroupShowsEveryMemberAndOneActionForAMember() {
        GroupMemberGridAdapter adapter = new GroupMemberGridAdapter(RuntimeEnvironment.getApplication());
        adapter.setRole(CloudP2PContract.GroupMemberContract.ROLE_MEMBER);
        adapter.setMaxShowCount(20);
        // With 3 members and 1 action under a maximum of 20, all 4 cells fit. The action sits at
        // position 3, right after the last member.
        adapter.changeCursor(withActions(3, 1));

        assertEquals(4, adapter.getCount());
        assertFalse(adapter.isAction(2));
        assertTrue(adapter.isAction(3));
        assertEquals(1002L, uk(adapter, 2));
    }

    @Test
    public void changingTheCursorClosesTheOldOne() {
        GroupMemberGridAdapter adapter = new GroupMemberGridAdapter(RuntimeEnvironment.getApplication());
        Cursor first = withActions(2, 1);
        adapter.changeCursor(first);
        // Replacing the cursor closes the old one. The count then comes from the new cursor: 3
        // members plus 1 action is 4.
        adapter.changeCursor(withActions(3, 1));
        assertTrue(first.isClosed());
        assertEquals(4, adapter.getCount());
    }
}
