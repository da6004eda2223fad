/*
 * Lets the user choose which mini program runs a file function, then launches it with the files. A
 * caller packs the files and the function type into the intent through startActivity. onCreate
 * lists the app keys that AiAppsSelectPresenter.getSupportApps returns for that function. A tap
 * builds a launch link from the tapped key, the function and the files as JSON. mApps is read in
 * both places, so a list position maps straight to a key.
 */
package com.baidu.netdisk.ui.aiapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.swan.launcher.SwanLauncher;
import com.baidu.swan.model.SwanCloudFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the mini program that does a function on files (print, convert...); the
 * chosen one opens with the files.
 */
public class AiAppsSelectDialog extends FragmentActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_FILES = "extra_aiapps_files";
    private static final String EXTRA_FUNC = "extra_aiapps_func";

    private List<String> mApps;

    /**
     * A null file gives an empty list, so the chosen mini program gets an empty files array, "[]".
     */
    public static void startActivity(Context context, CloudFile file, String funcType) {
        ArrayList<SwanCloudFile> files = new ArrayList<SwanCloudFile>();
        if (file != null) {
            files.add(new SwanCloudFile(file.path, file.id, file.size));
        }
        startActivity(context, files, funcType);
    }

    public static void startActivity(Context context, ArrayList<SwanCloudFile> files, String funcType) {
        Intent intent = new Intent(context, AiAppsSelectDialog.class)
                .putParcelableArrayListExtra(EXTRA_FILES, files)
                .putExtra(EXTRA_FUNC, funcType);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, since there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aiapps_select);
        mApps = AiAppsSelectPresenter.getSupportApps(getIntent().getStringExtra(EXTRA_FUNC));
        ListView list = (ListView) findViewById(R.id.aiapps_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mApps));
        // When no app offers the function, the empty view shows in place of a blank list.
        list.setEmptyView(findViewById(R.id.aiapps_empty));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String appKey = mApps.get(position);
        String funcType = getIntent().getStringExtra(EXTRA_FUNC);
        ArrayList<SwanCloudFile> files = getIntent().getParcelableArrayListExtra(EXTRA_FILES);
        JSONArray json = new JSONArray();
        try {
            if (files != null) {
                for (SwanCloudFile file : files) {
                    json.put(new JSONObject().put("path", file.path).put("fs_id", file.fsId).put("size", file.size));
                }
            }
        } catch (JSONException e) {
            // A failure while building the JSON drops every file rather than sending part of the
            // list, so the link then carries "[]".
            json = new JSONArray();
        }
        // appendQueryParameter encodes the JSON text, so with a prefix P and key k the link reads
        // Pk?func=...&files=... with the JSON escaped.
        String link = Uri.parse(SwanLauncher.getSwanPrefix() + appKey).buildUpon()
                .appendQueryParameter("func", funcType)
                .appendQueryParameter("files", json.toString())
                .build().toString();
        // The choice is recorded only when the launcher reports success; the offered list goes
        // with it as its toString text.
        if (SwanLauncher.launch(link)) {
            AiAppRecommendCursorLoader.recordHistoryAiApps(mApps.toString(), funcType, appKey);
        }
        // The dialog closes whether or not the launch worked.
        finish();
    }
}
