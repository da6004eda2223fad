package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.plugins.PluginCallbackInfo;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;

/**
 * A plugin asks for a folder of the drive: the folder picker, started from the root for the
 * plugin's box; the folder chosen is the page's result.
 */
public class PickCloudDirActivity extends SelectFolderActivity {

    private static final String EXTRA_SELECT_PATH = "SELECT_PATH";

    private static final String EXTRA_BOX_ID = "box_id";

    public static void startFromPlugin(Context context, String boxId, PluginCallbackInfo callbackInfo) {
        Intent intent = new Intent(context, PickCloudDirActivity.class)
                .putExtra(EXTRA_SELECT_PATH, new CloudFile("/"))
                .putExtra(EXTRA_BOX_ID, boxId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
