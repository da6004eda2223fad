/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the endpoints of the
 * share part. Share links live in Account.share; offline download tasks and shop codes in the
 * account's named lists "cloud_dl" and "pmall_codes".
 *
 *   POST share/set            path_list=["/p",...], period (days, 0 = forever), schannel, pwd
 *                             -> shareid, link, expiretime (s, 0 = forever), qrcodeurl, imagetype, examine
 *                             errno -3 when a path does not exist
 *   GET  share/qrcode         surl -> a PNG of the link (no account needed)
 *   GET  api/open/dlink       target=["/p",...] -> info: [{path, dlink, size}]; errno -9 for a missing path
 *   POST 2.0/services/cloud_dl method=add_task      save_path, source_url -> task_id
 *                              method=query_task    task_ids=a,b, op_type -> task_info: {id: {...}}
 *                              method=list_task     start, limit, status -> task_info: [...], total
 *                              method=cancel_task | delete_task  task_id
 *                              method=query_magnetinfo  source_url -> magnet_info, total
 *                             A task finishes (status 0, its file saved at save_path) once a query
 *                             comes a second or more after it was added.
 *   GET  2.0/membership/product method=present: refused (no free privileges)
 *   POST pmall/pancode/decode pan_code -> data.p_data; errno 2 for an unknown code
 */
package com.example.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShareEndpoints {

    /** Errno of share/set for a path that does not exist (the app's "file not found" for shares). */
    static final int SHARE_NO_SUCH_FILE = -3;

    /** Errno of a privilege the account is not entitled to. */
    static final int NO_PRIVILEGE = 36000;

    static final int TASK_FINISHED = 0;

    static final int TASK_DOWNLOADING = 1;

    static final int TASK_FAILED = 2;

    static final int TASK_CANCELED = 7;

    private ShareEndpoints() {
    }

    static void register(final CloudServer server) {
        server.handle("share/set", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Long> fsIds = new ArrayList<Long>();
                boolean allImages = true;
                boolean allVideos = true;
                for (JsonElement path : call.jsonArray("path_list")) {
                    CloudFile file = account.get(path.getAsString());
                    if (file == null) {
                        return Call.error(SHARE_NO_SUCH_FILE, "no such file " + path.getAsString());
                    }
                    fsIds.add(file.fsId);
                    allImages &= file.category() == CloudFile.CATEGORY_IMAGE;
                    allVideos &= file.category() == CloudFile.CATEGORY_VIDEO;
                }
                int period = call.intParam("period", 0);
                Account.Share share;
                try {
                    share = account.share(fsIds, call.param("pwd"), period);
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
                String link = server.url() + "/s/" + share.shortUrl;
                return Call.ok().with("shareid", share.shareId)
                        .with("link", link)
                        .with("expiretime", period > 0 ? share.ctime + period * 86400L : 0)
                        .with("qrcodeurl", server.url() + "/share/qrcode?surl=" + share.shortUrl)
                        .with("imagetype", allImages ? 1 : allVideos ? 2 : 0)
                        .with("examine", false);
            }
        });
        server.handle("share/qrcode", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return XpanEndpoints.qrcode(call.required("surl"));
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        server.handle("api/open/dlink", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                List<Object> info = new ArrayList<Object>();
                for (JsonElement target : call.jsonArray("target")) {
                    CloudFile file = account.get(target.getAsString());
                    if (file == null || file.isDir()) {
                        return Call.error(Errno.NO_SUCH_FILE, "no such file " + target.getAsString());
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("path", file.path());
                    item.put("dlink", server.url() + "/file/download?fsid=" + file.fsId);
                    item.put("size", file.size());
                    info.add(item);
                }
                return Call.ok().with("info", info);
            }
        });
        server.handle("2.0/services/cloud_dl", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return cloudDl(call);
            }
        });
        server.handle("2.0/membership/product", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return Call.error(NO_PRIVILEGE, "not entitled to " + call.param("product_name"));
            }
        });
        server.handle("pmall/pancode/decode", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                String code = call.required("pan_code");
                synchronized (account) {
                    for (Map<String, Object> entry : account.list("pmall_codes")) {
                        if (code.equals(entry.get("code"))) {
                            Map<String, Object> data = new LinkedHashMap<String, Object>();
                            data.put("p_data", entry.get("data"));
                            return Call.ok().with("data", data);
                        }
                    }
                }
                return Call.error(Errno.PARAM, "unknown code");
            }
        });
    }

    private static Object cloudDl(Call call) {
        Account account = call.account();
        String method = call.required("method");
        long now = call.store().now();
        synchronized (account) {
            List<Map<String, Object>> tasks = account.list("cloud_dl");
            if ("add_task".equals(method)) {
                String source = call.required("source_url");
                String savePath = call.param("save_path", "/");
                Map<String, Object> task = new LinkedHashMap<String, Object>();
                String id = String.valueOf(100 + tasks.size());
                task.put("task_id", id);
                task.put("source_url", source);
                task.put("save_path", savePath);
                task.put("task_name", nameOf(source));
                task.put("status", TASK_DOWNLOADING);
                // The stub never fetches source_url: every task gets a fixed file_size of 1024
                // bytes whatever the source, whereas a real offline download takes its size from
                // the data it downloads.
                task.put("file_size", 1024L);
                task.put("finished_size", 0L);
                task.put("create_time", now);
                tasks.add(task);
                return Call.ok().with("task_id", id);
            }
            if ("query_task".equals(method)) {
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                for (String id : call.required("task_ids").split(",")) {
                    Map<String, Object> task = find(tasks, id);
                    if (task != null) {
                        advance(account, task, now);
                        info.put(id, task);
                    }
                }
                return Call.ok().with("task_info", info);
            }
            if ("list_task".equals(method)) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> task : tasks) {
                    advance(account, task, now);
                    String status = call.param("status");
                    if (status == null || status.length() == 0 || status.equals(String.valueOf(task.get("status")))) {
                        list.add(task);
                    }
                }
                int start = Math.min(call.intParam("start", 0), list.size());
                int end = Math.min(start + call.intParam("limit", 100), list.size());
                return Call.ok().with("task_info", list.subList(start, end)).with("total", list.size());
            }
            if ("cancel_task".equals(method) || "delete_task".equals(method)) {
                Map<String, Object> task = find(tasks, call.required("task_id"));
                if (task == null) {
                    return Call.error(Errno.PARAM, "no such task");
                }
                if ("delete_task".equals(method)) {
                    tasks.remove(task);
                } else if (((Number) task.get("status")).intValue() == TASK_DOWNLOADING) {
                    task.put("status", TASK_CANCELED);
                }
                return Call.ok();
            }
            if ("query_magnetinfo".equals(method)) {
                String source = call.required("source_url");
                if (!source.startsWith("magnet:")) {
                    return Call.error(Errno.PARAM, "not a magnet link");
                }
                Map<String, Object> file = new LinkedHashMap<String, Object>();
                file.put("file_name", nameOf(source));
                // Every magnet link gets this single file of a fixed 1024 bytes, named by nameOf
                // from the link text; nothing is resolved from the magnet's metadata as a real
                // lookup of its file list would do.
                file.put("size", 1024L);
                List<Object> files = new ArrayList<Object>();
                files.add(file);
                return Call.ok().with("magnet_info", files).with("total", 1);
            }
        }
        return Call.error(Errno.PARAM, "unknown method " + method);
    }

    private static Map<String, Object> find(List<Map<String, Object>> tasks, String id) {
        for (Map<String, Object> task : tasks) {
            if (id.equals(task.get("task_id"))) {
                return task;
            }
        }
        return null;
    }

    /** A downloading task asked about a second or more after it was added is done: its file is saved. */
    private static void advance(Account account, Map<String, Object> task, long now) {
        if (((Number) task.get("status")).intValue() != TASK_DOWNLOADING
                || now - ((Number) task.get("create_time")).longValue() < 1) {
            return;
        }
        long size = ((Number) task.get("file_size")).longValue();
        try {
            // The saved file is only an entry of file_size bytes with a null md5 and none of the
            // source's data, unlike a real offline download, which stores what it fetched.
            account.addFile(Paths.child((String) task.get("save_path"), (String) task.get("task_name")), size, null,
                    "newcopy");
        } catch (CloudError e) {
            task.put("status", TASK_FAILED);
            return;
        }
        task.put("status", TASK_FINISHED);
        task.put("finished_size", size);
    }

    private static String nameOf(String source) {
        String name = source;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.length() == 0 || name.startsWith("magnet:") ? "download" : name;
    }
}
