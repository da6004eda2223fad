/*
 * Starts screens of the host app by forwarding navigation requests to the SchemeRouterApi
 * implementation that the CommunicationHub factory provides on each call. Every method is void, so
 * a caller gets no signal when no implementation exists; the request is simply dropped. Arguments,
 * including the int values and string lists, pass through without checks.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.util.ArrayList;

public final class SchemeRouterFacade {
    public static void startMainActivity(Activity activity, int value) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startMainActivity(activity, value);
        }
    }

    /**
     * Two overloads exist: this one takes an Activity to start from, while the next takes only two
     * ints and leaves the starting context to the implementation.
     */
    public static void startVipActivity(Activity activity, int value) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startVipActivity(activity, value);
        }
    }

    public static void startVipActivity(int value1, int value2) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startVipActivity(value1, value2);
        }
    }

    public static void startUFO(Activity activity, int value) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startUFO(activity, value);
        }
    }

    public static void startIncentiveActivity(Context context, String text) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startIncentiveActivity(context, text);
        }
    }

    /**
     * Only the context is forwarded; any closing of current screens happens inside the
     * implementation.
     */
    public static void quitAndGotoMainActivity(Context context) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.quitAndGotoMainActivity(context);
        }
    }

    /**
     * The index and list are passed through unchecked, so an index outside the list is left for
     * the implementation to handle.
     */
    public static void startImagePreviewActivity(Context context, int value, ArrayList<String> texts) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startImagePreviewActivity(context, value, texts);
        }
    }

    /**
     * Both strings are forwarded in order; swapping them still compiles because they share a type.
     */
    public static void startProductDetailWebViewActivity(Context context, String text1, String text2) {
        SchemeRouterApi instance = CommunicationHub.getInstance().getFactory().create(SchemeRouterApi.class);
        if (instance != null) {
            instance.startProductDetailWebViewActivity(context, text1, text2);
        }
    }

}
