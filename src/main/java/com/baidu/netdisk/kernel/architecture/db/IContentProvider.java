package com.baidu.netdisk.kernel.architecture.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A module's part of a shared content provider: it registers its paths with the host's matcher and
 * serves the calls whose matched code is one of its own on the host's database.
 */
public interface IContentProvider {

    void addUris(String authority, UriMatcher matcher);

    SchemaInfo getSchemaInfo();

    Cursor query(int code, ContentResolver resolver, SQLiteDatabase database, Uri uri, String[] projection,
                 String selection, String[] selectionArgs, String sortOrder);

    Uri insert(int code, ContentResolver resolver, SQLiteDatabase database, Uri uri, ContentValues values);

    int bulkInsert(int code, ContentResolver resolver, SQLiteDatabase database, Uri uri, ContentValues[] values);

    int delete(int code, ContentResolver resolver, SQLiteDatabase database, Uri uri, String selection,
               String[] selectionArgs);

    int update(int code, ContentResolver resolver, SQLiteDatabase database, Uri uri, ContentValues values,
               String selection, String[] selectionArgs);

    void notifyInsert(int code, ContentResolver resolver, Uri uri, ContentValues values);

    void notifyUpdate(int code, ContentResolver resolver, Uri uri, ContentValues values);

    void notifyDelete(int code, ContentResolver resolver, Uri uri);
}
