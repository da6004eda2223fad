/*
 * Lists the mini programs kept in AiAppRecommendCursorLoader's history and opens the tapped one
 * through SwanLauncher. It reuses the select dialog's layout under its own title. mApps is filled
 * once in onCreate, which keeps list positions matched to keys.
 */
package com.baidu.netdisk.ui.aiapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.swan.launcher.SwanLauncher;

import java.util.List;

/**
 * The mini-program square: the mini programs the user opened, newest first.
 */
public class AiAppsSquareActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private List<String> mApps;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AiAppsSquareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aiapps_select);
        ((TextView) findViewById(R.id.aiapps_title)).setText(R.string.aiapps_square_title);
        // The history is read once, so programs opened later show only when the screen is created
        // again.
        mApps = AiAppRecommendCursorLoader.getHistoryAiApps();
        ListView list = (ListView) findViewById(R.id.aiapps_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mApps));
        list.setEmptyView(findViewById(R.id.aiapps_empty));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The screen stays open after a launch, and the link carries no function or files.
        SwanLauncher.launch(SwanLauncher.getSwanPrefix() + mApps.get(position));
    }
}
