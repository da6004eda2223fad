package com.baidu.netdisk.ui.webview.hybrid.param;

/**
 * A bridge call address taken apart: host, the first two path segments, the query and its
 * "params" value.
 */
public class UriParam {

    public HostInfo hostInfo;

    public String pathFirst;

    public String pathSecond;

    public String mData;

    public String mParams;
}
