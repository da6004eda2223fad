package com.baidu.netdisk.ui.preview.apprecommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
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
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.service.AppRecommendService;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.preview.apprecommend.presenter.AppRecommendPresenter;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * "Open with": the apps on the device that view the file's type (all apps that view any file when
 * the type is unknown); a tap opens the file with the chosen app. Opened for a local copy of a
 * file, or for a cloud file with its local copy and download link. The app chosen last for the
 * type comes first; below the apps on the device come the apps the server recommends for the type
 * that are not installed, whose installer a tap downloads (on mobile data after asking).
 */
public class AppRecommendDialog extends BaseActivity implements AdapterView.OnItemClickListener,
        IAppRecommendView {

    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_LOCAL_PATH = "extra_local_path";
    private static final String EXTRA_DLINK = "extra_dlink";
    private static final String EXTRA_SIZE = "extra_size";
    private static final String EXTRA_FROM = "extra_from";

    private String mLocalPath;

    private String mType;

    private final List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();

    private AppRecommendPresenter mPresenter;

    private String mExtension;

    /** The recommended apps that are not installed, listed after mApps. */
    private Cursor mRecommended;

    /** Set when the presenter held back an installer download (no network, or not on Wi-Fi). */
    private boolean mDownloadHeld;

    /** Set in onDestroy, so a fetch that ends later does not list the apps again. */
    private boolean mDestroyed;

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
        mExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(mLocalPath)).toString());
        mType = TextUtils.isEmpty(mExtension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(mExtension.toLowerCase(Locale.ROOT));
        mPresenter = new AppRecommendPresenter(this);
        // the list shows the kept recommendations, and again the fetched ones once the fetch ends
        AppRecommendService.start(getApplicationContext(), false, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1 && !isFinishing() && !mDestroyed) {
                    showApps();
                }
            }
        });
        showApps();
        findViewById(R.id.app_recommend_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Lists the apps on the device that view the file, then the recommended ones not installed. */
    private void showApps() {
        PackageManager manager = getPackageManager();
        mApps.clear();
        mApps.addAll(manager.queryIntentActivities(viewIntent(), PackageManager.MATCH_DEFAULT_ONLY));
        String selected = new AppRecommendHelper().getSelectedApp(mExtension);
        for (int i = 0; i < mApps.size(); i++) {
            ResolveInfo app = mApps.get(i);
            if ((app.activityInfo.packageName + "/" + app.activityInfo.name).equals(selected)) {
                mApps.add(0, mApps.remove(i));
                break;
            }
        }
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : mApps) {
            labels.add(app.loadLabel(manager));
        }
        if (mRecommended != null) {
            mRecommended.close();
        }
        mRecommended = notInstalled(AppRecommendService.query(this, mExtension));
        while (mRecommended.moveToNext()) {
            labels.add(getString(R.string.app_recommend_install,
                    mRecommended.getString(mRecommended.getColumnIndex("name"))));
        }
        ListView list = (ListView) findViewById(R.id.app_recommend_list);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        findViewById(R.id.app_recommend_empty).setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Intent viewIntent() {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(mLocalPath)), mType != null ? mType : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The rows of the recommendations whose app is not installed (status 0), same columns. */
    private static Cursor notInstalled(Cursor recommended) {
        android.database.MatrixCursor rows = new android.database.MatrixCursor(recommended.getColumnNames());
        while (recommended.moveToNext()) {
            if (recommended.getInt(recommended.getColumnIndex("status")) == 0) {
                Object[] row = new Object[recommended.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = recommended.getString(i);
                }
                rows.addRow(row);
            }
        }
        recommended.close();
        return rows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mApps.size()) {
            ResolveInfo app = mApps.get(position);
            mPresenter.selectApp(mLocalPath, app.activityInfo.packageName, app.activityInfo.name);
            mPresenter.openFileWithApp(mLocalPath, app.activityInfo.packageName, app.activityInfo.name);
            return;
        }
        mRecommended.moveToPosition(position - mApps.size());
        mPresenter.openFileWithSelectedApp(mLocalPath, mRecommended);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mRecommended != null) {
            mRecommended.close();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onOpenFileFinish(String extension, String packageName, String className) {
        finish();
    }

    @Override
    public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
        ToastUtil2.showToast(R.string.unsupported_file_to_open);
    }

    @Override
    public void onNeedDownloadApk(String dlUrl, String packageName) {
        mDownloadHeld = false;
        mPresenter.downloadApk(dlUrl, packageName, mExtension, true);
        if (!mDownloadHeld) {
            downloadStarted();
        }
    }

    private void downloadStarted() {
        ToastUtil2.showToast(R.string.app_recommend_downloading);
        finish();
    }

    @Override
    public void onDownloadApkNoConnect() {
        mDownloadHeld = true;
        ToastUtil2.showToast(R.string.network_exception);
    }

    @Override
    public void onDownloadApkNoWifi(final String dlUrl, final String packageName) {
        mDownloadHeld = true;
        DialogBuilder builder = new DialogBuilder();
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                mPresenter.downloadApk(dlUrl, packageName, mExtension, false);
                downloadStarted();
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        builder.build(this, getString(R.string.app_recommend_mobile_title),
                getString(R.string.app_recommend_mobile_content), getString(R.string.app_recommend_mobile_ok),
                getString(R.string.app_recommend_cancel));
    }
}
