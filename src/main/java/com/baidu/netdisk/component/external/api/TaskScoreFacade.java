/*
 * Forwards a task completion, with its context and string, to the TaskScoreApi implementation from
 * the CommunicationHub factory; without an implementation the call does nothing.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class TaskScoreFacade {
    public static void completeTaskScore(Context context, String text) {
        TaskScoreApi instance = CommunicationHub.getInstance().getFactory().create(TaskScoreApi.class);
        if (instance != null) {
            instance.completeTaskScore(context, text);
        }
    }

}
