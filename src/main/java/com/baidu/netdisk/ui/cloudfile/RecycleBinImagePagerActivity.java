package com.baidu.netdisk.ui.cloudfile;

import com.baidu.netdisk.ui.OnImagePagerFooterToolBarFragment;
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image pager over the pictures of the recycle bin (the rows of the recycle bin query the
 * loader params name). Deleted pictures take no operations, so it has no bottom toolbar.
 */
public class RecycleBinImagePagerActivity extends ImagePagerActivity {

    @Override
    protected OnImagePagerFooterToolBarFragment createBottomToolBar() {
        return null;
    }
}
