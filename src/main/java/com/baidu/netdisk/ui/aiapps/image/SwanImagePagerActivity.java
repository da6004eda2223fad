package com.baidu.netdisk.ui.aiapps.image;

import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;

/**
 * The image viewer for images a mini program hands over (image addresses, loader type 20).
 */
public class SwanImagePagerActivity extends ImagePagerActivity {
}
