/*
 * Holds one share event's id, target, size and period, and logs them through the multi-field
 * statistics logger, either as a trigger or as a trigger on failure.
 */
package com.baidu.netdisk.share.event;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

public class ShareEventLogger {

    private int eventId;
    private int mShareTo;
    private int mSize;
    private int mPeriod;

    public ShareEventLogger(int eventId, int mShareTo, int mSize, int mPeriod) {
        this.eventId = eventId;
        this.mShareTo = mShareTo;
        this.mSize = mSize;
        this.mPeriod = mPeriod;
    }

    public void logTrigger() {
        // A non-positive eventId, such as 0, turns both log methods into no-ops.
        if (eventId <= 0) {
            return;
        }

        // Values go out as strings in the order eventId, size, period, shareTo, which differs from
        // the constructor's order.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("share_event_trigger", Integer.toString(eventId),
                Integer.toString(mSize), Integer.toString(mPeriod), Integer.toString(mShareTo));
    }

    public void logTriggerOnFail() {
        if (eventId <= 0) {
            return;
        }

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("share_event_trigger_on_fail", Integer.toString(eventId),
                Integer.toString(mSize), Integer.toString(mPeriod), Integer.toString(mShareTo));
    }
}
