package com.baidu.netdisk.cloudimage.ui.timeline;

import android.database.Cursor;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.localfile.model.FileItem;

import java.util.TreeMap;

/**
 * 使用分块 Cursor 的时光轴列表
 */
public abstract class SectionCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * The cursor is passed through unchanged; getSectionCursor expects it to be a SectionedCursor.
     */
    public SectionCursorAdapter(Cursor c) {
        super(c);
    }

    /**
     * Every caller of getCursor receives the sectioned cursor.
     */
    @Override
    public Cursor getCursor() {
        return getSectionCursor();
    }

    public SectionedCursor<TimelineSection> getSectionCursor() {
        // The cast checks only the SectionedCursor type; any other cursor throws
        // ClassCastException here.
        return (SectionedCursor<TimelineSection>) super.getCursor();
    }

    /**
     * 获取原始的 Cursor
     */
    public abstract Cursor getRawCursor();

    /**
     * 获取分块集合
     */
    public abstract TreeMap<Integer, TimelineSection> getSectionMap();

    /**
     * 获取指定位置所在分块下标
     * 
     * @param position 指定位置
     */
    public abstract int getSectionIndex(int position);

    /**
     * 获取指定位置所在分块标题
     * 
     * @param position 分块的下标
     */
    public abstract String getSectionTitle(int position);

    /**
     * 传入原始Cursor的位置，返回指定所在Adapter的真实下标
     * 
     * @param position 原Cursor的下标
     */
    public abstract int convertToAdapterPosition(int position);

    /**
     * 获取分块起始位置
     * 
     * @param position 分块的下标
     */
    public abstract int getSectionStart(int position);

    /**
     * 获取分块信息
     * 
     * @param position 分块下标
     */
    public abstract TimelineSection getSection(int position);

    /**
     * 获取指定位置的文件选取信息
     * 
     * @param position Adapter 下标
     * @return file
     */
    public abstract FileItem getSelectedFile(int position);

    /**
     * 获取指定位置 Span 的大小
     * 
     * @param position Adapter 中指定的下标
     */
    public abstract int getSpanSize(int position);
    
    /**
     * 根据Adapter下标获得图片所在的位置
     * @param position The Adapter position to query
     */
    public abstract Rect getItemRect(int position, int columnsSpacePx, Rect rect, boolean isPad);
    
}
