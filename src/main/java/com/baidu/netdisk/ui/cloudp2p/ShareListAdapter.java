/*
 * Binds conversation-list cursor rows, choosing each row's behaviour from its `msg_type`. Types 5,
 * 8, 12, 21, 22 and 23 count as guide rows: they get no send button or check box and cannot be
 * checked in multi-choice mode. Types 1 and 3 count as groups, which read the group unread column
 * and use the group placeholder. Rows of type 5 and 12 show the counts pushed in through the
 * update methods instead of a cursor column. Each bind reads the ListView's choice mode and
 * checked states, so after changing the mode the rows change only when they are rebound.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;

/**
 * The rows of the conversation list: chats with users and groups, and the guide rows (recommend,
 * new follows, share guide, add friend, nickname, labels). Each chat row has a button to send
 * files to it; in multi-select mode each row shows a check box instead.
 */
public class ShareListAdapter extends CursorAdapter {

    /**
     * The list is kept so the adapter can read its choice mode, checked positions and header
     * count.
     */
    private final ListView mListView;

    private ShareListActivity.ShareFilePicker mFilePicker;

    private ShareListActivity.EmptyHolder mEmptyHolder;

    /**
     * Shown as the unread badge of the type 5 row.
     */
    private int mRecommendCount;

    /**
     * Shown as the unread badge of the type 12 row.
     */
    private int mNewFollowCount;

    public ShareListAdapter(Context context, ListView listView) {
        super(context, null, 0);
        mListView = listView;
    }

    void setFilePicker(ShareListActivity.ShareFilePicker picker) {
        mFilePicker = picker;
    }

    void setEmptyHolder(ShareListActivity.EmptyHolder holder) {
        mEmptyHolder = holder;
    }

    /**
     * `notifyDataSetChanged` rebinds the visible rows, so the badge updates without a new cursor.
     */
    public void updateRecommendCount(int count) {
        mRecommendCount = count;
        notifyDataSetChanged();
    }

    public void updateNewFollowCount(int count) {
        mNewFollowCount = count;
        notifyDataSetChanged();
    }

    @Override
    public Cursor getItem(int position) {
        // `CursorAdapter` returns its one shared cursor moved to the position, or null when it has
        // no cursor. Read the values before asking for another position.
        return (Cursor) super.getItem(position);
    }

    /**
     * Only chats can be selected (for deletion); guide rows can't.
     */
    @Override
    public boolean isEnabled(int position) {
        // Outside multi-choice mode every row is enabled, guide rows included, so they stay
        // clickable.
        if (mListView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
            return true;
        }
        Cursor cursor = getItem(position);
        // With no cursor the row is disabled.
        return cursor != null && !isGuide(cursor.getInt(cursor.getColumnIndex("msg_type")));
    }

    /**
     * These `msg_type` values drive the guide rules in `isEnabled` and `bindView`.
     */
    private static boolean isGuide(int type) {
        return type == 5 || type == 8 || type == 12 || type == 21 || type == 22 || type == 23;
    }

    /**
     * These `msg_type` values pick the group unread column and the group placeholder.
     */
    private static boolean isGroup(int type) {
        return type == 1 || type == 3;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cloudp2p_share_list_item, parent, false);
        // The holder is stored as the tag so `bindView` finds its child views without searching
        // each time.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // During a bind the cursor's position equals the adapter position. It is captured here for
        // the send button's listener.
        final int position = cursor.getPosition();
        int type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        String name = cursor.getString(cursor.getColumnIndex("conversation_name"));
        // An empty `conversation_name` falls back to the `name` column.
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        holder.name.setText(name);

        String content = cursor.getString(cursor.getColumnIndex("msg_content"));
        String draft = cursor.getString(cursor.getColumnIndex("draft_content"));
        // A draft takes priority: draft "hi" shows with the draft prefix whatever the send state.
        // Otherwise the sending prefix is added only for non-guide rows with `send_state` 0,
        // non-empty content and a type other than 18.
        if (!TextUtils.isEmpty(draft)) {
            content = context.getString(R.string.cloudp2p_draft_prefix, draft);
        } else if (!isGuide(type) && cursor.getInt(cursor.getColumnIndex("send_state")) == 0
                && !TextUtils.isEmpty(content) && type != 18) {
            content = context.getString(R.string.cloudp2p_sending_prefix, content);
        }
        holder.content.setText(content);

        long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
        // `ctime` must be in milliseconds. A value of 0 or less shows nothing; otherwise the text
        // is relative at minute resolution, such as "5 minutes ago".
        holder.time.setText(ctime > 0 ? DateUtils.getRelativeTimeSpanString(ctime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS) : "");

        // Type 5 and type 12 take the pushed counts. Group types read
        // `group_message_unread_count`, and every other type reads `people_message_unread_count`.
        int unread;
        if (type == 5) {
            unread = mRecommendCount;
        } else if (type == 12) {
            unread = mNewFollowCount;
        } else if (isGroup(type)) {
            unread = cursor.getInt(cursor.getColumnIndex("group_message_unread_count"));
        } else {
            unread = cursor.getInt(cursor.getColumnIndex("people_message_unread_count"));
        }
        boolean muted = cursor.getInt(cursor.getColumnIndex("is_ignore_notify")) == 1;
        // A muted conversation still shows the badge, but with no number. A count above
        // `UNREAD_MESSAGE_MAX_DISPLAY_NUM` shows that maximum followed by "+".
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(muted ? "" : unread > ShareListActivity.UNREAD_MESSAGE_MAX_DISPLAY_NUM
                    ? ShareListActivity.UNREAD_MESSAGE_MAX_DISPLAY_NUM + "+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        String avatar = cursor.getString(cursor.getColumnIndex("avatar_url"));
        // The placeholder is the group avatar for group types, the guide avatar for guide types
        // and the default avatar otherwise. It shows alone when the URL is empty, or while the
        // image loads.
        int placeholder = isGroup(type) ? R.drawable.cloudp2p_default_group_avatar
                : isGuide(type) ? R.drawable.cloudp2p_guide_avatar : R.drawable.cloudp2p_default_avatar;
        if (TextUtils.isEmpty(avatar)) {
            holder.avatar.setImageResource(placeholder);
        } else {
            ImageLoader.getInstance().displayImage(avatar, placeholder, holder.avatar, true);
        }

        boolean multiple = mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
        // Check boxes appear only in multi-choice mode, and never on guide rows.
        holder.check.setVisibility(multiple && !isGuide(type) ? View.VISIBLE : View.GONE);
        // ListView positions count header views but cursor positions do not. With one header,
        // cursor row 0 is list position 1.
        holder.check.setChecked(multiple && mListView.isItemChecked(position + mListView.getHeaderViewsCount()));
        // The send button is hidden in multi-choice mode, on guide rows and on type 18 rows.
        holder.send.setVisibility(!multiple && !isGuide(type) && type != 18 ? View.VISIBLE : View.GONE);
        // Views are recycled, so the listener is replaced on each bind to carry this row's
        // position. With no picker set, a click does nothing.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilePicker != null) {
                    mFilePicker.pickFilesForPosition(position);
                }
            }
        });
    }

    /**
     * Caches the row's child views. Ids missing from the layout leave the matching field null.
     */
    private static final class ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;
        final View send;
        final CheckBox check;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.conversation_avatar);
            name = (TextView) view.findViewById(R.id.conversation_name);
            content = (TextView) view.findViewById(R.id.conversation_content);
            time = (TextView) view.findViewById(R.id.conversation_time);
            unread = (TextView) view.findViewById(R.id.conversation_unread);
            send = view.findViewById(R.id.conversation_send_file);
            check = (CheckBox) view.findViewById(R.id.conversation_check);
        }
    }
}
