/*
 * Plain holder of a plugin's share content, with public mutable fields and no checks or defaults,
 * so unset fields stay null or false.
 */
package com.baidu.netdisk.ui.share.model;

/**
 * 插件要分享的内容：网页链接或单张图片
 */
public class PluginShareBean {

    public String mDialogTitle;

    public String mTitle;

    public String mDescription;

    public String mUrl;

    public String mThumbUrl;

    /**
     * 本机图片的路径；单张图片分享时就是要分享的图片
     */
    public String mThumbBitmap;

    public String mLinkType;

    /**
     * 提取码
     */
    public String mPcode;

    public boolean mIsSingleImage;
}
