/*
 * Plain data for timeline list rows. A header item carries only a year and month, while a
 * non-header item also owns a photos list whose PhotoItems hold the display path, md5, local flag,
 * category and position.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import java.util.ArrayList;

/**
 * 时光轴 Adapter 列表 Item 相关实体
 */
public class TimelineItem {

    /** 是否为标题 */
    public boolean isHeader;

    /** 共同属性 - 年 */
    public int year;

    /** 共同属性 - 月 */
    public int month;

    /** 共同属性 - 标题 */
    public String title;

    /** 具体照片信息 */
    public ArrayList<PhotoItem> photos;

    public TimelineItem(boolean header, int year, int month) {
        isHeader = header;
        this.year = year;
        this.month = month;
        // photos stays null for header items, so callers must check isHeader before using it.
        if (!header) {
            photos = new ArrayList<PhotoItem>();
        }
    }

    /**
     * 包含的照片列表
     */
    public static class PhotoItem {

        /** 路径 */
        public String path;

        /** md5 */
        public String md5;

        /** 是否是本地文件 */
        public boolean isLocal;

        /** 图片类型 */
        public int category;

        /** 照片位置 */
        public int position;

        public PhotoItem(int position, String path, String md5, boolean isLocal) {
            super();
            this.position = position;
            this.path = path;
            this.md5 = md5;
            this.isLocal = isLocal;
        }
    }
}
