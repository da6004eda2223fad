/*
 * Stands in for the player library's (com.baidu.netdisk.player.control) answer of an audio client
 * to a "has next / has previous" query: the query's taskId, which of the two was asked, the answer.
 */
package com.baidu.netdisk.player.control;

public class AudioControlState {

    final int taskId;

    final boolean isNext;

    final boolean has;

    public AudioControlState(int taskId, boolean isNext, boolean has) {
        this.taskId = taskId;
        this.isNext = isNext;
        this.has = has;
    }
}
