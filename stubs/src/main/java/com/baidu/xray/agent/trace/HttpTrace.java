// Stand-in for the vendor APM agent (xray): one HTTP call's trace record, kept in memory.
package com.baidu.xray.agent.trace;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpTrace {

    public enum TraceState {
        READY, SENT, COMPLETE
    }

    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    private long threadId;

    private long startTime;

    private String url;

    private long duration;

    private boolean finished;

    private TraceState state = TraceState.READY;

    public void setThreadId(long threadId) {
        this.threadId = threadId;
        data.put("thread", threadId);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        data.put("start", startTime);
    }

    public long getTimeStamp() {
        return startTime;
    }

    public void setUrl(String url) {
        this.url = url;
        data.put("url", url);
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        data.put("duration", duration);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setState(TraceState state) {
        this.state = state;
        data.put("state", state);
    }

    /** The fields recorded so far. */
    public Map<String, Object> getData() {
        return data;
    }
}
