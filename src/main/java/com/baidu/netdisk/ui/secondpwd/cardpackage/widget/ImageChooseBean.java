/*
 * Holds the data for one ImageChoose slot: hint text, image path, image source, slot status, a
 * numeric fsid and a random key. ImageChoose.changeState reads the path, source, status and hint
 * to redraw the slot. The fsid and key are only carried for callers and are not read by the
 * widget.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.widget;

import java.util.Random;

public class ImageChooseBean {

    /**
     * Image origin; ImageChoose handles DEFAULT, CONTINUE and NETDISK in their own branches, while
     * CAMERA and GALLERY are loaded directly from the path.
     */
    public enum SOURCE {
        /**
         * 默认
         */
        DEFAULT,
        /**
         * 拍照
         */
        CAMERA,
        /**
         * 相册
         */
        GALLERY,
        /**
         * 网盘
         */
        NETDISK,
        /**
         * 占位图
         */
        CONTINUE
    }

    /**
     * 顶部提示文本
     */
    private String topText;

    private String mImagePath;

    private SOURCE source;

    private ImageChoose.STATUS mViewStatus;

    private long mFsid;

    private String mKey;

    public String getTopText() {
        return topText;
    }

    public long getFsid() {
        return mFsid;
    }

    public void setTopText(final String topText) {
        this.topText = topText;
    }

    public void setFsid(final long fsid) {
        mFsid = fsid;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public ImageChoose.STATUS getViewStatus() {
        return mViewStatus;
    }

    public void setViewStatus(final ImageChoose.STATUS viewStatus) {
        mViewStatus = viewStatus;
    }

    public void setImagePath(final String imagePath) {
        mImagePath = imagePath;
    }

    public SOURCE getSource() {
        return source;
    }

    public void setSource(final SOURCE source) {
        this.source = source;
    }

    public String getKey() {
        return mKey;
    }

    public ImageChooseBean(final String text, final String path, final SOURCE source,
                           final long fsid, final ImageChoose.STATUS status) {
        this.topText = text;
        this.mImagePath = path;
        this.source = source;
        this.mFsid = fsid;
        this.mViewStatus = status;

        // The key is drawn from a fresh Random as a decimal string from 0 to 9,999,999. It is
        // fixed at construction because there is no setter, and two beans can draw the same value.
        Random random = new Random();
        mKey = String.valueOf(random.nextInt(10000000));
    }
}
