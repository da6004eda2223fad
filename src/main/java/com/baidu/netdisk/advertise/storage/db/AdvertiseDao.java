/*
 * Wraps the content resolver for the advert provider. It records shown adverts per user in the
 * Shown table, reads the Schedule table back as Advertise objects parsed from each row's JSON
 * column, and builds the batch that replaces the whole schedule. Reading and writing apply the
 * same rule, that an advert needs both an id and a position id, so rows lacking either are neither
 * stored nor returned.
 */
package com.baidu.netdisk.advertise.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.advertise.io.model.Advertise;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes {@link AdvertiseContract}.
 */
public class AdvertiseDao {

    /**
     * Bound to the application's context at construction, so callers pass no Context.
     */
    private final ContentResolver mResolver = BaseApplication.getContext().getContentResolver();

    /**
     * Records that the advert was shown to the user.
     */
    public void insert(Advertise advertise, String uid) {
        ContentValues values = new ContentValues();
        values.put(AdvertiseContract.Shown.AD_ID, advertise.id);
        // A null uid is stored as the empty string, the same substitution isShown makes, so
        // adverts shown with no uid still match later lookups.
        values.put(AdvertiseContract.Shown.UID, uid == null ? "" : uid);
        values.put(AdvertiseContract.Shown.SHOWN_TIME, System.currentTimeMillis());
        mResolver.insert(AdvertiseContract.Shown.CONTENT_URI, values);
    }

    /**
     * True when at least one Shown row has this advert id and uid; a null uid looks up the empty
     * string, and a null cursor counts as not shown.
     */
    public boolean isShown(String adId, String uid) {
        Cursor cursor = mResolver.query(AdvertiseContract.Shown.CONTENT_URI,
                new String[]{AdvertiseContract.Shown._ID},
                AdvertiseContract.Shown.AD_ID + "=? AND " + AdvertiseContract.Shown.UID + "=?",
                new String[]{adId, uid == null ? "" : uid}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The adverts of the table, in the server's order.
     */
    public List<Advertise> getSchedules() {
        // No selection; rows come in _id order, that is, the order buildReplaceOperations inserted
        // them.
        return query(null, null);
    }

    /**
     * True when the table holds an advert for the position whose time has come and not passed.
     */
    public boolean hasActivatedAdvertise(String posId) {
        // Both bounds are inclusive seconds: with now 1000, an advert from 900 to 1000 counts and
        // one starting at 1001 does not.
        long now = System.currentTimeMillis() / 1000;
        return !query(AdvertiseContract.Schedule.POS_ID + "=? AND " + AdvertiseContract.Schedule.START + "<=? AND "
                        + AdvertiseContract.Schedule.END + ">=?",
                new String[]{posId, String.valueOf(now), String.valueOf(now)}).isEmpty();
    }

    private List<Advertise> query(String selection, String[] args) {
        ArrayList<Advertise> list = new ArrayList<Advertise>();
        Cursor cursor = mResolver.query(AdvertiseContract.Schedule.CONTENT_URI,
                new String[]{AdvertiseContract.Schedule.DATA}, selection, args,
                AdvertiseContract.Schedule._ID);
        if (cursor == null) {
            return list;
        }
        try {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                // Empty or null JSON is skipped, as is JSON that parses to null or lacks id or
                // posId.
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                try {
                    Advertise advertise = gson.fromJson(json, Advertise.class);
                    if (advertise != null && advertise.id != null && advertise.posId != null) {
                        list.add(advertise);
                    }
                } catch (JsonParseException e) {
                    // A row that does not parse is skipped; the next table replaces it.
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The operations that replace the whole advert table with the given adverts.
     */
    public static ArrayList<ContentProviderOperation> buildReplaceOperations(List<Advertise> advertises) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete comes first, so when the list is applied as one batch the old rows are gone
        // before the new ones go in; an empty list leaves an empty table.
        operations.add(ContentProviderOperation.newDelete(AdvertiseContract.Schedule.CONTENT_URI).build());
        Gson gson = new Gson();
        for (Advertise advertise : advertises) {
            if (advertise == null || advertise.id == null || advertise.posId == null) {
                continue;
            }
            operations.add(ContentProviderOperation.newInsert(AdvertiseContract.Schedule.CONTENT_URI)
                    .withValue(AdvertiseContract.Schedule.AD_ID, advertise.id)
                    .withValue(AdvertiseContract.Schedule.POS_ID, advertise.posId)
                    .withValue(AdvertiseContract.Schedule.START, advertise.start)
                    .withValue(AdvertiseContract.Schedule.END, advertise.end)
                    .withValue(AdvertiseContract.Schedule.DATA, gson.toJson(advertise))
                    .build());
        }
        return operations;
    }
}
