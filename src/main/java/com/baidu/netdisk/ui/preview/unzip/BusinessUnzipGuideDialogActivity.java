package com.baidu.netdisk.ui.preview.unzip;

/**
 * The archive screen of the business guide variant (chosen by UnzipConfig); it opens the archive
 * as UnzipShowDialogActivity does.
 */
public class BusinessUnzipGuideDialogActivity extends UnzipShowDialogActivity {
}
