/*
 * Stands in for the app's cloud API servers (every *.example host of NetworkConfig: the file API
 * under /api, /rest/2.0/..., shares, ...). A small HTTP server on 127.0.0.1 that keeps real state in
 * a CloudStore, so that what one call changes shows in the next one. The start and the tests run
 * it themselves:
 *
 *     CloudServer server = CloudServer.start();   // any free port
 *     server.redirectApp();                       // NetworkConfig now points every host at it
 *     ...
 *     server.stop();
 *
 * Each part registers its own endpoints with handle(path, endpoint) (see FileEndpoints).
 */
package com.example.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {

    /** The system property the app's NetworkConfig reads (NetworkConfig.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "netdisk.server";

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpServer server;

    private final ExecutorService executor;

    private final CloudStore store;

    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** path (without leading and duplicate slashes, e.g. "api/list") -> endpoint */
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();

    private CloudServer(HttpServer server, CloudStore store) {
        this.server = server;
        this.store = store;
        this.executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        FileEndpoints.register(this);
        VersionEndpoints.register(this);
        BindPhoneEndpoints.register(this);
        AdvertiseEndpoints.register(this);
        SocialEndpoints.register(this);
        CloudFileEndpoints.register(this);
        TransferEndpoints.register(this);
        ShareEndpoints.register(this);
        PersonalPageEndpoints.register(this);
        CoreEndpoints.register(this);
        GarbageEndpoints.register(this);
        BackupEndpoints.register(this);
        NovelEndpoints.register(this);
        PayEndpoints.register(this);
        PlaylistEndpoints.register(this);
        SafeBoxEndpoints.register(this);
        CardPackageEndpoints.register(this);
        XpanEndpoints.register(this);
        AiAppsEndpoints.register(this);
        SmartDeviceEndpoints.register(this);
        DeviceMediaEndpoints.register(this);
        DevicePushEndpoints.register(this);
        UnzipEndpoints.register(this);
        RecentEndpoints.register(this);
        TradeEndpoints.register(this);
        OperationEndpoints.register(this);
        AlbumTagEndpoints.register(this);
        CommonListEndpoints.register(this);
        PluginEndpoints.register(this);
        AppRecommendEndpoints.register(this);
        ShareDirectoryEndpoints.register(this);
        SearchEndpoints.register(this);
    }

    /** Starts on a free port of 127.0.0.1 with an empty store. */
    public static CloudServer start() throws IOException {
        return start(0, new CloudStore());
    }

    /** Starts on the given port of 127.0.0.1 (0: any free one) with the given store. */
    public static CloudServer start(int port, CloudStore store) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        CloudServer cloud = new CloudServer(http, store);
        http.start();
        return cloud;
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public CloudStore store() {
        return store;
    }

    /** Points the app's NetworkConfig (every *.example host) at this server. */
    public CloudServer redirectApp() {
        System.setProperty(SERVER_PROPERTY, url());
        return this;
    }

    public void stop() {
        if (url().equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Registers the endpoint of a path ("api/list", "/rest/2.0/xpan/file"...). Endpoints that
     * serve several methods of one path read the "method" (or "opera") parameter themselves.
     */
    public CloudServer handle(String path, Endpoint endpoint) {
        endpoints.put(normalize(path), endpoint);
        return this;
    }

    /** The path of a request URI; "//api/x" (a doubled slash after the host) parses as authority "api". */
    static String requestPath(java.net.URI uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return uri.getAuthority() == null ? path : "/" + uri.getAuthority() + path;
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String body = new String(readAll(exchange.getRequestBody()), UTF_8);
            Call call = new Call(exchange, body, store);
            Endpoint endpoint = endpoints.get(call.path());
            if (endpoint == null) {
                status = 404;
                reply = Call.error(Errno.NOT_FOUND, "no such api: /" + call.path());
            } else if (endpoint.needsAccount() && call.account() == null) {
                reply = Call.error(Errno.NOT_LOGGED_IN, "not logged in");
            } else {
                reply = endpoint.serve(call);
            }
        } catch (Call.BadRequest e) {
            reply = Call.error(Errno.PARAM, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = Call.error(Errno.INTERNAL, String.valueOf(e));
        }
        byte[] out;
        if (reply instanceof byte[]) {
            // a file's content (a download)
            out = (byte[]) reply;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        try {
            os.write(out);
        } finally {
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
