package com.baidu.netdisk.ui.cloudp2p;

import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image pager over the pictures of a share conversation (the rows of the query the loader
 * params name).
 */
public class ShareImagePagerActivity extends ImagePagerActivity {
}
