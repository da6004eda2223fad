package com.baidu.netdisk.ui.transfer;

import android.content.Context;

import com.baidu.netdisk.R;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the readable files of an upload go and tells the user how many went into the upload list
 * (out of the count the user chose) or that none could.
 */
public class UploadToastMaker implements IUploadFilterable {

    private final int mChosen;

    public UploadToastMaker(int chosen) {
        mChosen = chosen;
    }

    @Override
    public List<String> filter(Context context, List<String> localPaths) {
        List<String> files = new ArrayList<String>();
        for (String path : localPaths) {
            File file = new File(path);
            if (file.isFile() && file.canRead()) {
                files.add(path);
            }
        }
        if (files.isEmpty()) {
            ToastUtil2.showToast(context, R.string.upload_no_file_added);
        } else {
            ToastUtil2.showToast(context.getString(R.string.upload_files_added, files.size(),
                    Math.max(mChosen, files.size())));
        }
        return files;
    }
}
