/*
 * Plain data with public fields and no logic. Whoever builds it fills the fields directly, and
 * startPosition stays -1 unless set.
 */
package com.baidu.netdisk.ui.preview.video.source;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.List;

/**
 * 播放列表：来源类型、行游标（或类型 5、13 的文件列表）与起始位置
 */
public class VideoSourceCursor {

    public int mSourceType;

    public Cursor mCursor;

    public List<CloudFile> cloudFiles;

    /** 第一次播放的位置，小于 0 表示按播放顺序取 */
    public int startPosition = -1;
}
