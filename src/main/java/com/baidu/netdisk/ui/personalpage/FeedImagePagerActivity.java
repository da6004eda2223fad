package com.baidu.netdisk.ui.personalpage;

import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image pager over the pictures of one feed of a personal page.
 */
public class FeedImagePagerActivity extends ImagePagerActivity {
}
