package com.baidu.netdisk.kernel.architecture.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A provider with one database per account: each uri's bduss parameter names the account, whose
 * helper is made once and kept in the provider's {@link Databases}.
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

    private final String mParam;

    protected final Databases mDatabases;

    protected AccountContentProvider(String param, Databases databases) {
        mParam = param;
        mDatabases = databases;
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
}
