/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): one request, with its
 * parameters (query and form body), the account of its BDUSS cookie and the helpers to answer it.
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Call {

    private static final AtomicLong REQUEST_ID = new AtomicLong(System.currentTimeMillis());

    private final String method;

    private final String path;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    private final String originalHost;

    private final CloudStore store;

    Call(HttpExchange exchange, String body, CloudStore store) {
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.path = CloudServer.normalize(CloudServer.requestPath(exchange.getRequestURI()));
        parseQuery(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseQuery(body);
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        this.originalHost = exchange.getRequestHeaders().getFirst("X-Original-Host");
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // a later value (the form body after the query) wins
            params.put(key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    /** The path without leading slash, e.g. "api/list". */
    public String path() {
        return path;
    }

    /** The host the app meant (a *.example host), or null if the request came straight here. */
    public String originalHost() {
        return originalHost;
    }

    public CloudStore store() {
        return store;
    }

    /** The value of a cookie, or null. */
    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The account of the BDUSS cookie (or "bduss" parameter); null without one. */
    public Account account() {
        String bduss = cookie("BDUSS");
        if (bduss == null || bduss.isEmpty()) {
            bduss = params.get("bduss");
        }
        if (bduss == null || bduss.isEmpty()) {
            return null;
        }
        return store.account(bduss);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** A parameter that must be there. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new BadRequest("missing parameter " + name);
        }
        return value;
    }

    public int intParam(String name, int fallback) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad number " + name + "=" + value);
        }
    }

    public long longParam(String name, long fallback) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad number " + name + "=" + value);
        }
    }

    /** A parameter holding a JSON array. */
    public JsonArray jsonArray(String name) {
        String value = required(name);
        try {
            JsonElement element = new JsonParser().parse(value);
            if (!element.isJsonArray()) {
                throw new BadRequest(name + " is not a JSON array");
            }
            return element.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new BadRequest(name + " is not JSON: " + e.getMessage());
        }
    }

    /** {"errno":0,"request_id":...} to add fields to. */
    public static Reply ok() {
        return new Reply(Errno.OK);
    }

    public static Reply error(int errno, String errmsg) {
        return new Reply(errno).with("errmsg", errmsg);
    }

    /** {"errno":...} for one entry of a batch answer. */
    public static Reply item(int errno) {
        Reply reply = new Reply(errno);
        reply.remove("request_id");
        return reply;
    }

    /** An answer: a JSON object. */
    public static final class Reply extends LinkedHashMap<String, Object> {

        Reply(int errno) {
            put("errno", errno);
            put("request_id", REQUEST_ID.incrementAndGet());
        }

        public Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    /** A request the endpoint can't make sense of: answered with errno 2. */
    public static final class BadRequest extends RuntimeException {

        public BadRequest(String message) {
            super(message);
        }
    }
}
