/*
 * Holds the values of one share event and records them as a statistics operation on success or on
 * failure. A trigger of zero or less turns off both reports.
 */
package com.baidu.netdisk.share.event;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

public class ShareEventTrigger {

    /**
     * 触发渠道
     */
    private int trigger;

    /**
     * 分享渠道
     */
    private int mShareTo;

    private int mSize;

    private int mPeriod;

    /**
     * The type argument is stored in mSize.
     */
    public ShareEventTrigger(int trigger, int shareTo, int type, int period) {
        this.trigger = trigger;
        this.mShareTo = shareTo;
        this.mSize = type;
        this.mPeriod = period;
    }

    public void reportTrigger() {
        if (trigger <= 0) return;
        // Fields are logged in the order trigger, size, period, shareTo: new ShareEventTrigger(2,
        // 5, 1, 7) records "2", "1", "7", "5".
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("share_event_trigger", Integer.toString(trigger),Integer.toString(mSize),Integer.toString(mPeriod),Integer.toString(mShareTo));
    }

    public void reportTriggerOnFail() {
        if (trigger <= 0) return;
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("share_event_trigger_on_fail", Integer.toString(trigger),Integer.toString(mSize),Integer.toString(mPeriod),Integer.toString(mShareTo));
    }
}
