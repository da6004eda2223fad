package com.baidu.netdisk.base.imageloader;

/**
 * The thumbnail sizes the server makes, in dp (a square but for full screen and story detail).
 */
public enum ThumbnailSizeType {
    LIST_THUMBNAIL_SIZE(48, 48),
    GRID_THUMBNAIL_SIZE(120, 120),
    CONVERSATION_THUMBNAIL_SIZE(160, 160),
    STORY_DETAIL_THUMBNAIL_SIZE(360, 240),
    FULL_SCREEN_THUMBNAIL_SIZE(720, 1280);

    final int mWidthDp;
    final int mHeightDp;

    ThumbnailSizeType(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }
}
