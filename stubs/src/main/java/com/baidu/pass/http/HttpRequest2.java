// Stands in for the sign-in SDK's HTTP request: where it goes and what it carries.
package com.baidu.pass.http;

import java.net.HttpCookie;
import java.util.List;

public class HttpRequest2 {

    public String url;

    public RequestParams params;

    public List<HttpCookie> cookies;

    /** Sent as the User-Agent's extra part (the SDK's own info). */
    public String body;

    /** How many times a failed request is tried again. */
    public int retryCount;

    /** Sent as the GID cookie when not empty. */
    public String gid;
}
