package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;
import com.baidu.netdisk.ui.localfile.aiapps.SwanBucketActivity;

import java.util.ArrayList;

/**
 * Picks photos of the drive for a mini program: the drive's picker on the image category, up to
 * limit_count photos; their cloud paths go back in extra_selected_paths, as the local picture
 * picker of the mini programs (SwanBucketActivity) gives its paths.
 */
public class SwanPickTimelineActivity extends PickCloudFileActivity {

    static final String EXTRA_LIMIT_COUNT = "limit_count";

    @Override
    protected void initParams() {
        getIntent().putExtra("category_extra", CloudFileContract.CATEGORY_IMAGE);
        super.initParams();
    }

    @Override
    protected int getMaxCount(Intent intent) {
        return Math.max(1, intent.getIntExtra(EXTRA_LIMIT_COUNT, 1));
    }

    @Override
    protected Intent buildResult(ArrayList<CloudFile> selected) {
        ArrayList<String> paths = new ArrayList<String>();
        for (CloudFile file : selected) {
            paths.add(file.getFilePath());
        }
        return super.buildResult(selected).putStringArrayListExtra(SwanBucketActivity.EXTRA_SELECTED_PATHS, paths);
    }
}
