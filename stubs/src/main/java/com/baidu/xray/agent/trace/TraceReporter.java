// Stand-in for the vendor APM agent (xray): notes a failed call on its trace; nothing is sent.
package com.baidu.xray.agent.trace;

public class TraceReporter {

    public static void recordError(HttpTrace trace, Exception exception) {
        if (trace == null || exception == null) {
            return;
        }
        trace.getData().put("error", exception.getClass().getName() + ": " + exception.getMessage());
    }
}
