/*
 * Config for VideoFilterContainer: the layout resource (-1 means none), the page id that filter
 * events go to, and the list info whose cursor payload holds the filter and sort state.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;

import java.io.Serializable;

/**
 * 视频时长过滤Info
 */
public class VideoFilterInfo implements Serializable {

    public int filterLayoutRes = -1;

    public int targetPageId = -1;

    public CommonListInfo listInfo;
}
