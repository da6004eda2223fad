/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the file API the file
 * list jobs call, on NetworkConfig.getBaseUrl() ("/api/"). Answers are JSON objects with "errno"
 * (0 = success) and the fields of CloudFile.toJson() for files:
 *
 *   GET  api/list        dir, order=name|time|size, desc=0|1, start, limit  -> list, has_more
 *   GET  api/filemetas   target=["/path",...]                               -> info
 *   POST api/create      path, isdir=0|1, size, block_list=["md5",...], rtype=0 fail|1 newcopy|3 overwrite (or ondup)
 *   POST api/filemanager opera=copy|move|rename|delete, filelist=JSON, ondup=fail|newcopy|overwrite
 *                        copy/move: [{"path","dest","newname"}], rename: [{"path","newname"}], delete: ["path"]
 *                        -> info: [{errno, path}], taskid (each call is a task of its own, done when
 *                        it answers); errno 12 when some entries failed
 *   GET  api/quota       -> total, used, free
 *   GET  api/search      key, dir, recursion=0|1, page, num                 -> list, has_more
 *   GET  api/diff        cursor ("" = everything)                           -> entries, has_more, reset, cursor
 *   GET  api/recycle/list     start, limit                                   -> list (with leftDays)
 *   POST api/recycle/restore  fidlist=[fs_id,...]                            -> faillist
 *   POST api/recycle/clear
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class FileEndpoints {

    /** The id of the last file task. */
    private static final AtomicLong sLastTaskId = new AtomicLong();

    /** Days a deleted file stays in the recycle bin. */
    static final int RECYCLE_DAYS = 10;

    private FileEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("api/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                try {
                    List<CloudFile> children = account.list(call.param("dir", "/"), call.param("order", "name"),
                            call.intParam("desc", 0) == 1);
                    return page(children, call.intParam("start", 0), call.intParam("limit", 1000));
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
        server.handle("api/filemetas", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Object> info = new ArrayList<Object>();
                boolean failed = false;
                for (JsonElement target : call.jsonArray("target")) {
                    CloudFile file = account.get(target.getAsString());
                    if (file == null) {
                        failed = true;
                        info.add(Call.item(Errno.NO_SUCH_FILE).with("errmsg", "no such file").with("path", target.getAsString()));
                    } else {
                        info.add(file.toJson());
                    }
                }
                return (failed ? Call.error(Errno.PARTLY_FAILED, "some files don't exist") : Call.ok()).with("info", info);
            }
        });
        server.handle("api/create", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                String path = call.required("path");
                String ondup = ondup(call);
                try {
                    CloudFile file;
                    if (call.intParam("isdir", 0) == 1) {
                        file = account.mkdir(path, ondup == null ? "newcopy" : ondup);
                    } else {
                        String md5 = null;
                        if (call.has("block_list")) {
                            JsonArray blocks = call.jsonArray("block_list");
                            md5 = blocks.size() > 0 ? blocks.get(0).getAsString() : null;
                        }
                        file = account.addFile(path, call.longParam("size", 0), md5, ondup);
                    }
                    Call.Reply reply = Call.ok();
                    reply.putAll(file.toJson());
                    reply.put("ctime", file.ctime);
                    reply.put("mtime", file.mtime);
                    return reply;
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
        server.handle("api/filemanager", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return fileManager(call);
            }
        });
        server.handle("api/quota", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                long total = account.quota();
                long used = account.used();
                return Call.ok().with("total", total).with("used", used).with("free", Math.max(0, total - used));
            }
        });
        server.handle("api/search", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                try {
                    List<CloudFile> found = account.search(call.param("dir", "/"), call.required("key"),
                            call.intParam("recursion", 1) == 1);
                    int num = call.intParam("num", 500);
                    int page = Math.max(1, call.intParam("page", 1));
                    return page(found, (page - 1) * num, num);
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
        server.handle("api/diff", new Endpoint() {
            @Override
            public Object serve(Call call) {
                try {
                    Account.Diff diff = call.account().diff(call.param("cursor"));
                    List<Object> entries = new ArrayList<Object>();
                    for (CloudFile file : diff.entries) {
                        entries.add(file.toJson());
                    }
                    return Call.ok().with("entries", entries).with("has_more", diff.hasMore)
                            .with("reset", diff.reset).with("cursor", diff.cursor);
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
        server.handle("api/recycle/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                long now = call.store().now();
                List<Object> list = new ArrayList<Object>();
                List<Account.Recycled> bin = account.recycleBin();
                int start = Math.max(0, call.intParam("start", 0));
                int limit = Math.max(0, call.intParam("limit", 1000));
                for (int i = bin.size() - 1 - start; i >= 0 && list.size() < limit; i--) {
                    Account.Recycled recycled = bin.get(i);
                    Map<String, Object> json = recycled.top().toJson();
                    json.remove("isdelete");
                    long left = RECYCLE_DAYS - (now - recycled.deleteTime) / 86400;
                    json.put("leftDays", Math.max(0, left));
                    list.add(json);
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("api/recycle/restore", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Object> failed = new ArrayList<Object>();
                for (JsonElement id : call.jsonArray("fidlist")) {
                    try {
                        account.restore(id.getAsLong());
                    } catch (CloudError e) {
                        failed.add(Call.item(e.errno).with("errmsg", e.getMessage()).with("fs_id", id.getAsLong()));
                    }
                }
                return (failed.isEmpty() ? Call.ok() : Call.error(Errno.PARTLY_FAILED, "some failed"))
                        .with("faillist", failed);
            }
        });
        server.handle("api/recycle/clear", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account().clearRecycleBin();
                return Call.ok();
            }
        });
    }

    static Call.Reply page(List<CloudFile> files, int start, int limit) {
        List<Object> list = new ArrayList<Object>();
        int from = Math.max(0, start);
        int to = (int) Math.min(files.size(), (long) from + Math.max(0, limit));
        for (int i = from; i < to; i++) {
            list.add(files.get(i).toJson());
        }
        return Call.ok().with("list", list).with("has_more", to < files.size() ? 1 : 0);
    }

    /** "fail", "newcopy", "overwrite" from ondup, or from rtype (0, 1, 2|3); null if neither. */
    static String ondup(Call call) {
        if (call.has("ondup")) {
            return call.param("ondup", "fail");
        }
        if (call.has("rtype")) {
            int rtype = call.intParam("rtype", 0);
            return rtype == 1 ? "newcopy" : rtype >= 2 ? "overwrite" : "fail";
        }
        return null;
    }

    private static Object fileManager(Call call) {
        Account account = call.account();
        String opera = call.required("opera");
        String ondup = ondup(call);
        if (ondup == null) {
            ondup = "fail";
        }
        JsonArray filelist = call.jsonArray("filelist");
        List<Object> info = new ArrayList<Object>();
        int failed = 0;
        for (JsonElement element : filelist) {
            String path = null;
            try {
                if ("delete".equals(opera)) {
                    path = element.isJsonObject() ? element.getAsJsonObject().get("path").getAsString()
                            : element.getAsString();
                    account.delete(path);
                    info.add(Call.item(Errno.OK).with("path", path));
                    continue;
                }
                if (!element.isJsonObject()) {
                    throw new CloudError(Errno.PARAM, "entry is not an object");
                }
                JsonObject item = element.getAsJsonObject();
                path = string(item, "path");
                String newName = string(item, "newname");
                CloudFile result;
                if ("rename".equals(opera)) {
                    if (newName == null) {
                        throw new CloudError(Errno.PARAM, "missing newname");
                    }
                    result = account.rename(path, newName, ondup);
                } else if ("move".equals(opera)) {
                    result = account.move(path, required(item, "dest"), newName, ondup);
                } else if ("copy".equals(opera)) {
                    result = account.copy(path, required(item, "dest"), newName, ondup);
                } else {
                    return Call.error(Errno.PARAM, "unknown opera " + opera);
                }
                info.add(Call.item(Errno.OK).with("path", path).with("to", result.path).with("fs_id", result.fsId));
            } catch (CloudError e) {
                failed++;
                info.add(Call.item(e.errno).with("errmsg", e.getMessage()).with("path", path));
            } catch (Call.BadRequest e) {
                failed++;
                info.add(Call.item(Errno.PARAM).with("errmsg", e.getMessage()).with("path", path));
            }
        }
        Call.Reply reply = failed == 0 ? Call.ok() : Call.error(Errno.PARTLY_FAILED, failed + " failed");
        return reply.with("info", info).with("taskid", sLastTaskId.incrementAndGet());
    }

    private static String string(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject item, String key) {
        String value = string(item, key);
        if (value == null) {
            throw new CloudError(Errno.PARAM, "missing " + key);
        }
        return value;
    }
}
