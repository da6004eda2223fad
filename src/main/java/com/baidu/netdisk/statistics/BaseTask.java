package com.baidu.netdisk.statistics;

/**
 * The reader's name for a {@link StatisticsTask}.
 */
public abstract class BaseTask extends StatisticsTask {

    public BaseTask(String name) {
        super(name);
    }
}
