/*
 * Runs every message on the main looper. The host is looked up again for each message, so messages
 * still queued after it has been collected are dropped without notice.
 */
package com.baidu.netdisk.sns.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用持有者；持有者已回收时丢弃消息。
 * 持有者实现 IHandlerHost 时消息交给它，或由子类覆盖 handleMessage(host, msg)。
 */
public class SafeHandler<T> extends Handler {
    private final WeakReference<T> mHost;

    /**
     * 处理 SafeHandler 消息的持有者
     */
    public interface IHandlerHost {
        void handleMessage(Message message);
    }

    public SafeHandler(@NonNull T host) {
        super(Looper.getMainLooper());
        mHost = new WeakReference<>(host);
    }

    @Override
    public final void handleMessage(Message msg) {
        T host = mHost.get();
        if (host != null) {
            handleMessage(host, msg);
        }
    }

    protected void handleMessage(@NonNull T host, @NonNull Message msg) {
        // A host that neither implements IHandlerHost nor has a subclass override gets its
        // messages ignored.
        if (host instanceof IHandlerHost) {
            ((IHandlerHost) host).handleMessage(msg);
        }
    }
}
