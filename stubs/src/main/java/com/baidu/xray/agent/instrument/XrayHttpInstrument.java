// Stand-in for the vendor APM agent (xray): URLConnection hook, hands the connection back unchanged.
package com.baidu.xray.agent.instrument;

import java.net.URLConnection;

public class XrayHttpInstrument {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
