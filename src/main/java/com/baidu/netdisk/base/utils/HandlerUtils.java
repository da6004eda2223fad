package com.baidu.netdisk.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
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

    /**
     * Hands a message carrying data (an event to act on once) to the newest registered handler of
     * each kind: two screens of one kind (two novel shelves) would each act on it.
     */
    public static void sendMessage(int what, Bundle data) {
        Set<Class<?>> told = new HashSet<Class<?>>();
        Object[] handlers = HANDLERS.toArray();
        for (int i = handlers.length - 1; i >= 0; i--) {
            if (told.add(handlers[i].getClass())) {
                Message message = Message.obtain((Handler) handlers[i], what);
                message.setData(data);
                message.sendToTarget();
            }
        }
    }
}
