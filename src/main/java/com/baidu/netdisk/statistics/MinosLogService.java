/*
 * Carries one log entry, made of level, type, content and extra, to an IMinosAgent service. The
 * constructor stores the fields and dispatches the ServiceTask. When the service object arrives,
 * execute casts it to IMinosAgent and writes the entry.
 */
package com.baidu.netdisk.statistics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.minosagent.content.IContentLog;
import com.baidu.netdisk.service.ServiceTask;

/**
 * 连接到 IMinosAgent 后写入日志。
 */
public class MinosLogService extends ServiceTask {

    private final int level;
    private final String type;
    private final IContentLog contentLog;
    private final String extra;


    @Override
    public void execute(@NonNull Object foreignFaceSurface) {
        // The cast throws ClassCastException if the delivered object is not an IMinosAgent.
        writeLog((IMinosAgent) foreignFaceSurface);
    }

    /**
     * Package-private; creating an instance both configures and starts the write.
     */
    MinosLogService(@NonNull Context context, int level, String type, IContentLog contentLog, String extra) {
        super(IMinosAgent.class.getSimpleName(), context);
        this.level = level;
        this.type = type;
        this.contentLog = contentLog;
        this.extra = extra;

        // Runs last so that all fields are set before execute can use them.
        dispatch();
    }

    public void writeLog(@NonNull IMinosAgent foreignFaceSurface) {
        foreignFaceSurface.writeLog(level, type, contentLog, extra);
    }
}
