package com.baidu.netdisk.mypoint;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * 积分服务：查询积分余额、消耗积分。结果发给 receiver：1 成功（"com.baidu.netdisk.RESULT"），2 失败
 */
public interface IMyPoint {

    /**
     * 查询积分余额，成功时结果为 MyPointResponse
     */
    void queryMyPoint(Context context, ResultReceiver receiver, String bduss, String uid);

    /**
     * 为一项服务（requestId）消耗积分，余额不足时失败
     */
    void consumePoint(Context context, ResultReceiver receiver, String bduss, String uid, int points, int requestId);
}
