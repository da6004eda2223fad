package com.baidu.netdisk.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.xpan.io.parser.ClassResponseParser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The apps the server recommends for opening files (per extension: the app's package, name and
 * installer link). start fetches the list (at most once a day unless forced) and keeps it;
 * query gives the apps of one extension as the "open with" page reads them: _id, pkg_name,
 * class_name (the app's activity that views the file, when installed), name, status (1 installed,
 * 0 to be installed from dl_url) and dl_url.
 */
public class AppRecommendService {

    private static final String TAG = "AppRecommendService";

    private static final String KEY_LIST = "app_recommend_list";

    private static final String KEY_FETCH_TIME = "app_recommend_list_time";

    private static final long REFRESH_INTERVAL = 24L * 60 * 60 * 1000;

    static final String[] COLUMNS = {"_id", "pkg_name", "class_name", "name", "status", "dl_url"};

    /**
     * Fetches the list on a thread of its own; the receiver (if any) hears 1 when the kept list is
     * current, 2 when the fetch failed.
     */
    public static void start(final Context context, final boolean force, final ResultReceiver receiver) {
        long last = ConfigPreferences.getInstance().getLong(KEY_FETCH_TIME, 0);
        if (!force && System.currentTimeMillis() - last < REFRESH_INTERVAL) {
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 2;
                try {
                    ListResponse response = new Api().list();
                    ConfigPreferences.getInstance().putString(KEY_LIST, new Gson().toJson(response));
                    ConfigPreferences.getInstance().putLong(KEY_FETCH_TIME, System.currentTimeMillis());
                    ConfigPreferences.getInstance().commit();
                    result = 1;
                } catch (Exception e) {
                    Logger2.w(TAG, "list", e);
                }
                if (receiver != null) {
                    receiver.send(result, Bundle.EMPTY);
                }
            }
        }, TAG).start();
    }

    /**
     * The kept recommendations for files of this extension (without the dot).
     */
    public static Cursor query(Context context, String extension) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String stored = ConfigPreferences.getInstance().getString(KEY_LIST, null);
        if (TextUtils.isEmpty(stored) || TextUtils.isEmpty(extension)) {
            return cursor;
        }
        ListResponse response = new Gson().fromJson(stored, ListResponse.class);
        if (response == null || response.list == null) {
            return cursor;
        }
        String ext = extension.toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        int id = 0;
        for (App app : response.list) {
            if (app.extensions == null || !app.extensions.contains(ext) || TextUtils.isEmpty(app.packageName)) {
                continue;
            }
            String viewer = viewerOf(context, app.packageName, ext, type);
            cursor.addRow(new Object[]{++id, app.packageName, viewer, app.name, viewer != null ? 1 : 0, app.dlUrl});
        }
        return cursor;
    }

    /** The activity of the package that views such files; null when the app is not installed. */
    private static String viewerOf(Context context, String packageName, String extension, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file:///file." + extension), type != null ? type : "*/*")
                .setPackage(packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return apps.isEmpty() ? null : apps.get(0).activityInfo.name;
    }

    static class App {
        @SerializedName("pkg_name")
        String packageName;

        @SerializedName("name")
        String name;

        @SerializedName("dl_url")
        String dlUrl;

        @SerializedName("extensions")
        List<String> extensions = new ArrayList<String>();
    }

    static class ListResponse extends BaseResponse {
        @SerializedName("list")
        List<App> list = new ArrayList<App>();
    }

    private static class Api extends BaseNetworkRequest {

        Api() {
            super(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        }

        ListResponse list() throws Exception {
            return new NetworkTask<ListResponse>().execute(
                    buildGetRequest(NetworkConfig.getBaseUrl() + "apprecommend/list", new RequestParams()),
                    new ClassResponseParser<ListResponse>(ListResponse.class));
        }
    }
}
