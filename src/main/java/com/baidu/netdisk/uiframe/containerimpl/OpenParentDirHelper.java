package com.baidu.netdisk.uiframe.containerimpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

/**
 * Opens the folder a file of a bar's list lies in, in the file list screen.
 */
public class OpenParentDirHelper {

    private final IOptionBarView mOptionBarView;

    public OpenParentDirHelper(IOptionBarView optionBarView) {
        mOptionBarView = optionBarView;
    }

    /** Nothing happens for a file without a path or while the screen is going. */
    public void openParentDir(CloudFile file) {
        Activity activity = mOptionBarView.getActivity();
        if (activity == null || activity.isFinishing() || file == null || TextUtils.isEmpty(file.getFilePath())) {
            return;
        }
        CloudFile directory = new CloudFile(FileNameUtils.getParentPath(file.getFilePath()));
        Intent intent = new Intent(activity, MyNetdiskActivity.class);
        intent.putExtra(BaseNetdiskFragment.EXTRA_DIRECTORY, directory.getFilePath());
        intent.putExtra("extra_file", directory);
        activity.startActivity(intent);
    }
}
