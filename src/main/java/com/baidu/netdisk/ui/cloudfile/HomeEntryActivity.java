package com.baidu.netdisk.ui.cloudfile;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.main.caller.LocalFileCaller;

/**
 * The upload entry of a folder (create_folder_path; the root without it): choosing to upload the
 * device's pictures and videos ends the page with RESULT_ENTRY and the album picker's intent for
 * that folder, which the caller starts; cancelling ends it with nothing.
 */
public class HomeEntryActivity extends BaseActivity {

    /** The result carrying the picker's intent. */
    static final int RESULT_ENTRY = 13;

    static final String EXTRA_FOLDER = "create_folder_path";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_entry;
    }

    @Override
    protected void initView() {
        findViewById(R.id.home_entry_upload_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudFile folder = getIntent().getParcelableExtra(EXTRA_FOLDER);
                Intent picker = LocalFileCaller.getBucketActivity2ActivityForUpload(HomeEntryActivity.this,
                        folder == null ? new CloudFile("/") : folder);
                if (picker != null) {
                    setResult(RESULT_ENTRY, picker);
                }
                finish();
            }
        });
        findViewById(R.id.home_entry_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
