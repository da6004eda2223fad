package com.baidu.netdisk.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message board between screens and services: {@link #sendMessage} hands a message to every
 * registered handler (on each handler's own thread).
 */
public class HandlerUtils {

    private static final CopyOnWriteArrayList<Handler> HANDLERS = new CopyOnWriteArrayList<Handler>();

    public static void register(Handler handler) {
        if (handler != null) {
            HANDLERS.addIfAbsent(handler);
        }
    }

    public static void unregister(Handler handler) {
        HANDLERS.remove(handler);
    }

    public static void registerHandler(Handler handler) {
        register(handler);
    }

    public static void unregisterHandler(Handler handler) {
        unregister(handler);
    }

    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        for (Handler handler : HANDLERS) {
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    /** Hands a message carrying data to every registered handler. */
    public static void sendMessage(int what, Bundle data) {
        for (Handler handler : HANDLERS) {
            Message message = Message.obtain(handler, what);
            message.setData(data);
            message.sendToTarget();
        }
    }
}
