/*
 * Turns chat message rows from a cursor into list items: newView inflates one row layout, and
 * bindView fills it either as a centred system line or as a bubble. The bubble sits at the end
 * edge for the account's own messages and at the start edge for others. Both paths take their text
 * from summary, which picks rich text, a file summary or plain content. Columns are read by name
 * through two helpers, so a cursor that lacks a column yields null or zero instead of throwing.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;

/**
 * The messages of a chat: the account's own on the right, the others' on the left with their name,
 * system notices in the middle. A message shows its text, its link card title, or its files.
 */
class ConversationAdapter extends CursorAdapter {

    /**
     * User id of the signed-in account; a row counts as its own when its uk column equals this
     * value.
     */
    private final long mSelfUk;

    ConversationAdapter(Context context, long selfUk) {
        // Starts with no cursor and flags 0, so there is no auto-requery and no content observer;
        // rows appear only once a cursor is given to the adapter through CursorAdapter's swap or
        // change methods.
        super(context, null, 0);
        mSelfUk = selfUk;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.cloudp2p_conversation_item, parent, false);
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an absent column, which maps to null here; number maps it
        // to 0, so a missing msg_type or uk reads as 0.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /**
     * The text of a message row.
     */
    static String summary(Context context, Cursor cursor) {
        // Precedence is a rich text title first, with its content on a second line (Trip and
        // Photos give Trip, a line break, Photos), then a file summary, then the plain content;
        // the result is never null.
        String title = string(cursor, "rich_text_title");
        if (!TextUtils.isEmpty(title)) {
            String content = string(cursor, "rich_text_content");
            return TextUtils.isEmpty(content) ? title : title + "\n" + content;
        }
        long files = number(cursor, "files_count");
        // For files the name falls back to msg_content and then to an empty string; e.g.
        // files_count 3 with server_filename a.jpg formats the string resource with a.jpg and 3.
        if (files > 0) {
            String name = string(cursor, "server_filename");
            if (TextUtils.isEmpty(name)) {
                name = string(cursor, "msg_content");
            }
            return context.getString(R.string.cloudp2p_message_files, name == null ? "" : name, files);
        }
        String content = string(cursor, "msg_content");
        return content == null ? "" : content;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView system = (TextView) view.findViewById(R.id.message_system);
        View bubble = view.findViewById(R.id.message_bubble);
        // msg_type 18 and 20 render as a centred system line with the bubble hidden; a row without
        // msg_type reads 0 and takes the bubble path.
        int type = (int) number(cursor, "msg_type");
        if (type == 18 || type == 20) {
            system.setVisibility(View.VISIBLE);
            bubble.setVisibility(View.GONE);
            system.setText(summary(context, cursor));
            return;
        }
        // Both visibilities are set on every bind because list rows are recycled and may still
        // show the other layout.
        system.setVisibility(View.GONE);
        bubble.setVisibility(View.VISIBLE);
        boolean self = number(cursor, "uk") == mSelfUk;
        LinearLayout row = (LinearLayout) bubble;
        // Own messages sit at the end edge and hide the avatar and sender name.
        row.setGravity(self ? Gravity.END : Gravity.START);
        ImageView avatar = (ImageView) view.findViewById(R.id.message_avatar);
        TextView name = (TextView) view.findViewById(R.id.message_sender);
        TextView content = (TextView) view.findViewById(R.id.message_content);
        TextView state = (TextView) view.findViewById(R.id.message_state);
        avatar.setVisibility(self ? View.GONE : View.VISIBLE);
        name.setVisibility(self ? View.GONE : View.VISIBLE);
        String sender = string(cursor, "name");
        // The sender label prefers name and falls back to uname; it is set even for own messages,
        // where the view is hidden.
        if (TextUtils.isEmpty(sender)) {
            sender = string(cursor, "uname");
        }
        name.setText(sender);
        String avatarUrl = string(cursor, "avatar_url");
        // Own messages leave the avatar view untouched because it is hidden; for others an empty
        // URL shows the default drawable, and a URL is loaded with that drawable as placeholder.
        if (!self) {
            if (TextUtils.isEmpty(avatarUrl)) {
                avatar.setImageResource(R.drawable.cloudp2p_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(avatarUrl, R.drawable.cloudp2p_default_avatar, avatar, true);
            }
        }
        content.setText(summary(context, cursor));
        int sendState = (int) number(cursor, "send_state");
        // Send states 0 and 2 label only own messages; every other case, including all of others'
        // messages, shows ctime formatted as month-day hour:minute.
        if (self && sendState == 0) {
            state.setText(R.string.cloudp2p_message_sending);
        } else if (self && sendState == 2) {
            state.setText(R.string.cloudp2p_message_send_failed);
        } else {
            state.setText(DateFormat.format("MM-dd HH:mm", number(cursor, "ctime")));
        }
    }
}
