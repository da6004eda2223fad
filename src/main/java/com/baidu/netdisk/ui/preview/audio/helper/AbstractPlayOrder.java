/*
 * Holds the shared index state for play orders: setRange clamps the bounds and rewinds the current
 * position, while setCurrent and resetPreload clear the look-ahead cursor that peekNext advances.
 */
package com.baidu.netdisk.ui.preview.audio.helper;

/**
 * 音频播放策略抽象基类
 */
public abstract class AbstractPlayOrder implements IPlayOrder {
    // 区间[min,max)
    protected int max, min;
    // 当前播放的位置
    protected int currentIndex;
    // 预加载的位置
    protected int preloadIndex;

    @Override
    public void setCount(int count) {
        setRange(0, count);
    }

    public void setRange(int min, int max) {
        if(min < 0) {
            min = 0;
        }
        // Keeps max at least min, so setRange(-3, -1) yields the empty range [0,0).
        if(max < 0 || max < min) {
            max = min;
        }
        this.min = min;
        this.max = max;
        currentIndex = this.min;
    }

    @Override
    public void setCurrent(int current) {
        currentIndex = current;
        resetPreload();
    }

    public void resetPreload() {
        preloadIndex = -1;
    }
}
