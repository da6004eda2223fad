package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.content.Intent;

import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image pager of a file pick: opened for a result with the positions picked so far, it hands
 * them back when closed.
 */
public class ImagePagerForShareActivity extends ImagePagerActivity {

    private static final String EXTRA_SELECTED_ITEM_POSITIONS = "com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS";

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_ITEM_POSITIONS,
                getIntent().getSerializableExtra(EXTRA_SELECTED_ITEM_POSITIONS)));
        super.onBackPressed();
    }
}
