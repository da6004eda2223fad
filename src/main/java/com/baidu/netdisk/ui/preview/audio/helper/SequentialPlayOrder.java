/*
 * Walks the range in order, wrapping from the last index to min and from min back to max-1;
 * peekNext moves its own cursor from currentIndex, so repeated peeks look further ahead without
 * changing playback.
 */
package com.baidu.netdisk.ui.preview.audio.helper;

/**
 * 顺序播放策略
 */
public class SequentialPlayOrder extends AbstractPlayOrder {

    @Override
    public int next() {
        resetPreload();
        if((currentIndex + 1) >= max) {
            currentIndex = min;
            return currentIndex;
        }
        currentIndex++;
        return currentIndex;
    }

    @Override
    public int previous() {
        resetPreload();
        if((currentIndex - 1) < min) {
            // In an empty range this yields -1.
            currentIndex = max - 1;
            return currentIndex;
        }
        currentIndex--;
        return currentIndex;
    }

    @Override
    public int peekNext() {
        if(preloadIndex < 0) {
            preloadIndex = currentIndex;
        }

        if((preloadIndex + 1) >= max) {
            preloadIndex = min;
            return preloadIndex;
        }

        preloadIndex++;

        return preloadIndex;
    }
}
