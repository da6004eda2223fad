package com.baidu.inote;

import android.app.Application;

import com.baidu.inote.collect.NoteCollectManager;

/**
 * 笔记模块对外的入口：收藏链接的处理者和应用，都取自已初始化的 NoteApplicationLike。
 */
public final class NoteSdkHolder {

    private static final NoteSdkHolder INSTANCE = new NoteSdkHolder();

    private NoteSdkHolder() {
    }

    public static NoteSdkHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The manager that checks clipboard and shared links; null until the component is initialised.
     */
    public NoteCollectManager getUrlHandler() {
        NoteApplicationLike like = NoteApplicationLike.getInstance();
        return like == null ? null : like.getNoteManager();
    }

    public Application getApplication() {
        NoteApplicationLike like = NoteApplicationLike.getInstance();
        return like == null ? null : like.getApplication();
    }
}
