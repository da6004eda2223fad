package com.baidu.netdisk.operation.taskscore.io;

import java.io.Serializable;

/**
 * 任务中心的一个积分任务，交给对应的 TaskScoreAction 去完成
 */
public class TaskScore implements Serializable {
}
