/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the file calls of the
 * file lists beyond those of FileEndpoints, on NetworkConfig.getBaseUrl() ("/api/"):
 *
 *   POST api/recycle/delete     fidlist=[fs_id,...]      deletes entries of the recycle bin for good
 *   POST api/collection/add     fidlist=[fs_id,...]      adds files to the user's collection
 *   POST api/collection/delete  fidlist=[fs_id,...]      removes them
 *   GET  api/collection/list                             -> list (the collected files that still exist)
 *   POST api/setproperty        fidlist=[fs_id,...], property=0..3   sets the album type of folders
 *   GET  api/quota/overrun      -> total, used, cross {quota: bytes over the space, forbid_status: over it,
 *                                  surplus_time}, user {uname, avatar}
 */
package com.example.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudFileEndpoints {

    /** The account's named list holding the collected fs_ids. */
    static final String COLLECTION = "collection";

    private CloudFileEndpoints() {
    }

    static void register(CloudServer server) {
        registerQuota(server);
        server.handle("api/recycle/delete", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Object> failed = new ArrayList<Object>();
                for (JsonElement id : call.jsonArray("fidlist")) {
                    try {
                        account.deleteFromRecycleBin(id.getAsLong());
                    } catch (CloudError e) {
                        failed.add(Call.item(e.errno).with("errmsg", e.getMessage()).with("fs_id", id.getAsLong()));
                    }
                }
                return (failed.isEmpty() ? Call.ok() : Call.error(Errno.PARTLY_FAILED, "some failed"))
                        .with("faillist", failed);
            }
        });
        server.handle("api/collection/add", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Long> ids = ids(call);
                synchronized (account) {
                    for (Long id : ids) {
                        if (account.byFsId(id) == null) {
                            return Call.error(Errno.NO_SUCH_FILE, "no such file: " + id);
                        }
                    }
                    List<Map<String, Object>> collection = account.list(COLLECTION);
                    for (Long id : ids) {
                        if (!contains(collection, id)) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("fs_id", id);
                            collection.add(item);
                        }
                    }
                }
                return Call.ok();
            }
        });
        server.handle("api/collection/delete", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Long> ids = ids(call);
                synchronized (account) {
                    Iterator<Map<String, Object>> it = account.list(COLLECTION).iterator();
                    while (it.hasNext()) {
                        if (ids.contains(((Number) it.next().get("fs_id")).longValue())) {
                            it.remove();
                        }
                    }
                }
                return Call.ok();
            }
        });
        server.handle("api/collection/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Object> list = new ArrayList<Object>();
                synchronized (account) {
                    for (Map<String, Object> item : account.list(COLLECTION)) {
                        CloudFile file = account.byFsId(((Number) item.get("fs_id")).longValue());
                        if (file != null && !file.deleted) {
                            list.add(file.toJson());
                        }
                    }
                }
                return Call.ok().with("list", list).with("has_more", 0);
            }
        });
        server.handle("api/setproperty", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                int property = call.intParam("property", 0);
                if (property < 0 || property > 3) {
                    return Call.error(Errno.PARAM, "bad property " + property);
                }
                try {
                    for (Long id : ids(call)) {
                        account.setProperty(id, property);
                    }
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
                return Call.ok();
            }
        });
    }

    static void registerQuota(CloudServer server) {
        server.handle("api/quota/overrun", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                long total = account.quota();
                long used = account.used();
                Map<String, Object> cross = new LinkedHashMap<String, Object>();
                cross.put("quota", Math.max(0, used - total));
                cross.put("forbid_status", used > total);
                cross.put("surplus_time", 0);
                Map<String, Object> user = new LinkedHashMap<String, Object>();
                user.put("uname", "user" + account.uid);
                user.put("avatar", "");
                return Call.ok().with("total", total).with("used", used).with("cross", cross).with("user", user);
            }
        });
    }

    static List<Long> ids(Call call) {
        List<Long> ids = new ArrayList<Long>();
        for (JsonElement id : call.jsonArray("fidlist")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private static boolean contains(List<Map<String, Object>> collection, long id) {
        for (Map<String, Object> item : collection) {
            if (((Number) item.get("fs_id")).longValue() == id) {
                return true;
            }
        }
        return false;
    }
}
