package com.baidu.netdisk.ui.preview.apprecommend.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * "Open with": the apps on the device that view the file's type (all apps that view any file when
 * the type is unknown); a tap opens the file with the chosen app. Opened for a local copy of a
 * file, or for a cloud file with its local copy and download link.
 */
public class AppRecommendDialog extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_LOCAL_PATH = "extra_local_path";
    private static final String EXTRA_DLINK = "extra_dlink";
    private static final String EXTRA_SIZE = "extra_size";
    private static final String EXTRA_FROM = "extra_from";

    private String mLocalPath;

    private String mType;

    private final List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();

    public static void startActivityByFilePath(Context context, String localPath, int from) {
        Intent intent = new Intent(context, AppRecommendDialog.class)
                .putExtra(EXTRA_LOCAL_PATH, localPath)
                .putExtra(EXTRA_FROM, from);
        start(context, intent);
    }

    /**
     * path: the cloud path; dlink: its download link; size: its size.
     */
    public static void startActivitySupportAiApps(Context context, String path, String localPath, String dlink,
                                                  long size) {
        Intent intent = new Intent(context, AppRecommendDialog.class)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_LOCAL_PATH, localPath)
                .putExtra(EXTRA_DLINK, dlink)
                .putExtra(EXTRA_SIZE, size);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_recommend_dialog;
    }

    @Override
    protected void initParams() {
        mLocalPath = getIntent().getStringExtra(EXTRA_LOCAL_PATH);
    }

    @Override
    protected void initView() {
        if (TextUtils.isEmpty(mLocalPath)) {
            finish();
            return;
        }
        String name = FileUtils.FileNameUtils.getFileName(mLocalPath);
        ((TextView) findViewById(R.id.app_recommend_file_name)).setText(name);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(mLocalPath)).toString());
        mType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        PackageManager manager = getPackageManager();
        mApps.addAll(manager.queryIntentActivities(viewIntent(), PackageManager.MATCH_DEFAULT_ONLY));
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : mApps) {
            labels.add(app.loadLabel(manager));
        }
        ListView list = (ListView) findViewById(R.id.app_recommend_list);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        findViewById(R.id.app_recommend_empty).setVisibility(mApps.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.app_recommend_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Intent viewIntent() {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(mLocalPath)), mType != null ? mType : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo app = mApps.get(position);
        Intent intent = viewIntent().setClassName(app.activityInfo.packageName, app.activityInfo.name);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtil2.showToast(R.string.unsupported_file_to_open);
            return;
        }
        finish();
    }
}
