/*
 * Caches personal-page lists for one account in a single SQLite table. Each row carries a kind, an
 * owner key, a list position and the item's JSON. Every save method except saveUserInfo goes
 * through write. write either deletes the rows for that kind and owner and numbers the new items
 * from 0, or counts the existing rows and numbers the new items after them. Each call opens its
 * own database and closes it in end, and runs inside one transaction, so a failed insert rolls
 * back the whole call.
 */
package com.baidu.netdisk.share.personalpage.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.share.personalpage.io.model.FansInfo;
import com.baidu.netdisk.share.personalpage.io.model.Feed;
import com.baidu.netdisk.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisk.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisk.share.personalpage.io.model.HotUserType;
import com.baidu.netdisk.share.personalpage.io.model.JsonParcelable;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;

import java.util.List;

/**
 * 一个账号的个人主页缓存（personal_page_<bduss>.db）。每条记录按类别和所属对象（用户uk、分类）
 * 存放，带列表中的位置；replace先清掉该对象的旧记录，append接在后面。
 */
public class PersonalPageDb {

    private static final String TAG = "PersonalPageDb";

    /**
     * One table serves every kind; rows are told apart by kind plus owner, which is also the index
     * prefix.
     */
    static final String TABLE = "records";

    /**
     * These strings are what the kind column stores; changing one leaves rows written under the
     * old value unreachable by the new one.
     */
    static final String KIND_USER = "user";
    static final String KIND_FANS = "fans";
    static final String KIND_FOLLOWS = "follows";
    static final String KIND_HOT_USERS = "hot_users";
    static final String KIND_HOT_USER_TYPES = "hot_user_types";
    static final String KIND_FEEDS = "feeds";
    static final String KIND_SHARES = "shares";

    /**
     * Part of the database file name, so each account's rows sit in a file of their own.
     */
    private final String mBduss;

    public PersonalPageDb(String bduss) {
        mBduss = bduss;
    }

    /**
     * Opens a new helper and writable database on every call; the caller must close it, which
     * saveUserInfo and write do through end.
     */
    SQLiteDatabase open(Context context) {
        return new Helper(context.getApplicationContext(), "personal_page_" + mBduss + ".db").getWritableDatabase();
    }

    /**
     * Replaces rows per user rather than per list. For each UserInfo, the old row under its uk is
     * deleted and one row is inserted at position 0. Saving [A, B] leaves one row each for A and B
     * and does not touch other users. If a uk appears twice in the list, the later entry wins.
     */
    public boolean saveUserInfo(Context context, List<UserInfo> users) {
        SQLiteDatabase db = open(context);
        try {
            db.beginTransaction();
            for (UserInfo user : users) {
                db.delete(TABLE, "kind=? AND owner=?", new String[]{KIND_USER, user.uk});
                insert(db, KIND_USER, user.uk, 0, user);
            }
            db.setTransactionSuccessful();
            // The finally block still runs after this return, and end commits because the
            // transaction was marked successful.
            return true;
        } catch (SQLException e) {
            Logger2.e(TAG, "saveUserInfo", e);
            // setTransactionSuccessful was not reached, so end rolls back every delete and insert
            // made in this call.
            return false;
        } finally {
            end(db);
        }
    }

    public boolean replaceFans(Context context, List<FansInfo> fans, String uk) {
        return write(context, KIND_FANS, uk, fans, true);
    }

    public boolean appendFans(Context context, List<FansInfo> fans, String uk) {
        return write(context, KIND_FANS, uk, fans, false);
    }

    public boolean replaceFollows(Context context, List<FollowInfo> follows, String uk) {
        return write(context, KIND_FOLLOWS, uk, follows, true);
    }

    public boolean appendFollows(Context context, List<FollowInfo> follows, String uk) {
        return write(context, KIND_FOLLOWS, uk, follows, false);
    }

    public boolean replaceHotUsers(Context context, List<HotUserInfo> users, int category) {
        return write(context, KIND_HOT_USERS, String.valueOf(category), users, true);
    }

    public boolean appendHotUsers(Context context, List<HotUserInfo> users, int category) {
        return write(context, KIND_HOT_USERS, String.valueOf(category), users, false);
    }

    /**
     * Hot user types are not tied to a user or category, so all of their rows share one fixed
     * owner key, as do feeds.
     */
    public boolean saveHotUserTypes(Context context, List<HotUserType> types) {
        return write(context, KIND_HOT_USER_TYPES, "", types, true);
    }

    public boolean replaceFeeds(Context context, List<Feed> feeds) {
        return write(context, KIND_FEEDS, "", feeds, true);
    }

    public boolean appendFeeds(Context context, List<Feed> feeds) {
        return write(context, KIND_FEEDS, "", feeds, false);
    }

    public boolean replaceShares(Context context, List<Feed> shares, String uk) {
        return write(context, KIND_SHARES, uk, shares, true);
    }

    /**
     * Takes uk before the list, unlike replaceShares.
     */
    public boolean appendShares(Context context, String uk, List<Feed> shares) {
        return write(context, KIND_SHARES, uk, shares, false);
    }

    /**
     * In replace mode the new items are numbered 0, 1, 2 and so on. In append mode numbering
     * starts at the current row count; for example, with three follows stored for uk 7, appending
     * two gives them positions 3 and 4. The count equals the next free position only while stored
     * positions run from 0 without gaps, as write produces them.
     */
    private boolean write(Context context, String kind, String owner, List<? extends JsonParcelable> items,
                          boolean replace) {
        SQLiteDatabase db = open(context);
        try {
            db.beginTransaction();
            int position = 0;
            if (replace) {
                db.delete(TABLE, "kind=? AND owner=?", new String[]{kind, owner});
            } else {
                position = (int) DatabaseUtils.longForQuery(db,
                        "SELECT COUNT(*) FROM " + TABLE + " WHERE kind=? AND owner=?", new String[]{kind, owner});
            }
            // An empty list still commits, so replacing with no items just clears that kind and
            // owner.
            for (JsonParcelable item : items) {
                insert(db, kind, owner, position++, item);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger2.e(TAG, "write " + kind, e);
            return false;
        } finally {
            end(db);
        }
    }

    /**
     * A null owner is stored as an empty string to meet the NOT NULL column. insertOrThrow turns a
     * failed insert into an SQLException, which the callers catch before rolling back.
     */
    private static void insert(SQLiteDatabase db, String kind, String owner, int position, JsonParcelable item) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("owner", owner == null ? "" : owner);
        values.put("position", position);
        values.put("json", item.toJson());
        db.insertOrThrow(TABLE, null, values);
    }

    /**
     * Ends the transaction before closing; without setTransactionSuccessful, endTransaction rolls
     * back. The inTransaction check covers a failure in beginTransaction itself.
     */
    private static void end(SQLiteDatabase db) {
        if (db.inTransaction()) {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Schema version 1, with onCreate as the only schema step.
     */
    private static class Helper extends BaseDatabaseHelper {

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        protected IUpgradable getUpgradable() {
            return null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " kind TEXT NOT NULL, owner TEXT NOT NULL, position INTEGER NOT NULL, json TEXT NOT NULL)");
            // The index on kind, owner and position matches the filters used by the delete and
            // count in write, and the ordering of a list by position.
            db.execSQL("CREATE INDEX IF NOT EXISTS records_kind_owner ON " + TABLE + "(kind, owner, position)");
        }
    }
}
