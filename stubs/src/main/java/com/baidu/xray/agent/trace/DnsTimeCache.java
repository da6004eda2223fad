// Stand-in for the vendor APM agent (xray): DNS times per host, in memory; saving a trace only completes
// its record (nothing is sent).
package com.baidu.xray.agent.trace;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsTimeCache {

    /** host -> last measured lookup time in ms */
    public static final Map<String, Integer> dnsTimes = new ConcurrentHashMap<String, Integer>();

    /** Completes the trace's record with its host's DNS time and the given type. */
    public static void save(HttpTrace trace, String type) {
        if (trace == null) {
            return;
        }
        String url = trace.getUrl();
        if (url != null) {
            String host = Uri.parse(url).getHost();
            Integer dns = host == null ? null : dnsTimes.get(host);
            if (dns != null) {
                trace.getData().put("dns", dns);
            }
        }
        trace.getData().put("type", type);
    }
}
