/*
 * Each tab holds one TransferListFragment subclass, swapped into a single container and found
 * again by tag so that a tab's fragment can be reused. mTab stops a tap on the current tab from
 * replacing its fragment. Every resume marks the finished transfers seen through
 * FinishedIndicatorHelper, so coming back to the screen clears the mark again.
 */
package com.baidu.netdisk.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

/**
 * The transfer lists: a download tab and an upload tab. Looking at them makes the finished
 * transfers seen (the mark on the transfer buttons goes).
 */
public class TransferListTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds TAB_DOWNLOAD or TAB_UPLOAD; these values also index TAGS.
     */
    static final String EXTRA_TAB = "com.baidu.netdisk.extra.TRANSFER_TAB";

    static final int TAB_DOWNLOAD = 0;

    static final int TAB_UPLOAD = 1;

    private static final String[] TAGS = {"DownloadListFragment", "UploadListFragment"};

    private TextView mDownloadTab;

    private TextView mUploadTab;

    /**
     * -1 matches no tab, so the first showTab always adds a fragment.
     */
    private int mTab = -1;

    public static Intent getDefaultIntent(Context context) {
        return new Intent(context, TransferListTabActivity.class).putExtra(EXTRA_TAB, TAB_DOWNLOAD);
    }

    /** Opens the list of the transfers going on (the download tab). */
    public static void startProcessingTabActivity(Context context) {
        start(context, TAB_DOWNLOAD);
    }

    public static void startDownloadActivity(Context context) {
        start(context, TAB_DOWNLOAD);
    }

    public static void startUploadActivity(Activity activity) {
        start(activity, TAB_UPLOAD);
    }

    private static void start(Context context, int tab) {
        Intent intent = new Intent(context, TransferListTabActivity.class).putExtra(EXTRA_TAB, tab);
        // A context that is not an activity needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_list_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownloadTab = (TextView) findViewById(R.id.transfer_tab_download);
        mUploadTab = (TextView) findViewById(R.id.transfer_tab_upload);
        mDownloadTab.setOnClickListener(this);
        mUploadTab.setOnClickListener(this);
        findViewById(R.id.transfer_list_back).setOnClickListener(this);
        // Any value other than TAB_UPLOAD opens downloads, so TAGS is never indexed out of range.
        showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_DOWNLOAD) == TAB_UPLOAD ? TAB_UPLOAD : TAB_DOWNLOAD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on creation, so transfers that finished while the user was
        // away are marked seen on return.
        FinishedIndicatorHelper.getInstance().markSeen(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transfer_tab_download) {
            showTab(TAB_DOWNLOAD);
        } else if (id == R.id.transfer_tab_upload) {
            showTab(TAB_UPLOAD);
        } else if (id == R.id.transfer_list_back) {
            finish();
        }
    }

    private void showTab(int tab) {
        if (tab == mTab) {
            return;
        }
        mTab = tab;
        mDownloadTab.setSelected(tab == TAB_DOWNLOAD);
        mUploadTab.setSelected(tab == TAB_UPLOAD);
        // A fragment the manager still holds, as after recreation, is reused instead of being
        // built again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        if (fragment == null) {
            fragment = tab == TAB_DOWNLOAD ? new DownloadListFragment() : new UploadListFragment();
        }
        // Allowing state loss means a switch made after the state is saved does not throw, though
        // that switch may then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.transfer_list_content, fragment, TAGS[tab])
                .commitAllowingStateLoss();
    }
}
