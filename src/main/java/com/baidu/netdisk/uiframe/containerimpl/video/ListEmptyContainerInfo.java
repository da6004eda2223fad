/*
 * Holds the string resource id and image resource that ListEmptyContainer shows for an empty list.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import java.io.Serializable;

/**
 * 列表为空时显示的界面
 */
public class ListEmptyContainerInfo implements Serializable{

    public int emptyTextResId;

    public int mImageResource;
}
