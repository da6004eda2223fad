package com.baidu.netdisk.ui.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.open.service.ActionReceiver;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.transferlist.UploadTaskManagerImpl;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;

import java.util.ArrayList;

/**
 * Uploads the local files an app of the open platform hands over: the user picks the drive folder
 * (upload style of the folder picker), the files go into the upload list there and the screen
 * closes. Leaving the picker tells the calling app that the user cancelled (reason -6). The code
 * lock does not cover it.
 */
public class UploadOpenActivity extends BaseActivity {

    static final String EXTRA_FILE_PATHS = "com.baidu.netdisk.extra.FILE_PATHS";

    static final String EXTRA_FROM = "com.baidu.netdisk.extra.FROM";

    private static final int REQUEST_SELECT_FOLDER = 1;

    /** SelectFolderActivity's upload style (FSLocalFileApi.getSelectFolderActivity2UploadPathSelectStyleB). */
    private static final int STYLE_UPLOAD = 101;

    /** A name taken in the folder: keep both. */
    private static final int ON_DUP_KEEP_BOTH = 1;

    /**
     * The intent for the calling app (its callback params), the address it returns to, the files
     * and where the upload comes from.
     */
    public static Intent getIntent(Context context, String returnUrl, CallbackParams callbackParams,
                                   ArrayList<String> filePaths, int from) {
        return new Intent(context, UploadOpenActivity.class)
                .putExtra(NetdiskOpenActivity.EXTRA_RETURN_URL, returnUrl)
                .putExtra("CALLBACK_PARAMS", callbackParams)
                .putStringArrayListExtra(EXTRA_FILE_PATHS, filePaths)
                .putExtra(EXTRA_FROM, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SelectFolderActivity.startActivityForResult(this, new CloudFile("/"), STYLE_UPLOAD, REQUEST_SELECT_FOLDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SELECT_FOLDER) {
            return;
        }
        CloudFile folder = resultCode == RESULT_OK && data != null ? (CloudFile) data.getParcelableExtra("SELECT_PATH") : null;
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_FILE_PATHS);
        if (folder == null || paths == null || paths.isEmpty()) {
            Intent intent = getIntent();
            ActionReceiver.sendResult(getApplicationContext(), -6, intent.getAction(),
                    intent.getStringExtra("SESSION_ID"), (CallbackParams) intent.getParcelableExtra("CALLBACK_PARAMS"));
        } else {
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            new UploadTaskManagerImpl(bduss, uid).addTask(
                    new UploadTaskInfo(paths, new UploadToastMaker(paths.size()), folder.getFilePath(), ON_DUP_KEEP_BOTH),
                    new UploadProcessorFactory(bduss, uid, new UploadProgressListener()), null);
        }
        finish();
    }
}
