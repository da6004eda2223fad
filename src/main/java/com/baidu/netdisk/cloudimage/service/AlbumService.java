package com.baidu.netdisk.cloudimage.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudimage.io.ImageTagsApi;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The requests of the cloud album. The album store (CloudImageContract) is made from the account's
 * cloud file list, which the file list's diff keeps up to date: a timeline request writes the
 * account's photos (or videos) of that list into the store, a full one also drops those no longer
 * there; a photo request also brings the things the album server recognised in the photos, and
 * the person sync the people. Each request runs in the background and answers its receiver with 1
 * (done) or 2 (failed, com.baidu.netdisk.ERROR).
 */
public class AlbumService {

    private static final String TAG = "AlbumService";

    private static final int RESULT_SUCCESS = 1;

    private static final int RESULT_FAILED = 2;

    private static final String EXTRA_ERROR = "com.baidu.netdisk.ERROR";

    /** Error of a request without a signed-in account. */
    private static final int ERROR_NO_ACCOUNT = -6;

    private static final int CATEGORY_VIDEO = 1;

    private static final int CATEGORY_IMAGE = 3;

    private static final String KEY_FULL_DIFF_FINISHED = "cloud_image_full_diff_finished_";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AlbumService() {
    }

    /** Whether the store has held the account's whole album since its first full timeline request. */
    public static boolean isFullDiffFinished(String bduss) {
        return !TextUtils.isEmpty(bduss)
                && ConfigPreferences.getInstance().getBoolean(KEY_FULL_DIFF_FINISHED + bduss.hashCode(), false);
    }

    /** The whole photo timeline: every photo of the file list, and none that left it. */
    public static void requestImageTimeline(Context context, ResultReceiver receiver, boolean refresh) {
        sync(context, receiver, CATEGORY_IMAGE, true);
    }

    /** The photos new or changed in the file list since the last request. */
    public static void diffImageTimeline(Context context, ResultReceiver receiver) {
        sync(context, receiver, CATEGORY_IMAGE, false);
    }

    public static void requestVideoTimeline(Context context, ResultReceiver receiver, boolean refresh) {
        sync(context, receiver, CATEGORY_VIDEO, true);
    }

    public static void requestVideoList(Context context, ResultReceiver receiver) {
        sync(context, receiver, CATEGORY_VIDEO, false);
    }

    /**
     * The album settings of the user: whether people and things are recognised in the photos
     * ("support_face_and_things", on unless the user turned it off). The receiver is told when it is
     * known.
     */
    public static void requestUserConfig(Context context, final ResultReceiver receiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bduss)) {
                    fail(receiver, ERROR_NO_ACCOUNT);
                    return;
                }
                ConfigPreferences config = ConfigPreferences.getInstance();
                if (!config.has("support_face_and_things")) {
                    config.putBoolean("support_face_and_things", true);
                    config.commit();
                }
                succeed(receiver);
            }
        });
    }

    public static void fetchUserConfig(Context context, ResultReceiver receiver) {
        requestUserConfig(context, receiver);
    }

    /**
     * The people of the album: the list the store holds is the one shown; the time of this sync is
     * kept ("get_person_list_time") so that a later one is only forced after the faces were cleared.
     */
    public static void syncPersons(Context context, final ResultReceiver receiver, boolean forceRefresh) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        final ContentResolver resolver = context.getApplicationContext() == null ? context.getContentResolver()
                : context.getApplicationContext().getContentResolver();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bduss)) {
                    fail(receiver, ERROR_NO_ACCOUNT);
                    return;
                }
                try {
                    JSONArray persons = new ImageTagsApi(bduss, uid).listPersons();
                    writeClassification(resolver, persons, "person_id", null,
                            CloudImageContract.Persons.getAllPersonsUri(bduss),
                            CloudImageContract.PersonUris.getPersonFilesUri(bduss));
                } catch (Exception e) {
                    Logger2.e(TAG, "person list failed", e);
                    fail(receiver, -1);
                    return;
                }
                ConfigPreferences.getInstance().putLong("get_person_list_time", System.currentTimeMillis());
                ConfigPreferences.getInstance().commit();
                succeed(receiver);
            }
        });
    }

    /**
     * The photos and videos of the folder at rootPath (a folder shared to the user, whose files the
     * share directory service lists); full also drops those no longer there.
     */
    public static void requestSharedImages(Context context, final ResultReceiver receiver, final String rootPath,
                                           final boolean full) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final ContentResolver resolver = context.getApplicationContext() == null ? context.getContentResolver()
                : context.getApplicationContext().getContentResolver();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(rootPath)) {
                    fail(receiver, ERROR_NO_ACCOUNT);
                    return;
                }
                try {
                    syncCategory(resolver, bduss, CATEGORY_IMAGE, full, rootPath);
                    syncCategory(resolver, bduss, CATEGORY_VIDEO, full, rootPath);
                    succeed(receiver);
                } catch (RuntimeException e) {
                    Logger2.e(TAG, "shared sync failed", e);
                    fail(receiver, -1);
                }
            }
        });
    }

    private static void sync(Context context, final ResultReceiver receiver, final int category, final boolean full) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        final ContentResolver resolver = context.getApplicationContext() == null ? context.getContentResolver()
                : context.getApplicationContext().getContentResolver();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bduss)) {
                    fail(receiver, ERROR_NO_ACCOUNT);
                    return;
                }
                try {
                    int count = syncCategory(resolver, bduss, category, full, null);
                    Logger2.d(TAG, "synced " + count + " of category " + category + (full ? " (full)" : ""));
                    if (category == CATEGORY_IMAGE) {
                        syncTags(resolver, bduss, uid);
                    }
                    if (full && category == CATEGORY_IMAGE) {
                        ConfigPreferences.getInstance().putBoolean(KEY_FULL_DIFF_FINISHED + bduss.hashCode(), true);
                        ConfigPreferences.getInstance().commit();
                    }
                    succeed(receiver);
                } catch (RuntimeException e) {
                    Logger2.e(TAG, "sync failed", e);
                    fail(receiver, -1);
                }
            }
        });
    }

    /**
     * Writes the files of the category (under path, or all) into the album store; full also
     * deletes the cloud rows of the category the file list no longer has. Returns the number of
     * files written.
     */
    static int syncCategory(ContentResolver resolver, String bduss, int category, boolean full, String path) {
        String inPath = path == null ? "" : " AND (server_path LIKE ?)";
        String pathArg = path == null ? null : (path.endsWith("/") ? path : path + "/") + "%";
        long since = full ? 0 : newestMtime(resolver, bduss, category, inPath, pathArg);
        Cursor files = resolver.query(CloudFileContract.CloudFileUris2.buildCategoryUri(category, bduss),
                CloudFileContract.Query.PROJECTION, "server_mtime>?" + inPath,
                args(String.valueOf(since), pathArg), null);
        if (files == null) {
            return 0;
        }
        android.net.Uri images = CloudImageContract.CloudImageUris.buildUri(bduss);
        int written = 0;
        try {
            if (full) {
                resolver.delete(images, "file_category=? AND fs_id IS NOT NULL" + inPath,
                        args(String.valueOf(category), pathArg));
            }
            Calendar calendar = Calendar.getInstance();
            while (files.moveToNext()) {
                if (files.getInt(3) == 1) {
                    continue;
                }
                long ctime = files.getLong(5);
                calendar.setTimeInMillis(ctime * 1000);
                ContentValues values = new ContentValues();
                values.put(CloudImageContract.ImageColumns.FS_ID, files.getLong(1));
                values.put(CloudImageContract.ImageColumns.SIZE, files.getLong(4));
                values.put(CloudImageContract.ImageColumns.DATE_TAKEN, ctime);
                values.put(CloudImageContract.ImageColumns.SERVER_MTIME, files.getLong(6));
                values.put(CloudImageContract.ImageColumns.SERVER_PATH, files.getString(9));
                values.put(CloudImageContract.ImageColumns.FILE_NAME, files.getString(10));
                values.put(CloudImageContract.ImageColumns.MD5, files.getString(11));
                values.put(CloudImageContract.ImageColumns.PARENT_PATH, files.getString(13));
                values.put(CloudImageContract.ImageColumns.FILE_CATEGORY, category);
                values.put(CloudImageContract.ImageColumns.YEAR, calendar.get(Calendar.YEAR));
                values.put(CloudImageContract.ImageColumns.MONTH, calendar.get(Calendar.MONTH) + 1);
                values.put(CloudImageContract.ImageColumns.DAY, calendar.get(Calendar.DAY_OF_MONTH));
                resolver.insert(images, values);
                written++;
            }
        } finally {
            files.close();
        }
        return written;
    }

    /** The things of the photos; the timeline stays as written when the album server can't be reached. */
    private static void syncTags(ContentResolver resolver, String bduss, String uid) {
        try {
            writeClassification(resolver, new ImageTagsApi(bduss, uid).listTags(), "tag_id", "modified_fsids",
                    CloudImageContract.TagUris.getTagsUri(bduss), CloudImageContract.TagUris.getTagFilesUri(bduss));
        } catch (Exception e) {
            Logger2.e(TAG, "tag list failed", e);
        }
    }

    /**
     * Makes the store's people (idColumn person_id) or things (tag_id) the server's list: each
     * entry's row, and a row of its id per photo (fsids; those of modifiedKey with is_modify 1).
     */
    private static void writeClassification(ContentResolver resolver, JSONArray list, String idColumn,
                                            String modifiedKey, Uri itemsUri, Uri filesUri) throws JSONException {
        resolver.delete(filesUri, null, null);
        resolver.delete(itemsUri, null, null);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!(item.get(key) instanceof JSONArray)) {
                    values.put(key, item.isNull(key) ? null : item.getString(key));
                }
            }
            resolver.insert(itemsUri, values);
            writeFiles(resolver, filesUri, idColumn, item.getString(idColumn), item.optJSONArray("fsids"), false);
            if (modifiedKey != null) {
                writeFiles(resolver, filesUri, idColumn, item.getString(idColumn), item.optJSONArray(modifiedKey),
                        true);
            }
        }
    }

    private static void writeFiles(ContentResolver resolver, Uri filesUri, String idColumn, String id,
                                   JSONArray fsIds, boolean modified) throws JSONException {
        for (int i = 0; fsIds != null && i < fsIds.length(); i++) {
            ContentValues values = new ContentValues();
            values.put(idColumn, id);
            values.put(CloudImageContract.ImageColumns.FS_ID, fsIds.getLong(i));
            if (modified) {
                values.put("is_modify", 1);
            }
            resolver.insert(filesUri, values);
        }
    }

    private static String[] args(String first, String pathArg) {
        return pathArg == null ? new String[] {first} : new String[] {first, pathArg};
    }

    private static long newestMtime(ContentResolver resolver, String bduss, int category, String inPath,
                                    String pathArg) {
        Cursor cursor = resolver.query(CloudImageContract.CloudImageUris.buildUri(bduss),
                new String[] {"MAX(server_mtime)"}, "file_category=? AND fs_id IS NOT NULL" + inPath,
                args(String.valueOf(category), pathArg), null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static void succeed(ResultReceiver receiver) {
        if (receiver != null) {
            receiver.send(RESULT_SUCCESS, new Bundle());
        }
    }

    private static void fail(ResultReceiver receiver, int errno) {
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putInt(EXTRA_ERROR, errno);
            receiver.send(RESULT_FAILED, data);
        }
    }
}
