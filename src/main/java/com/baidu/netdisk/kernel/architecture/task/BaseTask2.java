package com.baidu.netdisk.kernel.architecture.task;

/**
 * A task for the TaskManager: a BaseTask under the name the report tasks use.
 */
public abstract class BaseTask2 extends BaseTask {

    public BaseTask2(int priority, int module, boolean needSerial, String tag) {
        super(priority, module, needSerial, tag);
    }
}
