/*
 * Routes each content uri to a Target that names the table to write, an optional SQL view to read,
 * the key columns for an upsert, and the ids taken from the path. The ids become both a WHERE
 * limit and fixed values for inserted rows. Each operation then opens that account's database
 * through a per-name helper cache and drops values for columns the table lacks. It runs the SQL
 * and tells observers: the query-less uri, the conversation list, and sometimes related people or
 * list uris. applyBatch runs its operations in one transaction on the first operation's database
 * and holds notifications in a thread-local set until the commit.
 */
package com.baidu.netdisk.cloudp2p.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.baidu.netdisk.cloudp2p.provider.CloudP2PContract.*;
import static com.baidu.netdisk.cloudp2p.provider.CloudP2PDatabase.*;

/**
 * The provider of {@link CloudP2PContract}: one SQLite database per account (the uri's bduss).
 * Inserts of rows that have a natural key (a conversation, a message, a contact, a group...)
 * update the existing row instead of adding a second one; an insert uri carrying
 * CONFLICT=4 (SQLiteDatabase.CONFLICT_IGNORE) leaves an existing row as it is. Values for columns a
 * table does not have are dropped.
 */
public class CloudP2PProvider extends ContentProvider {

    private static final String TAG = "CloudP2PProvider";

    /**
     * Helpers keyed by the file name from databaseName, read and changed only inside the
     * synchronized helper and close methods; the close uri removes and closes an entry.
     */
    private final Map<String, CloudP2PDatabase> mDatabases = new HashMap<String, CloudP2PDatabase>();

    private final Map<String, Set<String>> mColumns = new HashMap<String, Set<String>>();

    /** Uris changed by the batch running on this thread, told after it commits; null outside one. */
    private final ThreadLocal<Set<Uri>> mPendingNotifications = new ThreadLocal<Set<Uri>>();

    /**
     * Opens nothing: each database is created on first use by helper().
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * No MIME type is given for any uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    // ------------------------------------------------------------------ routing

    /** What a uri addresses. */
    private static final class Target {
        /**
         * Usually a real table; for the all-messages, images and close paths it holds the path
         * name itself, which each operation checks before touching SQL.
         */
        String table;
        /** the rows of the table the uri is limited to (column=? pairs) */
        final List<String> where = new ArrayList<String>();
        /**
         * One value per "?" in where, in the same order.
         */
        final List<String> args = new ArrayList<String>();
        /** the view read by queries, when it differs from the table */
        String view;
        /** the key columns of an upsert */
        String[] keys;
        /** values every insert gets (the ids of the uri) */
        final ContentValues fixed = new ContentValues();
        /** for a message uri: the file table of the same conversation */
        String filesTable;
        /**
         * True only for a conversation's message list (messages or messages/detail), where an
         * insert carrying fsid is sent to filesTable instead.
         */
        boolean messages;
        /**
         * Cleared only for an uploads uri with more than one path segment.
         */
        boolean notify = true;

        /**
         * Both limits the rows and stamps inserted rows, e.g. people/42/settings gives where
         * ["uk=?"], args ["42"] and fixed uk=42.
         */
        void limit(String column, long value) {
            where.add(column + "=?");
            args.add(String.valueOf(value));
            fixed.put(column, value);
        }
    }

    /**
     * A segment that is not a number throws NumberFormatException out to the caller of the
     * operation.
     */
    private static long id(List<String> segments, int index) {
        return Long.parseLong(segments.get(index));
    }

    /**
     * Path shapes: people/UK[/settings|/files|/messages[/detail|/MSG[/files]]],
     * groups[/ID[/members|/files|/messages...]], and single-segment lists; any other shape throws
     * IllegalArgumentException.
     */
    private Target route(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.isEmpty()) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        Target t = new Target();
        String first = s.get(0);
        int n = s.size();
        if (PATH_PEOPLE.equals(first) || PATH_GROUPS.equals(first)) {
            boolean people = PATH_PEOPLE.equals(first);
            // A bare groups uri addresses every group; a bare people uri is rejected.
            if (n == 1) {
                if (people) {
                    throw new IllegalArgumentException("unknown uri " + uri);
                }
                t.table = GROUPS;
                t.keys = new String[] {"group_id"};
                return t;
            }
            long id = id(s, 1);
            // The column that names the conversation in the message and file tables of each kind.
            String idColumn = people ? "conversation_uk" : "group_id";
            if (n == 2) {
                if (people) {
                    t.table = CONTACTS;
                    t.limit("uk", id);
                    t.keys = new String[] {"uk"};
                    // Contacts read through this view also carry is_ignore_notify from settings, 0
                    // when the user has no settings row.
                    t.view = "(SELECT ct.*,COALESCE(st.is_ignore_notify,0) AS is_ignore_notify FROM " + CONTACTS
                            + " ct LEFT JOIN " + SETTINGS + " st ON st.uk=ct.uk)";
                } else {
                    t.table = GROUPS;
                    t.limit("group_id", id);
                    t.keys = new String[] {"group_id"};
                }
                return t;
            }
            String second = s.get(2);
            // Settings exist only under people and members only under groups; the other
            // combination falls through to the files and messages checks and then fails.
            if (PATH_SETTINGS.equals(second) && people) {
                t.table = SETTINGS;
                t.limit("uk", id);
                t.keys = new String[] {"uk"};
                return t;
            }
            if (PATH_MEMBERS.equals(second) && !people) {
                t.table = GROUP_MEMBERS;
                t.limit("group_id", id);
                t.keys = new String[] {"group_id", "uk"};
                return t;
            }
            String messagesTable = people ? PEOPLE_MESSAGES : GROUP_MESSAGES;
            String filesTable = people ? PEOPLE_FILES : GROUP_FILES;
            if (PATH_FILES.equals(second)) {
                t.table = filesTable;
                t.limit(idColumn, id);
                t.keys = new String[] {idColumn, "msg_id", "fsid"};
                return t;
            }
            if (PATH_MESSAGES.equals(second)) {
                // A fourth segment of detail still means the whole list; any other fourth segment
                // is parsed as a msg_id.
                if (n >= 4 && !PATH_DETAIL.equals(s.get(3))) {
                    long msgId = id(s, 3);
                    if (n >= 5 && PATH_FILES.equals(s.get(4))) {
                        t.table = filesTable;
                        t.limit(idColumn, id);
                        t.limit("msg_id", msgId);
                        t.keys = new String[] {idColumn, "msg_id", "fsid"};
                        return t;
                    }
                    // A single message: limited by conversation and msg_id, with messages left
                    // false so an insert here writes a message row even with fsid.
                    t.table = messagesTable;
                    t.limit(idColumn, id);
                    t.limit("msg_id", msgId);
                    t.filesTable = filesTable;
                    t.keys = new String[] {idColumn, "msg_id"};
                    t.view = messagesView(people);
                    return t;
                }
                t.table = messagesTable;
                t.filesTable = filesTable;
                t.messages = true;
                t.limit(idColumn, id);
                t.keys = new String[] {idColumn, "msg_id"};
                t.view = messagesView(people);
                return t;
            }
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        // Each conversation reads is_ignore_notify from settings when conversation_type is 0 and
        // from the group when it is 1, else 0, and its draft by conversation id.
        if (PATH_CONVERSATIONS.equals(first)) {
            t.table = CONVERSATIONS;
            t.keys = new String[] {"group_id_conversation_uk", "conversation_type"};
            t.view = "(SELECT c.*,COALESCE(st.is_ignore_notify,g.is_ignore_notify,0) AS is_ignore_notify,"
                    + "d.draft_content AS draft_content FROM " + CONVERSATIONS + " c LEFT JOIN " + SETTINGS
                    + " st ON c.conversation_type=0 AND st.uk=c.group_id_conversation_uk LEFT JOIN " + GROUPS
                    + " g ON c.conversation_type=1 AND g.group_id=c.group_id_conversation_uk LEFT JOIN " + DRAFTS
                    + " d ON d.drafts_group_id_conversation_uk=c.group_id_conversation_uk)";
            return t;
        }
        if (PATH_DRAFTS.equals(first)) {
            t.table = DRAFTS;
            if (n > 1) {
                // Without an id every draft is addressed; with one, a draft inserted there gets
                // that id as its key.
                t.limit("drafts_group_id_conversation_uk", id(s, 1));
            }
            t.keys = new String[] {"drafts_group_id_conversation_uk"};
            return t;
        }
        if (PATH_CONTACTS.equals(first)) {
            t.table = CONTACTS;
            t.keys = new String[] {"uk"};
            return t;
        }
        if (PATH_NEW_FRIENDS.equals(first)) {
            // read with the columns of a one-to-one conversation row, so that the list's filter
            // of conversations (plus status) applies to it too
            t.table = NEW_FRIENDS;
            t.keys = new String[] {"uk"};
            t.view = "(SELECT *,0 AS conversation_type,0 AS is_official FROM " + NEW_FRIENDS + ")";
            return t;
        }
        if (PATH_RECOMMENDS.equals(first)) {
            t.table = RECOMMENDS;
            t.keys = new String[] {"uk"};
            t.view = "(SELECT *,0 AS conversation_type,0 AS is_official FROM " + RECOMMENDS + ")";
            return t;
        }
        // Unread counts, uploads and download tasks have no keys, so every insert adds a new row.
        if (PATH_UNREAD.equals(first)) {
            t.table = UNREAD;
            return t;
        }
        if (PATH_UPLOADS.equals(first)) {
            t.table = UPLOADS;
            // Only the bare uploads uri tells observers of changes; uploads/anything changes
            // silently.
            t.notify = n == 1;
            return t;
        }
        if (PATH_DOWNLOAD_TASKS.equals(first)) {
            t.table = DOWNLOAD_TASKS;
            return t;
        }
        if (PATH_USER_LATEST_TIME.equals(first)) {
            t.table = USER_LATEST_TIME;
            t.keys = new String[] {"uk"};
            return t;
        }
        if (PATH_GROUP_LATEST_TIME.equals(first)) {
            t.table = GROUP_LATEST_TIME;
            t.keys = new String[] {"group_id"};
            return t;
        }
        if (PATH_PEOPLE_MESSAGES.equals(first)) {
            t.table = PEOPLE_MESSAGES;
            t.filesTable = PEOPLE_FILES;
            t.view = messagesView(true);
            return t;
        }
        if (PATH_GROUP_MESSAGES.equals(first)) {
            t.table = GROUP_MESSAGES;
            t.filesTable = GROUP_FILES;
            t.view = messagesView(false);
            return t;
        }
        // Pseudo tables: query, insert, update and delete each test t.table against these names.
        if (PATH_ALL_MESSAGES.equals(first) || PATH_IMAGES.equals(first) || PATH_CLOSE.equals(first)) {
            t.table = first;
            return t;
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    /**
     * Message rows with the name of the first file and the display name of the sender.
     */
    private static String messagesView(boolean people) {
        // The files subquery takes the file with the smallest _id of the message; NULLIF turns
        // empty names into NULL so COALESCE skips them, e.g. remark '' and nick_name 'Ann' gives
        // 'Ann'.
        String messages = people ? PEOPLE_MESSAGES : GROUP_MESSAGES;
        String files = people ? PEOPLE_FILES : GROUP_FILES;
        String conversation = people ? "conversation_uk" : "group_id";
        // For groups the member's name in the group comes first in the COALESCE; the trailing
        // comma lets it slot in as its first argument, and people messages start at the contact's
        // remark.
        String memberName = people ? "" : "(SELECT NULLIF(gm.name,'') FROM " + GROUP_MEMBERS
                + " gm WHERE gm.group_id=m.group_id AND gm.uk=m.uk),";
        return "(SELECT m.*,(SELECT f.server_filename FROM " + files + " f WHERE f." + conversation + "=m."
                + conversation + " AND f.msg_id=m.msg_id ORDER BY f._id LIMIT 1) AS server_filename,COALESCE("
                + memberName + "NULLIF(ct.remark,''),NULLIF(ct.nick_name,''),m.uname) AS name FROM " + messages
                + " m LEFT JOIN " + CONTACTS + " ct ON ct.uk=m.uk)";
    }

    // ------------------------------------------------------------------ databases

    private static String databaseName(String bduss) {
        // No bduss means one shared database file for all such calls.
        if (TextUtils.isEmpty(bduss)) {
            return "cloudp2p.db";
        }
        try {
            // The name is cloudp2p_, then two lowercase hex digits per byte of the MD5 of the
            // bduss in UTF-8, then .db.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder("cloudp2p_");
            for (byte b : digest.digest(bduss.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.append(".db").toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Fallback naming from the string's hashCode if MD5 or UTF-8 is not available.
            return "cloudp2p_" + Integer.toHexString(bduss.hashCode()) + ".db";
        }
    }

    /**
     * Synchronized so two threads never build two helpers for one database name.
     */
    private synchronized CloudP2PDatabase helper(Uri uri) {
        String name = databaseName(uri.getQueryParameter(PARAM_BDUSS));
        CloudP2PDatabase helper = mDatabases.get(name);
        if (helper == null) {
            helper = new CloudP2PDatabase(getContext(), name);
            mDatabases.put(name, helper);
        }
        return helper;
    }

    /**
     * The close uri lands here; a later call with the same bduss builds a fresh helper.
     */
    private synchronized void close(Uri uri) {
        CloudP2PDatabase helper = mDatabases.remove(databaseName(uri.getQueryParameter(PARAM_BDUSS)));
        if (helper != null) {
            helper.close();
        }
    }

    private Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns;
        synchronized (mColumns) {
            columns = mColumns.get(table);
        }
        if (columns == null) {
            // read outside the lock: a batch holding the connection may be waiting for it
            columns = new HashSet<String>();
            // table_info yields one row per column with the name at index 1; a table that does not
            // exist gives an empty set, so clean keeps no values for it.
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            synchronized (mColumns) {
                mColumns.put(table, columns);
            }
        }
        return columns;
    }

    /**
     * Keeps only keys that are columns of the table and never _id; Booleans become 1 or 0, other
     * values their string form, nulls stay NULL. Null input gives an empty set.
     */
    private ContentValues clean(SQLiteDatabase db, String table, ContentValues values) {
        ContentValues cleaned = new ContentValues();
        if (values == null) {
            return cleaned;
        }
        Set<String> columns = columns(db, table);
        for (String key : values.keySet()) {
            if (columns.contains(key) && !"_id".equals(key)) {
                // "desc" (of groups) is an SQL keyword: written quoted
                String column = "desc".equals(key) ? "\"desc\"" : key;
                Object value = values.get(key);
                if (value == null) {
                    cleaned.putNull(column);
                } else if (value instanceof Boolean) {
                    cleaned.put(column, ((Boolean) value) ? 1 : 0);
                } else {
                    cleaned.put(column, value.toString());
                }
            }
        }
        return cleaned;
    }

    /**
     * Joins the uri limits with AND and wraps the caller's selection in parentheses, so an OR
     * inside it cannot widen the limits: uk=? and "a=1 OR b=2" give "uk=? AND (a=1 OR b=2)". Null
     * when there is neither.
     */
    private static String where(Target t, String selection) {
        StringBuilder where = new StringBuilder();
        for (String clause : t.where) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(clause);
        }
        if (!TextUtils.isEmpty(selection)) {
            if (where.length() > 0) {
                where.append(" AND (").append(selection).append(')');
            } else {
                where.append(selection);
            }
        }
        return where.length() == 0 ? null : where.toString();
    }

    /**
     * Uri ids first, then the caller's arguments, in the order where() places their placeholders;
     * selectionArgs is returned as is, even null, when the uri has no ids.
     */
    private static String[] args(Target t, String[] selectionArgs) {
        if (t.args.isEmpty()) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>(t.args);
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    // ------------------------------------------------------------------ notifications

    private static Uri withoutQuery(Uri uri) {
        // Notifications and cursor notification uris both use this query-less form, so they match
        // each other whatever account or conflict query the caller sent.
        return uri.buildUpon().clearQuery().build();
    }

    /**
     * Outside a batch each uri is told at once; inside one they join the batch's set and are told
     * after the commit.
     */
    private void notifyChanged(Uri uri, Target t) {
        if (!t.notify) {
            return;
        }
        // Insertion-ordered set: duplicates are dropped, order kept.
        Set<Uri> changed = new LinkedHashSet<Uri>();
        changed.add(withoutQuery(uri));
        // the conversation list shows the newest message, settings, drafts and counts of each chat
        changed.add(BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONVERSATIONS).build());
        if (NEW_FRIENDS.equals(t.table) || RECOMMENDS.equals(t.table)) {
            changed.add(BASE_CONTENT_URI.buildUpon().appendPath(t.table).build());
        }
        // Non-null only on the thread currently inside applyBatch.
        Set<Uri> pending = mPendingNotifications.get();
        if (pending != null) {
            pending.addAll(changed);
            return;
        }
        for (Uri u : changed) {
            getContext().getContentResolver().notifyChange(u, null, false);
        }
    }

    /**
     * A user's page watches the user's own uri (people/UK): a change of contacts rows made through
     * another uri (the contacts list) is told there too.
     */
    private void notifyUsers(Uri uri, Target t, SQLiteDatabase db, String where, String[] args) {
        // Only contacts changes made through a uri other than people/UK; those already notify
        // their own uri. The query runs after the write with the same where, e.g. _id of the row
        // an insert returned.
        if (!CONTACTS.equals(t.table) || PATH_PEOPLE.equals(uri.getPathSegments().get(0))) {
            return;
        }
        Cursor cursor = db.query(CONTACTS, new String[] {"uk"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Each matching uk gets people/UK told, and through notifyChanged the conversation
                // list again.
                notifyChanged(BASE_CONTENT_URI.buildUpon().appendPath(PATH_PEOPLE).appendPath(cursor.getString(0))
                        .build(), t);
            }
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------------------------ operations

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The close and images paths have no readable rows.
        Target t = route(uri);
        if (PATH_CLOSE.equals(t.table) || PATH_IMAGES.equals(t.table)) {
            return null;
        }
        SQLiteDatabase db = helper(uri).getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // All messages: the shared columns of both message tables, with the conversation column a
        // row's table lacks as NULL. Uri limits do not apply here, since this path sets none.
        if (PATH_ALL_MESSAGES.equals(t.table)) {
            builder.setTables("(SELECT _id,msg_id,uk,uname,msg_content,ctime,status,msg_type,conversation_uk,"
                    + "NULL AS group_id FROM " + PEOPLE_MESSAGES + " UNION ALL SELECT _id,msg_id,uk,uname,"
                    + "msg_content,ctime,status,msg_type,NULL AS conversation_uk,group_id FROM "
                    + GROUP_MESSAGES + ")");
        } else {
            builder.setTables(t.view != null ? t.view : t.table);
        }
        // Quoted so the groups column desc is not read as the keyword.
        String[] columns = quoteKeywords(projection);
        String limit = null;
        String order = sortOrder;
        // callers write "ctime DESC LIMIT 1" as the sort order
        if (order != null) {
            // E.g. "ctime DESC LIMIT 1": the index points at " LIMIT ", seven characters long, so
            // the limit is "1" and the order "ctime DESC".
            int index = order.toUpperCase().lastIndexOf(" LIMIT ");
            if (index >= 0) {
                limit = order.substring(index + 7).trim();
                order = order.substring(0, index).trim();
            }
        }
        Cursor cursor = builder.query(db, columns, where(t, selection), args(t, selectionArgs), null, null,
                TextUtils.isEmpty(order) ? null : order, limit);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), withoutQuery(uri));
        }
        return cursor;
    }

    /** "desc" is a column of groups and an SQL keyword. */
    private static String[] quoteKeywords(String[] projection) {
        if (projection == null) {
            return null;
        }
        String[] quoted = projection.clone();
        for (int i = 0; i < quoted.length; i++) {
            if ("desc".equalsIgnoreCase(quoted[i])) {
                quoted[i] = "\"desc\"";
            }
        }
        return quoted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = route(uri);
        SQLiteDatabase db = helper(uri).getWritableDatabase();
        String table = t.table;
        String[] keys = t.keys;
        boolean file = false;
        // keys[0] is the conversation column, so the file row is matched by conversation, msg_id
        // and fsid.
        if (t.messages && values != null && values.containsKey("fsid")) {
            // a file of a message
            table = t.filesTable;
            keys = new String[] {keys[0], "msg_id", "fsid"};
            file = true;
        }
        // Checked after the file redirect; the pseudo tables take no inserts.
        if (PATH_CLOSE.equals(table) || PATH_IMAGES.equals(table) || PATH_ALL_MESSAGES.equals(table)) {
            return null;
        }
        ContentValues row = clean(db, table, values);
        // Ids from the uri overwrite the caller's values for the same columns, so a row inserted
        // at people/42/messages always has conversation_uk 42.
        for (String key : t.fixed.keySet()) {
            if (columns(db, table).contains(key)) {
                row.put(key, t.fixed.getAsString(key));
            }
        }
        // Only the query value "4", the string of CONFLICT_IGNORE, turns an update of an existing
        // row into leaving it.
        boolean ignore = String.valueOf(SQLiteDatabase.CONFLICT_IGNORE).equals(uri.getQueryParameter("CONFLICT"));
        long rowId = upsert(db, table, row, keys, ignore);
        // A failed insert returns null and tells no one.
        if (rowId < 0) {
            return null;
        }
        notifyChanged(uri, t);
        notifyUsers(uri, t, db, "_id=?", new String[] {String.valueOf(rowId)});
        Uri base = withoutDetail(uri);
        // A message inserted through the list is named by its msg_id, not its _id; detail is
        // removed first, so people/42/messages/detail with msg_id 7 gives people/42/messages/7,
        // the single-message uri.
        if (t.messages && !file && row.containsKey("msg_id")) {
            return ContentUris.withAppendedId(base, row.getAsLong("msg_id"));
        }
        return ContentUris.withAppendedId(base, rowId);
    }

    /**
     * Removes a trailing detail segment and keeps the query; path(null) clears only the path
     * before the other segments are appended again.
     */
    private static Uri withoutDetail(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !PATH_DETAIL.equals(segments.get(segments.size() - 1))) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().path(null);
        for (int i = 0; i < segments.size() - 1; i++) {
            builder.appendPath(segments.get(i));
        }
        return builder.build();
    }

    /**
     * Inserts the row, or, when a row with the same keys exists, updates it with the values (or,
     * with ignore, leaves it). Returns the _id of the row, -1 on failure.
     */
    private long upsert(SQLiteDatabase db, String table, ContentValues row, String[] keys, boolean ignore) {
        // Every key must be present and non-null, else the row is simply inserted, e.g. a member
        // row needs group_id from the uri and uk from the values.
        if (keys != null) {
            StringBuilder where = new StringBuilder();
            String[] args = new String[keys.length];
            boolean complete = true;
            for (int i = 0; i < keys.length; i++) {
                if (!row.containsKey(keys[i]) || row.get(keys[i]) == null) {
                    complete = false;
                    break;
                }
                if (i > 0) {
                    where.append(" AND ");
                }
                where.append(keys[i]).append("=?");
                args[i] = row.getAsString(keys[i]);
            }
            if (complete) {
                Cursor cursor = db.query(table, new String[] {"_id"}, where.toString(), args, null, null, null);
                long id = -1;
                try {
                    // Only the first matching row is used, if several share the keys.
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
                if (id >= 0) {
                    if (!ignore) {
                        // The count updated is ignored; the existing _id is returned either way.
                        db.update(table, row, "_id=?", new String[] {String.valueOf(id)});
                    }
                    return id;
                }
            }
        }
        // db.insert gives -1 when the insert fails.
        return db.insert(table, null, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes go to t.table with the uri's limits, except for the pseudo tables below; changes
        // are told even when no row changed.
        Target t = route(uri);
        if (PATH_CLOSE.equals(t.table)) {
            // Closes the account's database and reports 1 without telling observers.
            close(uri);
            return 1;
        }
        SQLiteDatabase db = helper(uri).getWritableDatabase();
        int count;
        if (PATH_ALL_MESSAGES.equals(t.table)) {
            // Both message tables get the caller's selection unchanged; each cleans the values
            // against its own columns and the counts are summed.
            count = db.update(PEOPLE_MESSAGES, clean(db, PEOPLE_MESSAGES, values), selection, selectionArgs)
                    + db.update(GROUP_MESSAGES, clean(db, GROUP_MESSAGES, values), selection, selectionArgs);
        } else if (PATH_IMAGES.equals(t.table)) {
            // Images needs a second path segment, the conversation id; it is matched as
            // conversation_uk in people messages and as group_id in group messages, e.g.
            // images/42, "msg_type=?" and ["x"] give args ["42","x"] for both.
            String cid = uri.getPathSegments().get(1);
            String[] args = args(t, selectionArgs);
            List<String> people = new ArrayList<String>();
            people.add(cid);
            if (args != null) {
                for (String arg : args) {
                    people.add(arg);
                }
            }
            String[] all = people.toArray(new String[people.size()]);
            String extra = TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
            count = db.update(PEOPLE_MESSAGES, clean(db, PEOPLE_MESSAGES, values), "conversation_uk=?" + extra, all)
                    + db.update(GROUP_MESSAGES, clean(db, GROUP_MESSAGES, values), "group_id=?" + extra, all);
        } else {
            ContentValues row = clean(db, t.table, values);
            if (row.size() == 0) {
                // nothing to write (a notice of a change only)
                notifyChanged(uri, t);
                return 0;
            }
            count = db.update(t.table, row, where(t, selection), args(t, selectionArgs));
            // Notifying users runs the same where after the update has changed the rows.
            notifyUsers(uri, t, db, where(t, selection), args(t, selectionArgs));
        }
        notifyChanged(uri, t);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = route(uri);
        // Nothing is deleted through the close or images paths.
        if (PATH_CLOSE.equals(t.table) || PATH_IMAGES.equals(t.table)) {
            return 0;
        }
        SQLiteDatabase db = helper(uri).getWritableDatabase();
        int count;
        // Each message table loses the matching messages and their files, with the caller's
        // selection unchanged.
        if (PATH_ALL_MESSAGES.equals(t.table)) {
            count = deleteMessages(db, PEOPLE_MESSAGES, PEOPLE_FILES, "conversation_uk", selection, selectionArgs)
                    + deleteMessages(db, GROUP_MESSAGES, GROUP_FILES, "group_id", selection, selectionArgs);
        } else if (t.filesTable != null) {
            String conversation = PEOPLE_MESSAGES.equals(t.table) ? "conversation_uk" : "group_id";
            count = deleteMessages(db, t.table, t.filesTable, conversation, where(t, selection),
                    args(t, selectionArgs));
        } else {
            count = db.delete(t.table, where(t, selection), args(t, selectionArgs));
        }
        notifyChanged(uri, t);
        return count;
    }

    /**
     * Deletes the messages and their files.
     */
    private static int deleteMessages(SQLiteDatabase db, String messages, String files, String conversation,
            String where, String[] args) {
        // Reads the conversation and msg_id of each matching message, deletes its files, then
        // deletes the messages with the same where; the count returned is of messages only.
        Cursor cursor = db.query(messages, new String[] {conversation, "msg_id"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                db.delete(files, conversation + "=? AND msg_id=?",
                        new String[] {cursor.getString(0), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        return db.delete(messages, where, args);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Nothing to run: no transaction is opened.
        if (operations.isEmpty()) {
            return new ContentProviderResult[0];
        }
        // The transaction is opened on the database of the first operation's account.
        SQLiteDatabase db = helper(operations.get(0).getUri()).getWritableDatabase();
        Set<Uri> pending = new LinkedHashSet<Uri>();
        // Set before any operation runs, so every notifyChanged in the batch queues instead of
        // telling at once.
        mPendingNotifications.set(pending);
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        db.beginTransaction();
        try {
            for (int i = 0; i < operations.size(); i++) {
                // Each operation calls back into insert, update or delete here and may read
                // earlier results as back-references.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if no operation threw; otherwise endTransaction rolls back, the
            // exception propagates and the queued uris are never told.
            db.setTransactionSuccessful();
        } finally {
            // Removed before ending the transaction so the thread stops queuing even if
            // endTransaction throws.
            mPendingNotifications.remove();
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
                // the database was closed by the batch itself (the close uri)
                Logger2.w(TAG, "batch ended on a closed database", e);
            }
        }
        // Each distinct changed uri is told once, after the commit.
        for (Uri uri : pending) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return results;
    }
}
