package com.baidu.netdisk.kernel.architecture.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A provider with one database per account: each uri's bduss parameter names the account, whose
 * helper is made once and kept in the provider's {@link Databases}. A change is told to the
 * observers of the provider's change uri.
 */
public abstract class AccountContentProvider extends ContentProvider {

    /** The helpers by account, each made by the factory when first asked for. */
    public static final class Databases {

        /** Makes the helper of one account. */
        public interface Factory {
            SQLiteOpenHelper create(Context context, String bduss);
        }

        private final HashMap<String, SQLiteOpenHelper> mHelpers = new HashMap<String, SQLiteOpenHelper>();

        private final Factory mFactory;

        public Databases(Factory factory) {
            mFactory = factory;
        }

        /** The writable database of the account; null when bduss is empty. */
        public SQLiteDatabase get(Context context, String bduss) {
            if (TextUtils.isEmpty(bduss)) {
                return null;
            }
            synchronized (mHelpers) {
                SQLiteOpenHelper helper = mHelpers.get(bduss);
                if (helper == null) {
                    helper = mFactory.create(context, bduss);
                    mHelpers.put(bduss, helper);
                }
                return helper.getWritableDatabase();
            }
        }
    }

    /**
     * The table a uri stands for and its selection: the uri's own condition AND the caller's;
     * defaultOrder sorts a query that names no order.
     */
    public static final class Target {
        public String table;
        public String selection;
        public String[] selectionArgs;
        public String defaultOrder;

        /** Sets the selection: where (null: none) with its args, AND the caller's selection. */
        public Target select(String where, List<String> args, String selection, String[] selectionArgs) {
            if (!TextUtils.isEmpty(selection)) {
                where = where == null ? "(" + selection + ")" : where + " AND (" + selection + ")";
                if (selectionArgs != null) {
                    Collections.addAll(args, selectionArgs);
                }
            }
            this.selection = where;
            this.selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);
            return this;
        }
    }

    private final String mParam;

    protected final Databases mDatabases;

    private final Uri mChangeUri;

    protected AccountContentProvider(String param, Databases databases, Uri changeUri) {
        mParam = param;
        mDatabases = databases;
        mChangeUri = changeUri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The database of the account the uri names; null when it names none. */
    protected SQLiteDatabase database(Uri uri) {
        return mDatabases.get(getContext(), uri.getQueryParameter(mParam));
    }

    /** The target's rows, in sortOrder or else its default order; they reload on a change. */
    protected Cursor rows(SQLiteDatabase db, Target target, String[] projection, String sortOrder) {
        Cursor cursor = db.query(target.table, projection, target.selection, target.selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? target.defaultOrder : sortOrder);
        Context context = getContext();
        if (cursor != null && context != null) {
            cursor.setNotificationUri(context.getContentResolver(), mChangeUri);
        }
        return cursor;
    }

    protected void notifyChange() {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(mChangeUri, null, false);
        }
    }

    /** The uri of a row inserted as id (observers told); null when the insert failed (id < 0). */
    protected Uri inserted(Uri uri, long id) {
        if (id < 0) {
            return null;
        }
        notifyChange();
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /** The count of rows an update or delete changed; observers are told when it is not 0. */
    protected int changed(int count) {
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
