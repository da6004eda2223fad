/*
 * Plays the range in random order: shuffledIndexes maps a play position to a list index, and
 * currentIndex is a position in that map, not a list index. The map is rebuilt and reshuffled on
 * setRange and whenever next or previous wraps around. setCurrent looks up the position holding a
 * list index, and peekNext reads ahead without wrapping.
 */
package com.baidu.netdisk.ui.preview.audio.helper;

/**
 * 随机播放策略
 */
public class ShufflePlayOrder extends AbstractPlayOrder {

    private int[] shuffledIndexes;

    @Override
    public void setRange(int min, int max) {
        super.setRange(min, max);

        // 每1000个元素打乱一次顺序
        shuffle();
    }

    private void shuffle() {
        shuffledIndexes = new int[max];
        // 初始化顺序
        for (int i = 0; i < shuffledIndexes.length; i++) {
            shuffledIndexes[i] = i;
        }

        int startIndex = 0;
        int groups = 1;
        // Shuffles in blocks of 1000 positions; max 2500 gives 3 groups over [1,1001), [1001,2001)
        // and [2001,2500).
        if(max > 1000) {
            groups = max / 1000;
            if(max % 1000 > 0) {
                groups ++;
            }
        }

        for(int i=0;i<groups;i++) {
            int endIndex = (i + 1) * 1000 + 1;
            if(endIndex >= max) {
                endIndex = max;
            }

            startIndex = i * 1000 + 1;
            shuffleRange(shuffledIndexes, startIndex, endIndex);
        }
    }

    /**
     * 洗牌，将给定范围内的数字打乱
     *
     * @param indexes
     * @param min
     * @param max
     */
    private void shuffleRange(int[] indexes, int min, int max) {
        if (indexes == null) {
            return;
        }

        int rand;
        for (int i = min; i < (max - 1); i++) {
            // rand is uniform over [min, max).
            rand = (int) ((max - min) * Math.random()) + min;
            // The add and subtract swap needs two distinct slots; with i equal to rand it would
            // set the element to zero.
            if (i != rand) {
                indexes[i] += indexes[rand];
                indexes[rand] = indexes[i] - indexes[rand];
                indexes[i] -= indexes[rand];
            }
        }
    }

    @Override
    public int next() {
        resetPreload();
        if((currentIndex + 1) >= max) {
            currentIndex = min;
            shuffle();
            return shuffledIndexes[currentIndex];
        }

        currentIndex++;

        return shuffledIndexes[currentIndex];
    }

    @Override
    public int previous() {
        resetPreload();
        if((currentIndex - 1) < min) {
            currentIndex = max - 1;
            shuffle();
            return shuffledIndexes[currentIndex];
        }

        currentIndex--;

        return shuffledIndexes[currentIndex];
    }

    @Override
    public void setCurrent(int current) {
        resetPreload();
        for(int i=0;i<shuffledIndexes.length;i++) {
            // If current is not found, currentIndex keeps its old value.
            if(shuffledIndexes[i] == current) {
                currentIndex = i;
                break;
            }
        }
    }

    @Override
    public int peekNext() {
        if(preloadIndex < 0) {
            preloadIndex = currentIndex;
        }

        if((preloadIndex + 1) >= max) {
            // Returns -1 at the end instead of wrapping, and the reset cursor makes the next peek
            // start again from currentIndex.
            preloadIndex = -1;
            return preloadIndex;
        }

        preloadIndex++;

        return shuffledIndexes[preloadIndex];
    }
}
