package com.baidu.netdisk.ui.cloudfile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;

/**
 * Tells the user that files of the last move or copy were not moved because files of the same
 * names are in the destination (task type in extra_task_type: 0 move, 5 copy). Closing it marks
 * the task's failures as seen, so new operations can start.
 */
public class FileManagerDupFilesActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_manager_dup_files;
    }

    @Override
    protected void initView() {
        int taskType = getIntent().getIntExtra("extra_task_type", 0);
        ((TextView) findViewById(R.id.dup_files_text)).setText(taskType == 5
                ? R.string.files_dup_copy_message : R.string.files_dup_move_message);
        findViewById(R.id.dup_files_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FileManagerDialogAction().execute();
    }
}
