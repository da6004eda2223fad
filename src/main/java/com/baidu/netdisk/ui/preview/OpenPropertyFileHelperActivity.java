package com.baidu.netdisk.ui.preview;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.main.caller.FSConstantFacade;

/**
 * Opens a folder with a property (an album kind of folder) from outside the file list: it shows the
 * folder in the netdisk file list, which knows the folder's property, and closes itself.
 */
public class OpenPropertyFileHelperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudFile folder = getIntent().getParcelableExtra(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath());
        if (folder != null) {
            Intent intent = new Intent(this, FSConstantFacade.getOpenNetdiskActivity());
            intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());
            Bundle bundle = new Bundle(1);
            bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), folder);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
}
