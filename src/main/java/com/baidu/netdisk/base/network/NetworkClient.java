/*
 * Sends one HTTP(S) request per call and wraps the server's answer for the parsers. The static
 * execute resolves the target through NetworkConfig.redirect, opens a connection and, for https,
 * applies a shared SSLContext that is built on first use. It then sets timeouts and headers,
 * writes any body as UTF-8 form data, and reads either the normal or the error stream in full
 * through readAll. The instance execute runs that and hands the NetResponse to a parser, which may
 * throw RemoteException. The connection is disconnected on every path, including thrown
 * exceptions.
 */
package com.baidu.netdisk.base.network;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;

/**
 * Sends requests over HTTP(S) and hands the answers to the parsers. A request for a ".example"
 * host goes where NetworkConfig.redirect says.
 *
 * @param <T> the result of the parser
 */
public class NetworkClient<T> {

    /**
     * Milliseconds allowed to establish the connection: 30 s.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Milliseconds a single read may block: 60 s, twice the connect limit.
     */
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Shared by all https connections; it is only assigned in getSslContext, while null and under
     * the class lock, so after that first build it is reused.
     */
    private static SSLContext sSslContext;

    /**
     * Sends the request and parses the answer; the parser throws server errors as
     * RemoteException.
     */
    @SuppressWarnings("unchecked")
    public T execute(HttpRequest request, IApiResultParseable<? super T> parser)
            throws IOException, JSONException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Transport and TLS exceptions propagate from here before the parser sees anything.
        NetResponse response = execute(request);
        // The parser is declared for a supertype of T, so its result is cast back to T without a
        // runtime check.
        return (T) parser.parse(response);
    }

    /**
     * Sends the request and returns the answer of the server. An HTTP error with no body is an
     * IOException; one with a body goes to the parser, which reads the server's errno from it.
     */
    public static NetResponse execute(HttpRequest request)
            throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        // The original url is kept: it goes into the NetResponse and, when redirected, supplies
        // the host header, while only target is dialled.
        String url = request.getUrl();
        String target = NetworkConfig.redirect(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSslContext().getSocketFactory());
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            connection.setUseCaches(false);
            // User agent and cookie are sent only when non-empty, so a null or "" value omits the
            // header rather than sending a blank one.
            String userAgent = RequestCommonParams.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            String cookie = request.getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (!target.equals(url)) {
                connection.setRequestProperty(NetworkConfig.ORIGINAL_HOST_HEADER, new URL(url).getHost());
            }
            // The request's own headers come after the ones above, so one of the same name
            // replaces User-Agent, Cookie or the original-host value.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = request.getBody();
            // A non-null body, even an empty one, makes this a form upload; Content-Type is set
            // after the custom headers, so it overrides any they carried.
            if (body != null) {
                byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The byte length, not the string length, fixes the streamed size: "网盘" is 2 chars
                // but 6 UTF-8 bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            // Statuses 400 and above keep their body on the error stream; getInputStream throws
            // for them instead.
            int status = connection.getResponseCode();
            InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = readAll(in);
            // Example: a 404 with an empty body becomes IOException("HTTP 404 " + url), while a
            // 500 carrying JSON is returned so the parser can read its errno.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST && content.length == 0) {
                throw new IOException("HTTP " + status + " " + url);
            }
            return new NetResponse(url, status, content);
        } finally {
            // Runs also when writing, reading or the IOException above cuts the call short.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it; a null stream, which
     * getErrorStream can return, gives an empty array that execute treats as no body.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // A read may fill less than the buffer, so only n bytes are copied; -1 marks end of
            // stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * TLS trusting the system's certificate authorities.
     */
    private static synchronized SSLContext getSslContext()
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // The class monitor makes concurrent first requests build just one context.
        if (sSslContext == null) {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // authorities.
            factory.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered; a null SecureRandom selects
            // the default source.
            context.init(null, factory.getTrustManagers(), null);
            sSslContext = context;
        }
        return sSslContext;
    }
}
