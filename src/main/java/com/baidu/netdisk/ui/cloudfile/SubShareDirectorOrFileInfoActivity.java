/*
 * Shows the details of one cloud file or folder. start packs the CloudFile into the intent,
 * initParams reads it back, and initView fills the name, parent folder, size and server
 * modification time.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.BaseActivity;

/**
 * The details of one file or folder (a folder of the user's or inside a shared folder): its name,
 * where it lies, its size and when it last changed.
 */
public class SubShareDirectorOrFileInfoActivity extends BaseActivity {

    private static final String EXTRA_FILE = "extra_file";

    public static void start(Context context, CloudFile file) {
        Intent intent = new Intent(context, SubShareDirectorOrFileInfoActivity.class);
        intent.putExtra(EXTRA_FILE, file);
        // A context that is not an Activity has no task of its own to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private CloudFile mFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_info;
    }

    @Override
    protected void initParams() {
        mFile = getIntent().getParcelableExtra(EXTRA_FILE);
    }

    @Override
    protected void initView() {
        // With no file in the intent there is nothing to show, so the screen closes before any
        // view is filled.
        if (mFile == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.file_info_name)).setText(mFile.getFileName());
        String path = mFile.getFilePath();
        // The parent folder is the path up to its last slash. For example, "/a/b.txt" gives "/a",
        // while "/b.txt" (index 0), a path with no slash (-1) or a null path all show "/".
        int index = path == null ? -1 : path.lastIndexOf('/');
        ((TextView) findViewById(R.id.file_info_path)).setText(index <= 0 ? "/" : path.substring(0, index));
        TextView size = (TextView) findViewById(R.id.file_info_size);
        // Folders show a fixed label in place of a size.
        if (mFile.isDir()) {
            size.setText(R.string.file_info_folder);
        } else {
            size.setText(FileSizeUtils.formatFileSize(mFile.getSize()));
        }
        ((TextView) findViewById(R.id.file_info_time)).setText(TimeUtil.formatTime(mFile.getServerMTime()));
    }
}
