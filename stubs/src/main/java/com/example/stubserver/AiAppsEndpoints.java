/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the smart programs
 * (AI apps) under NetworkConfig.getXpanServerUrl(), their documents, and the pay service's order
 * making under NetworkConfig.getPayDomain():
 *
 *   GET  rest/2.0/xpan/smartprogram  method=skulist, start, limit -> list [{appid, appkey, name,
 *                                    entrance, icon, ext, usercount, category, desc, ctime,
 *                                    jump_info, tags, home}], has_more (the catalog, oldest first)
 *        rest/2.0/xpan/smartprogram  method=configlist -> ok (the catalog has no sort config: no
 *                                    ext_map)
 *   POST rest/2.0/xpan/smartprogram  method=report, appkey -> the program joins the account's
 *                                    recently used ones (unknown app key: 2)
 *   POST rest/2.0/xpan/wps           method=new, filetype, name, dir -> the new empty document
 *                                    dir/name.filetype (path, size, fs_id, md5, ctime, mtime); a
 *                                    taken name gets a new copy's name
 *        rest/2.0/xpan/wps           method=report, path, appid, ope_type, size -> ok
 *   POST napay                       method=makeorder, third_order_id, total_pay, ... -> data: the
 *                                    order (order_no, third_order_id, total_pay, status "unpaid");
 *                                    nothing is ever paid here
 *
 * Programs enter the catalog through publish() (the catalog is the server's, not the account's).
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class AiAppsEndpoints {

    private static final String XPAN = "rest/2.0/xpan/";

    /** The md5 of no bytes: a new document is empty. */
    private static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

    private AiAppsEndpoints() {
    }

    /** The smart programs of one store. */
    static final class State {
        final List<Map<String, Object>> catalog = new ArrayList<Map<String, Object>>();
        final Map<Long, List<String>> recent = new LinkedHashMap<Long, List<String>>();
        final AtomicLong orders = new AtomicLong(880000L);

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }
    }

    /**
     * Adds a program to the catalog: ext and entrance are comma lists, as the server sends them
     * (",pdf,doc," and ",file_preview,").
     */
    public static void publish(CloudStore store, String appId, String appKey, String name, String ext,
                               String entrance) {
        State state = State.of(store);
        synchronized (state) {
            Map<String, Object> app = new LinkedHashMap<String, Object>();
            app.put("appid", appId);
            app.put("appkey", appKey);
            app.put("name", name);
            app.put("entrance", entrance);
            app.put("icon", "https://cdn.example/aiapps/" + appId + ".png");
            app.put("ext", ext);
            app.put("usercount", 0L);
            app.put("category", "tools");
            app.put("desc", name);
            app.put("ctime", store.now());
            app.put("jump_info", "");
            app.put("tags", "");
            app.put("home", "https://aiapps.example/" + appKey);
            state.catalog.add(app);
        }
    }

    /** The app keys the account reported as used, newest last. */
    public static List<String> recentlyUsed(CloudStore store, long uid) {
        State state = State.of(store);
        synchronized (state) {
            List<String> keys = state.recent.get(uid);
            return keys == null ? new ArrayList<String>() : new ArrayList<String>(keys);
        }
    }

    static void register(CloudServer server) {
        server.handle(XPAN + "smartprogram", new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                synchronized (state) {
                    String method = call.required("method");
                    if ("skulist".equals(method)) {
                        int start = Math.max(0, call.intParam("start", 0));
                        int limit = Math.max(1, call.intParam("limit", 20));
                        int end = Math.min(state.catalog.size(), start + limit);
                        List<Map<String, Object>> page = start < end
                                ? new ArrayList<Map<String, Object>>(state.catalog.subList(start, end))
                                : new ArrayList<Map<String, Object>>();
                        return Call.ok().with("list", page).with("has_more", end < state.catalog.size() ? 1 : 0);
                    }
                    if ("configlist".equals(method)) {
                        return Call.ok();
                    }
                    if ("report".equals(method)) {
                        String appKey = call.required("appkey");
                        boolean known = false;
                        for (Map<String, Object> app : state.catalog) {
                            known |= appKey.equals(app.get("appkey"));
                        }
                        if (!known) {
                            return Call.error(Errno.PARAM, "unknown appkey");
                        }
                        List<String> keys = state.recent.get(call.account().uid);
                        if (keys == null) {
                            keys = new ArrayList<String>();
                            state.recent.put(call.account().uid, keys);
                        }
                        keys.remove(appKey);
                        keys.add(appKey);
                        return Call.ok();
                    }
                    return Call.error(Errno.PARAM, "unknown method " + method);
                }
            }
        });
        server.handle(XPAN + "wps", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String method = call.required("method");
                if ("new".equals(method)) {
                    String dir = call.required("dir");
                    String name = call.required("name") + "." + call.required("filetype");
                    String path = dir.endsWith("/") ? dir + name : dir + "/" + name;
                    try {
                        CloudFile file = call.account().addFile(path, 0, EMPTY_MD5, "newcopy");
                        return Call.ok().with("path", file.path()).with("size", file.size())
                                .with("fs_id", file.fsId).with("md5", EMPTY_MD5)
                                .with("ctime", file.toJson().get("server_ctime"))
                                .with("mtime", file.toJson().get("server_mtime"));
                    } catch (CloudError e) {
                        return Call.error(e.errno, e.getMessage());
                    }
                }
                if ("report".equals(method)) {
                    call.required("appid");
                    return Call.ok();
                }
                return Call.error(Errno.PARAM, "unknown method " + method);
            }
        });
        server.handle("napay", new Endpoint() {
            @Override
            public Object serve(Call call) {
                if (!"makeorder".equals(call.required("method"))) {
                    return Call.error(Errno.PARAM, "unknown method");
                }
                State state = State.of(call.store());
                Map<String, Object> order = new LinkedHashMap<String, Object>();
                order.put("order_no", String.valueOf(state.orders.incrementAndGet()));
                order.put("third_order_id", call.required("third_order_id"));
                order.put("total_pay", call.longParam("total_pay", 0));
                order.put("status", "unpaid");
                return Call.ok().with("data", order);
            }
        });
    }
}
