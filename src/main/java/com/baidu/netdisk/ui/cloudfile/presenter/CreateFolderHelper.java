package com.baidu.netdisk.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Asks the user for a name and then makes a folder or renames a file. For a new folder, path is the
 * folder to make it in and name the name offered; for a rename (type -1), path is the file's path
 * and name its name. The result goes to the receiver.
 */
public class CreateFolderHelper implements ICreateFolderHelper {

    /** The characters a name of the cloud drive can't hold. */
    private static final String FORBIDDEN = "\\/:*?\"<>|";

    private final Activity mActivity;

    private final ResultReceiver mReceiver;

    private final String mPath;

    private final String mName;

    private final int mType;

    public CreateFolderHelper(Activity activity, ResultReceiver receiver, String path, String name, int type) {
        mActivity = activity;
        mReceiver = receiver;
        mPath = path;
        mName = name;
        mType = type;
    }

    /**
     * Whether a name can be given to a file: not empty, not "." or "..", none of \ / : * ? " < > |.
     */
    static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (FORBIDDEN.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void rename(String currentPath, boolean isDir, int category) {
        final String oldName = TextUtils.isEmpty(mName) ? CloudFileUtils.getDisplayName(mPath) : mName;
        askName(R.string.rename, oldName, new NameListener() {
            @Override
            public void onName(String name) {
                if (!name.equals(oldName)) {
                    CloudFileService.renameFile(mActivity.getApplicationContext(), mReceiver, mPath, name);
                }
            }
        });
    }

    /**
     * Asks for the new folder's name and makes it in the folder of this helper.
     */
    public void createFolder() {
        String offered = TextUtils.isEmpty(mName) ? mActivity.getString(R.string.new_folder_name) : mName;
        askName(R.string.create_folder, offered, new NameListener() {
            @Override
            public void onName(String name) {
                // mPath is the folder: a child of the folder's own name is still joined to it.
                String folder = TextUtils.isEmpty(mPath) ? "/" : mPath;
                CloudFileService.createFolder(mActivity.getApplicationContext(), mReceiver,
                        folder.endsWith("/") ? folder + name : folder + "/" + name);
            }
        });
    }

    private interface NameListener {
        void onName(String name);
    }

    private void askName(int titleId, String name, final NameListener listener) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final DialogBuilder2 builder = new DialogBuilder2();
        final Dialog dialog = builder.buildDialogWithLayout(mActivity, titleId, R.string.ok, android.R.string.cancel,
                R.layout.dialog_edit_name);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_name);
        editText.setText(name);
        editText.setSelection(name == null ? 0 : name.length());
        builder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                String input = editText.getText().toString().trim();
                if (!isValidName(input)) {
                    ToastUtil2.showToast(mActivity, R.string.file_name_invalid);
                    return;
                }
                dialog.dismiss();
                listener.onName(input);
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
