/*
 * Steps sequentially on next and previous, but peekNext always returns -1.
 */
package com.baidu.netdisk.ui.preview.audio.helper;

/**
 * 单曲循环策略
 */
public class SingleLoopPlayOrder extends SequentialPlayOrder {

    @Override
    public int peekNext() {
        return -1;
    }
}
