package com.baidu.netdisk.ui.localfile.aiapps;

import android.content.Intent;

import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image pager of a mini program's local picture pick: opened for a result with the positions
 * picked so far, it hands them back when closed.
 */
public class SwanPickLocalImagePagerActivity extends ImagePagerActivity {

    private static final String EXTRA_SELECTED_ITEM_POSITIONS = "com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS";

    /**
     * Closes the pager; confirm: the pick is done (RESULT_OK), otherwise the user only went back.
     */
    public void finishForResult(boolean confirm) {
        setResult(confirm ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_SELECTED_ITEM_POSITIONS,
                getIntent().getSerializableExtra(EXTRA_SELECTED_ITEM_POSITIONS)));
        finish();
    }

    @Override
    public void onBackPressed() {
        finishForResult(false);
    }
}
