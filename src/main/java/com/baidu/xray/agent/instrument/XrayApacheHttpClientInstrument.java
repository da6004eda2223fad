/*
 * Wraps each Apache HttpClient execute variant to trace the call. Each wrapper opens an HttpTrace
 * with the caller's thread and start time, resolves the request host off the main thread to time
 * DNS, stamps trace headers on the request, then delegates to the client. A successful call
 * returns the client's result directly. A ClientProtocolException or IOException is logged, passed
 * to httpClientError to close and store the trace, and rethrown unchanged. DNS timings also go
 * into the shared DnsTimeCache, keyed by host.
 */
package com.baidu.xray.agent.instrument;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.xray.agent.trace.DnsTimeCache;
import com.baidu.xray.agent.trace.HttpTrace;
import com.baidu.xray.agent.trace.TraceReporter;
import com.baidu.xray.agent.log.XrayLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * 该类用于HttpClient监控。
 */
public class XrayApacheHttpClientInstrument {

    /**
     * 解析请求的主机并记录DNS耗时（毫秒），主线程或无主机时返回0
     */
    private static int dispatchHttpClientRequest(HttpRequest request, HttpTrace httpTrace) {
        // On the main thread no lookup is done and the DNS time is 0, so the wrapper never adds a
        // blocking name resolution to the UI thread; the URL is not stored on the trace in this
        // case either.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return 0;
        }
        // The request line URI is only absolute when the caller built the request from a full URL;
        // a relative one such as /path makes new URL throw, so host stays null and the method
        // returns 0.
        String urlStr = request.getRequestLine().getUri();
        String host = null;
        try {
            URL url = new URL(urlStr);
            httpTrace.setUrl(url.toString());
            host = url.getHost();
        } catch (MalformedURLException e) {
            XrayLog.error("dispatchHttpClientRequest MalformedURLException error!", e);
        } catch (Exception e) {
            XrayLog.error("dispatchHttpClientRequest error!", e);
        }

        // TextUtils.isEmpty covers both a failed parse, which leaves host null, and a URL that has
        // no host part.
        if (TextUtils.isEmpty(host)) {
            return 0;
        }

        try {
            // The resolved addresses are discarded and only the elapsed wall-clock milliseconds
            // matter: a start of 1000 and an end of 1035 gives 35, which is cached for the host
            // and returned.
            long startDnsTime = System.currentTimeMillis();
            InetAddress.getAllByName(host);
            int dnsTime = (int) (System.currentTimeMillis() - startDnsTime);
            DnsTimeCache.dnsTimes.put(host, dnsTime);
            return dnsTime;
        } catch (UnknownHostException e) {
            XrayLog.error("dispatchHttpClientRequest error ! getByName the hostName is " + host, e);
        } catch (Exception e) {
            XrayLog.error("dispatchHttpClientRequest getAllByName error!", e);
        }
        return 0;
    }

    /**
     * Every wrapper follows the same order. The start time is taken before the DNS probe, and the
     * headers are set before delegating so the sent request carries them. ClientProtocolException
     * is caught before IOException because it is a subclass, and a later catch would be
     * unreachable.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> handler) throws IOException {
        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        // The trace keeps the calling thread's id, which is also the thread the client's blocking
        // execute runs on.
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return httpClient.execute(target, request, handler);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            // Rethrowing the same instance leaves the caller's exception handling as it would be
            // without the wrapper; only the trace is recorded on the way out.
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    /**
     * Same flow as above, passing the caller's HttpContext through to the client.
     */
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return httpClient.execute(target, request, handler, context);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    /**
     * Same flow for an HttpUriRequest, whose own URI gives the client its target, so no HttpHost
     * is passed.
     */
    public static <T> T execute(HttpClient client, HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler) throws IOException {

        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return client.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    public static <T> T execute(HttpClient client, HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {

        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return client.execute(request, responseHandler, context);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    /**
     * These variants return the raw HttpResponse rather than a handler's result, so the caller
     * stays responsible for consuming its entity.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request)
            throws IOException {
        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return httpClient.execute(target, request);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return httpClient.execute(target, request, context);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    /**
     * The inner block is the same flow as the others; the outer catch of Throwable wraps it so
     * that the rethrown IOException, or any runtime error, leaves through sneakyThrow.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) {
        try {
            long apacheStartTime = System.currentTimeMillis();
            HttpTrace httpTrace = new HttpTrace();
            httpTrace.setThreadId(Thread.currentThread().getId());
            httpTrace.setStartTime(apacheStartTime);
            int dnsTime = dispatchHttpClientRequest(request, httpTrace);
            try {
                setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
                return httpClient.execute(request);
            } catch (ClientProtocolException e) {
                XrayLog.error("ClientProtocolException error!", e);
                httpClientError(httpTrace, e);
                throw e;
            } catch (IOException e) {
                XrayLog.error("IOException error!", e);
                httpClientError(httpTrace, e);
                throw e;
            }
        } catch (Throwable throwable) {
            // 不声明受检异常，原样抛出
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Context variant that, unlike the one above, declares IOException and rethrows normally.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext context)
            throws IOException {
        long apacheStartTime = System.currentTimeMillis();
        HttpTrace httpTrace = new HttpTrace();
        httpTrace.setThreadId(Thread.currentThread().getId());
        httpTrace.setStartTime(apacheStartTime);
        int dnsTime = dispatchHttpClientRequest(request, httpTrace);
        try {
            setHttpClientCrossProcessHeader(request, apacheStartTime, dnsTime);
            return httpClient.execute(request, context);
        } catch (ClientProtocolException e) {
            XrayLog.error("ClientProtocolException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        } catch (IOException e) {
            XrayLog.error("IOException error!", e);
            httpClientError(httpTrace, e);
            throw e;
        }
    }

    /**
     * A null trace is ignored, and reporter failures are printed and swallowed, so the caller's
     * original exception is still the one rethrown.
     */
    private static void httpClientError(HttpTrace httpTrace, Exception exception) {
        if (httpTrace == null) {
            return;
        }
        try {
            // Duration is now minus the trace's timestamp: a timestamp of 1000 and a failure at
            // 1250 gives 250 ms.
            httpTrace.setDuration(System.currentTimeMillis() - httpTrace.getTimeStamp());
            TraceReporter.recordError(httpTrace, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The finished flag limits the save to once per trace, marking it complete and storing it
        // with the tag er.
        if (!httpTrace.isFinished()) {
            httpTrace.setFinished(true);
            httpTrace.setState(HttpTrace.TraceState.COMPLETE);
            DnsTimeCache.save(httpTrace, "er");
            XrayLog.debug("error 保存数据成功：\n" + httpTrace.getData().toString());
        }
    }

    /**
     * Formats each non-null header as "Name: Value" plus a newline, so two headers give "A: 1\nB:
     * 2\n". A null or empty array yields an empty string, and a failure midway returns whatever
     * was built so far.
     */
    private static String paramHeaders(Header[] header) {
        StringBuilder currentParams = new StringBuilder();
        try {
            if ((header != null) && (header.length > 0)) {

                for (int index = 0; index < header.length; index++) {
                    Header currentHeader = header[index];

                    if (currentHeader != null) {
                        currentParams.append(currentHeader.getName()).append(": ").append(currentHeader.getValue())
                                .append("\n");
                    }
                }
            }
        } catch (Exception e) {
            XrayLog.error("paramHeaders error!!", e);
        }
        return currentParams.toString();
    }


    /**
     * Each call writes a fresh random trace id and a header of the form
     * ApacheHttpClient;start;dns, such as ApacheHttpClient;1000;35 for a start of 1000 ms and a 35
     * ms lookup. setHeader overwrites an existing header of the same name.
     */
    private static void setHttpClientCrossProcessHeader(HttpRequest request, long apacheStartTime, int dnsTime) {
        if (request != null) {
            request.setHeader("XRAY-TRACEID", UUID.randomUUID().toString());
            request.setHeader("XRAY-REQ-FUNC-ST-DNS", "ApacheHttpClient;" + apacheStartTime + ";" + dnsTime);
        }
    }

    /**
     * Generic casts are erased, so the cast to T checks nothing and the original throwable
     * propagates as is, checked or not. The RuntimeException return type only lets callers write
     * throw in front, so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
