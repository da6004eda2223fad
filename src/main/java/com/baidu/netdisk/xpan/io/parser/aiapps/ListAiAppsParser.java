/*
 * Decodes a list of mini-app entries and writes them into the per-account rows of the app content
 * provider in one batch, either replacing or extending what is stored. It also records which
 * feature entrances the entries advertise into shared preferences. The steps run in a fixed order:
 * parse, check errno, build one insert per entry while scanning each entrance string, apply the
 * batch, and only then save the flags. The result pairs the number of entries in this response
 * with whether the server set hasMore to 1.
 */
package com.baidu.netdisk.xpan.io.parser.aiapps;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.AiAppItem;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.ListAiAppsResponse;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsContract;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsProviderHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * returns Pair<count, hasMore>
 *
 */
public class ListAiAppsParser implements IApiResultParseable<Pair<Integer, Boolean>> {

    /**
     * Account key used both to build the provider URI and to scope the helper that fills row
     * values.
     */
    private String mBduss;
    private ContentResolver mContentResolver;
    /**
     * Entrance flags accumulate across every parse made with this instance and are never set back
     * to false, so a flag set by an earlier page stays true when a later page is saved.
     */
    private boolean hasImgMultiplePrint = false;
    private boolean hasFileMultiplePrint = false;
    private boolean hasFileConvert = false;
    private boolean hasSmPrint = false;
    /**
     * When true, the batch starts by deleting all rows under the account URI, so the inserts
     * replace the stored list; otherwise they are appended.
     */
    private boolean clearExisting = false;

    public ListAiAppsParser(String bduss, boolean clearexisting) {
        mContentResolver = BaseApplication.getContext().getContentResolver();
        mBduss = bduss;
        clearExisting = clearexisting;
    }

    @Override
    public Pair<Integer, Boolean> parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseAiApps(response);
    }

    private Pair<Integer, Boolean> parseAiApps(NetResponse response) throws JSONException, RemoteException, IOException {
        String data = null;
        ListAiAppsResponse listResponse = null;
        try {
            data = response.getContent();
            Logger2.d("ListAiAppsParser", "ListAiAppsResponse data = " + data);
            listResponse = new Gson().fromJson(data, ListAiAppsResponse.class);
        } catch (JsonSyntaxException je) {
            JSONObject jsonObj = new JSONObject(data);
            int code = jsonObj.optInt("errno");
            if (code == 0) {
                throw new JSONException(je.getMessage());
            }
            throw BaseServiceHelper.buildRemoteException(code, null, null);
        } catch (JsonIOException ie) {
            throw new IOException(ie.getMessage());
        } catch (JsonParseException jp) {
            throw new JSONException(jp.getMessage());
        }catch (IllegalArgumentException ie) {
            throw new JSONException(ie.getMessage());
        }
        if (listResponse == null) {
            throw new JSONException("ListAiAppsParser JsonParser is null.");
        }
        Logger2.d("ListAiAppsParser",
                "Parse result ListAiAppsResponse = " + listResponse.toString());

        // A well-formed body with a nonzero errno becomes a RemoteException carrying the decoded
        // response, and nothing is written to the provider or to preferences.
        if (listResponse.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(listResponse.errno, null, listResponse);
        }

        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        final AiAppsProviderHelper helper = new AiAppsProviderHelper(mBduss);

        final Uri uri = AiAppsContract.AiApps.buildAiAppsUri(mBduss);
        // The delete is added before any insert, so when the batch is applied in order it cannot
        // remove the rows this batch adds.
        if (clearExisting) {
            ops.add(ContentProviderOperation.newDelete(uri).build());
        }

        // Each entry adds exactly one insert. For example, three entries with clearExisting set
        // give four operations: one delete followed by three inserts.
        for (AiAppItem app : listResponse.list) {
            recordEntrance(app.entrance);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
            ops.add(helper.bindAppValues(app, builder));
        }

        applyOperations(ops);
        saveFeatureFlags();
        // The count covers entries in this page only, not the rows stored in the provider.
        return new Pair<Integer, Boolean>(listResponse.list.length, listResponse.hasMore == 1);
    }

    /**
     * Both failure types from applyBatch are logged and rethrown as JSONException, so callers see
     * only the parser's declared exceptions. The list is emptied only after a successful apply.
     */
    private void applyOperations(ArrayList<ContentProviderOperation> ops) throws JSONException {
        try {
            mContentResolver.applyBatch(AiAppsContract.CONTENT_AUTHORITY, ops);
            ops.clear();
        } catch (android.os.RemoteException e) {
            Logger2.e("ListAiAppsParser", "", e);
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger2.e("ListAiAppsParser", "", e);
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Matches by substring, so one entrance can set several flags; for example, a string
     * containing both file_convert and sm_print sets two. Null or empty entrances are skipped.
     */
    private void recordEntrance(String entrance) {
        if (TextUtils.isEmpty(entrance)) {
            return;
        }
        if (entrance.contains("img_multiple_print")) {
            hasImgMultiplePrint = true;
        }
        if (entrance.contains("file_multiple_print")) {
            hasFileMultiplePrint = true;
        }
        if (entrance.contains("file_convert")) {
            hasFileConvert = true;
        }
        if (entrance.contains("sm_print")) {
            hasSmPrint = true;
        }
    }

    /**
     * All four keys are written on every successful parse, so a feature this instance never saw is
     * stored as false. The single commit persists them together.
     */
    private void saveFeatureFlags() {
        ConfigPreferences.getInstance().putBoolean("image_multiple_print_show", hasImgMultiplePrint);
        ConfigPreferences.getInstance().putBoolean("file_multiple_print_show", hasFileMultiplePrint);
        ConfigPreferences.getInstance().putBoolean("file_convert_show", hasFileConvert);
        ConfigPreferences.getInstance().putBoolean("wps_print_show", hasSmPrint);
        ConfigPreferences.getInstance().commit();
    }

}
