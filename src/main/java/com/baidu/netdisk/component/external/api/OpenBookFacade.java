/*
 * Passes reading-progress queries and novel-opening requests to the OpenBookProvider
 * implementation obtained from the CommunicationHub factory on every call. getReadPercent returns
 * the percent as a String, or null when no implementation exists, and openPmallNovel does nothing
 * in that case.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class OpenBookFacade {
    public static String getReadPercent(String text) {
        OpenBookProvider instance = CommunicationHub.getInstance().getFactory().create(OpenBookProvider.class);
        if (instance != null) {
            return instance.getReadPercent(text);
        }
        return null;
    }

    public static void openPmallNovel(Context context, String text1, String text2, String text3, long number) {
        OpenBookProvider instance = CommunicationHub.getInstance().getFactory().create(OpenBookProvider.class);
        if (instance != null) {
            instance.openPmallNovel(context, text1, text2, text3, number);
        }
    }

}
