package com.baidu.netdisk.ui.preview.image;

import android.graphics.Rect;

/**
 * What an image preview is opened with besides its pictures: the statistics action it reports,
 * the on-screen rectangle of the tapped thumbnail (the preview grows from it), and whether the
 * pictures may be local files.
 */
public class ImagePreviewExtras {

    public int reportAction;

    public Rect viewRect;

    public boolean hasLocalFile;
}
