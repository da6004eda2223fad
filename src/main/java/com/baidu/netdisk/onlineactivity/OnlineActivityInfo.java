package com.baidu.netdisk.onlineactivity;

/**
 * An online activity (a task campaign) that a scene of the app takes part in, as the task module
 * gives it to the other modules.
 */
public class OnlineActivityInfo {
}
