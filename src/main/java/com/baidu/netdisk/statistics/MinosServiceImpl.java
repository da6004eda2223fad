package com.baidu.netdisk.statistics;

import android.content.Context;

import com.baidu.netdisk.minosagent.content.IContentLog;

/**
 * The "minos_service" screens get from BaseActivity.getService: the way to the log agent, which
 * runs in NetdiskService (each line goes there through a MinosLogService).
 */
public class MinosServiceImpl {

    private final Context mContext;

    public MinosServiceImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    public void writeLog(int level, String type, IContentLog contentLog, String extra) {
        new MinosLogService(mContext, level, type, contentLog, extra);
    }
}
