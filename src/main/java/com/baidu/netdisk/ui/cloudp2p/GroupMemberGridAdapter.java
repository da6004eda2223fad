package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * The members of a group on its detail page, as a grid of avatars and names.
 *
 * <p>The cursor holds the member rows followed by one row per action cell (copies of a member row):
 * two for the owner ("add", then "remove") and one for a member ("add"). With a maximum count, at
 * most that many cells are shown: the first members, then the action cells. In choose mode (the
 * owner removing members) each member but the owner carries a remove mark.
 */
public class GroupMemberGridAdapter extends BaseAdapter {

    private final Context mContext;

    private Cursor mCursor;

    private int mRole = CloudP2PContract.GroupMemberContract.ROLE_MEMBER;

    private int mMaxShowCount;

    private boolean mChooseMode;

    public GroupMemberGridAdapter(Context context) {
        mContext = context;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Shows this cursor and closes the one shown before.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = mCursor;
        mCursor = cursor;
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
        notifyDataSetChanged();
    }

    public void setRole(int role) {
        mRole = role;
        notifyDataSetChanged();
    }

    public int getRole() {
        return mRole;
    }

    /**
     * At most this many cells, action cells included; 0 or less shows all.
     */
    public void setMaxShowCount(int count) {
        mMaxShowCount = count;
    }

    public int getMaxShowCount() {
        return mMaxShowCount;
    }

    public void setChooseMode(boolean chooseMode) {
        mChooseMode = chooseMode;
    }

    public boolean isChooseMode() {
        return mChooseMode;
    }

    /** The action cells at the end of the cursor. */
    int actionCount() {
        return mRole == CloudP2PContract.GroupMemberContract.ROLE_OWNER ? 2 : 1;
    }

    private int rows() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public int getCount() {
        int rows = rows();
        if (mMaxShowCount > 0 && rows > mMaxShowCount) {
            return mMaxShowCount;
        }
        return rows;
    }

    /**
     * The cursor row of a cell: members from the start, action cells from the end.
     */
    int rowOf(int position) {
        int count = getCount();
        int actions = Math.min(actionCount(), rows());
        if (position >= count - actions) {
            return rows() - (count - position);
        }
        return position;
    }

    boolean isAction(int position) {
        return position >= getCount() - Math.min(actionCount(), rows());
    }

    @Override
    public Object getItem(int position) {
        if (mCursor == null || !mCursor.moveToPosition(rowOf(position))) {
            return null;
        }
        return mCursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_grid, parent, false);
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.member_avatar);
        TextView name = (TextView) view.findViewById(R.id.member_name);
        View remove = view.findViewById(R.id.member_remove);
        remove.setVisibility(View.GONE);
        if (isAction(position)) {
            boolean add = position == getCount() - actionCount();
            avatar.setImageResource(add ? R.drawable.cloudp2p_group_member_add : R.drawable.cloudp2p_group_member_remove);
            name.setText("");
            return view;
        }
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return view;
        }
        String card = string(cursor, "name");
        name.setText(TextUtils.isEmpty(card) ? string(cursor, "uname") : card);
        ImageLoader.getInstance().displayImage(string(cursor, "avatar_url"), R.drawable.cloudp2p_default_avatar,
                avatar, true);
        int roleColumn = cursor.getColumnIndex("role");
        boolean owner = roleColumn >= 0 && cursor.getInt(roleColumn) == CloudP2PContract.GroupMemberContract.ROLE_OWNER;
        if (mChooseMode && !owner) {
            remove.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
