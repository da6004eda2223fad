/*
 * initView reads the target folder, wires the two tab labels, and adds
 * UploadFileVideoTimelineFragment and the video bottom bar in one transaction. The fragment
 * reports back through two listener calls. Tab counts relabel the tabs. Pick counts update the
 * bottom bar and flip the title bar's right label between select all and deselect all. The right
 * button and the upload button both go to the fragment's UploadVideoTimelineAdapter: the first to
 * pick all or none, the second to read the picked paths.
 */
package com.baidu.netdisk.ui.localfile.upload;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks the phone's videos to upload into a cloud folder (extra "extra_file", a CloudFile): the
 * videos by day (UploadFileVideoTimelineFragment), in two tabs, those not uploaded yet and all,
 * each with its count. The upload button closes the page with RESULT_OK, the picked files
 * (Intent.EXTRA_STREAM, file uris) and the cloud folder's path
 * (BucketActivity.EXTRA_TO_UPLOAD_PATH); the screen that started it queues the upload.
 */
public class UploadFileSelectActivity extends BaseActivity implements ICommonTitleBarClickListener,
        UploadFileListBaseFragment.OnTabChangeListener, UploadFileListBaseFragment.OnSelectChangeListener,
        BucketBottomFragment.OnUploadClickListener {

    private UploadFileVideoTimelineFragment mVideoFragment;

    private BucketBottomFragment mBottomFragment;

    private TextView mNotUploadedTab;

    private TextView mAllTab;

    /**
     * Stays "/" when the Intent has no folder or a folder with a null path.
     */
    private String mUploadPath = "/";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_file_select;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.upload_video_title);
        mTitleBar.setRightLabel(R.string.select_all);
        mTitleBar.setTopTitleBarClickListener(this);
        CloudFile folder = getIntent().getParcelableExtra(BucketActivity.EXTRA_FILE);
        if (folder != null && folder.getFilePath() != null) {
            mUploadPath = folder.getFilePath();
        }
        mNotUploadedTab = (TextView) findViewById(R.id.upload_select_tab_not_uploaded);
        mAllTab = (TextView) findViewById(R.id.upload_select_tab_all);
        mNotUploadedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(LocalFileCaller.getTabFragment2UnUploadedFile());
            }
        });
        mAllTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(LocalFileCaller.getTabFragment2AllFile());
            }
        });
        mVideoFragment = new UploadFileVideoTimelineFragment();
        mVideoFragment.setTabChangeListener(this);
        mVideoFragment.setSelectChangeListener(this);
        mBottomFragment = BucketBottomFragment.newInstance(BucketBottomFragment.TYPE_VIDEO);
        // Set before the transaction runs; the bar stores the path and shows it once its view is
        // made.
        mBottomFragment.setUploadPath(mUploadPath);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.upload_select_content, mVideoFragment)
                .add(R.id.upload_select_bottom, mBottomFragment)
                .commit();
        // Only the tab's look is set at start; changeTabState is not called here.
        mNotUploadedTab.setSelected(true);
    }

    /**
     * Selects the label matching the tab and hands the tab to the fragment.
     */
    private void showTab(int tab) {
        mNotUploadedTab.setSelected(tab == LocalFileCaller.getTabFragment2UnUploadedFile());
        mAllTab.setSelected(tab == LocalFileCaller.getTabFragment2AllFile());
        mVideoFragment.changeTabState(tab);
    }

    @Override
    public void onTabCountChanged(int tab, int count) {
        // Counts for any other tab value are ignored.
        if (tab == LocalFileCaller.getTabFragment2UnUploadedFile()) {
            mNotUploadedTab.setText(getString(R.string.local_file_category_row,
                    getString(R.string.upload_video_tab_not_uploaded), count));
        } else if (tab == LocalFileCaller.getTabFragment2AllFile()) {
            mAllTab.setText(getString(R.string.local_file_category_row, getString(R.string.upload_video_tab_all),
                    count));
        }
    }

    @Override
    public void onSelectedCountChanged(int selectedCount, int selectableCount) {
        mBottomFragment.setSelectedCount(selectedCount);
        // Example: 5 of 5 picked shows deselect all; 3 of 5 or 0 of 0 shows select all, the last
        // because selectableCount must be above zero.
        mTitleBar.setRightLabel(selectableCount > 0 && selectedCount == selectableCount
                ? R.string.deselect_all : R.string.select_all);
    }

    @Override
    public void onUploadClick() {
        ArrayList<Uri> files = new ArrayList<Uri>();
        // Paths come from the adapter's picked data positions, each turned into a file uri.
        for (String path : mVideoFragment.getUploadAdapter().getSelectedFiles()) {
            files.add(Uri.fromFile(new File(path)));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                .putExtra(BucketActivity.EXTRA_TO_UPLOAD_PATH, mUploadPath));
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        // Leaves at once with no result set, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        UploadVideoTimelineAdapter adapter = mVideoFragment.getUploadAdapter();
        if (adapter != null) {
            // Picks all while fewer than all are picked, else clears: 3 of 5 passes true, 5 of 5
            // passes false; nothing happens before the adapter exists.
            mVideoFragment.selectAll(adapter.getSelectedFilesCount() < adapter.getSelectableCount());
        }
    }
}
