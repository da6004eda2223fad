/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the garbage clean calls
 * of NetworkConfig.getServerUrl() ("/api/"), for the types "dup" (files with the same content)
 * and "empty" (empty folders):
 *
 *   GET  api/garbagescan       type[, path][, taskid][, cancel=true]
 *                              -> taskid; starts a scan (or cancels one). A client without SVIP
 *                              (its common parameter vip=2) has FREE_SCANS_PER_DAY scans of a type
 *                              a day: errno 7001 after;
 *                              errno 31171 while a scan of the other type still runs
 *   GET  api/garbagetaskquery  type, taskid, option=scan|delete|history
 *                              -> progress 0..100, info {total_file_num, total_size} when done.
 *                              A scan works through the account's entries a part per query.
 *                              "history": total_size = bytes cleaned so far. type "prescan": what
 *                              a duplicate scan would free now
 *   GET  api/garbagelist       type, taskid, start, limit
 *                              -> info {next_index, count, has_more, group_crashed}, list: empty
 *                              folders, or groups {group_index, smart_choose, list: files}; a page
 *                              counts files, so a group may go on in the next page
 *   POST api/garbagedelete     taskid, type, filelist=[{fs_id, index}]
 *                              -> status "success", taskid of the delete (query it with
 *                              option=delete); the entries go to the recycle bin
 */
package com.example.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class GarbageEndpoints {

    /** The server's "scan quota used up" errno. */
    static final int SCAN_LIMIT = 7001;

    /** Another scan task still runs. */
    static final int OTHER_TASK_RUNNING = 31171;

    /** No such task (or not done yet for a list). */
    static final int NO_SUCH_TASK = 31172;

    static final int FREE_SCANS_PER_DAY = 3;

    /** How many parts a scan is done in: one part per progress query. */
    static final int SCAN_STEPS = 3;

    private final Map<Account, State> states = new WeakHashMap<Account, State>();

    private GarbageEndpoints() {
    }

    /** One account's garbage tasks. */
    static final class State {
        final Map<String, ScanTask> scans = new LinkedHashMap<String, ScanTask>();
        final Map<String, QueryInfo> deletes = new LinkedHashMap<String, QueryInfo>();
        final Map<String, int[]> scansOfDay = new LinkedHashMap<String, int[]>();
        long cleanedBytes;
        int nextTask = 1;
    }

    static final class QueryInfo {
        final int count;
        final long size;

        QueryInfo(int count, long size) {
            this.count = count;
            this.size = size;
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("total_file_num", count);
            json.put("total_size", size);
            return json;
        }
    }

    /** A scan: the entries to look at, how far it got, and what it found. */
    static final class ScanTask {
        final String id;
        final String type;
        final String path;
        final List<CloudFile> entries;
        int done;
        /** dup: groups of files; empty: one-entry groups of folders. */
        List<List<CloudFile>> found;

        ScanTask(String id, String type, String path, List<CloudFile> entries) {
            this.id = id;
            this.type = type;
            this.path = path;
            this.entries = entries;
        }

        boolean finished() {
            return found != null;
        }

        int progress() {
            if (finished()) {
                return 100;
            }
            return entries.isEmpty() ? 0 : Math.min(99, done * 100 / entries.size());
        }

        /** The found entries in list order (group by group). */
        List<CloudFile> flat() {
            List<CloudFile> flat = new ArrayList<CloudFile>();
            for (List<CloudFile> group : found) {
                flat.addAll(group);
            }
            return flat;
        }

        QueryInfo info() {
            int count = 0;
            long size = 0;
            for (List<CloudFile> group : found) {
                if ("dup".equals(type)) {
                    // every copy but the kept one can go
                    count += group.size();
                    for (int i = 1; i < group.size(); i++) {
                        size += group.get(i).size;
                    }
                } else {
                    count += group.size();
                }
            }
            return new QueryInfo(count, size);
        }
    }

    static void register(CloudServer server) {
        final GarbageEndpoints gc = new GarbageEndpoints();
        server.handle("api/garbagescan", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return gc.scan(call);
            }
        });
        server.handle("api/garbagetaskquery", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return gc.query(call);
            }
        });
        server.handle("api/garbagelist", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return gc.list(call);
            }
        });
        server.handle("api/garbagedelete", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return gc.delete(call);
            }
        });
    }

    private State state(Account account) {
        synchronized (states) {
            State state = states.get(account);
            if (state == null) {
                state = new State();
                states.put(account, state);
            }
            return state;
        }
    }

    private static String type(Call call) {
        String type = call.required("type");
        if (!"dup".equals(type) && !"empty".equals(type)) {
            throw new Call.BadRequest("bad type " + type);
        }
        return type;
    }

    Object scan(Call call) {
        Account account = call.account();
        String type = type(call);
        State state = state(account);
        synchronized (account) {
            String taskId = call.param("taskid");
            if ("true".equals(call.param("cancel"))) {
                if (taskId == null || state.scans.remove(taskId) == null) {
                    return Call.error(NO_SUCH_TASK, "no such task");
                }
                return Call.ok().with("taskid", taskId);
            }
            if (taskId != null && !taskId.isEmpty()) {
                ScanTask task = state.scans.get(taskId);
                if (task == null) {
                    return Call.error(NO_SUCH_TASK, "no such task");
                }
                return Call.ok().with("taskid", task.id);
            }
            for (ScanTask task : state.scans.values()) {
                if (!task.finished()) {
                    if (!task.type.equals(type)) {
                        return Call.error(OTHER_TASK_RUNNING, "another scan is running");
                    }
                    return Call.ok().with("taskid", task.id);
                }
            }
            long day = call.store().now() / 86400;
            int[] ofDay = state.scansOfDay.get(type);
            if (ofDay == null || ofDay[0] != day) {
                ofDay = new int[] {(int) day, 0};
                state.scansOfDay.put(type, ofDay);
            }
            boolean svip = "2".equals(call.param("vip"));
            if (!svip && ofDay[1] >= FREE_SCANS_PER_DAY) {
                return Call.error(SCAN_LIMIT, "scan quota of the day used");
            }
            ofDay[1]++;
            String path = Paths.normalize(call.param("path", "/"));
            List<CloudFile> entries;
            try {
                entries = account.search(path, "", true);
            } catch (CloudError e) {
                ofDay[1]--;
                return Call.error(e.errno, e.getMessage());
            }
            // finished scans of the type are replaced by the new one
            for (java.util.Iterator<ScanTask> it = state.scans.values().iterator(); it.hasNext(); ) {
                if (it.next().type.equals(type)) {
                    it.remove();
                }
            }
            ScanTask task = new ScanTask("gc" + account.uid + "_" + (state.nextTask++), type, path, entries);
            state.scans.put(task.id, task);
            return Call.ok().with("taskid", task.id);
        }
    }

    Object query(Call call) {
        Account account = call.account();
        State state = state(account);
        String option = call.param("option", "");
        synchronized (account) {
            if ("prescan".equals(call.param("type"))) {
                ScanTask estimate = new ScanTask("", "dup", "/", account.search("/", "", true));
                estimate.done = estimate.entries.size();
                estimate.found = findDuplicates(account, estimate.entries);
                return Call.ok().with("progress", 100).with("info", estimate.info().toJson());
            }
            if ("history".equals(option)) {
                return Call.ok().with("progress", 100)
                        .with("info", new QueryInfo(0, state.cleanedBytes).toJson());
            }
            String taskId = call.required("taskid");
            if ("delete".equals(option)) {
                QueryInfo info = state.deletes.get(taskId);
                if (info == null) {
                    return Call.error(NO_SUCH_TASK, "no such task");
                }
                return Call.ok().with("progress", 100).with("info", info.toJson());
            }
            ScanTask task = state.scans.get(taskId);
            if (task == null) {
                return Call.error(NO_SUCH_TASK, "no such task");
            }
            step(account, task);
            Call.Reply reply = Call.ok().with("progress", task.progress());
            if (task.finished()) {
                reply.with("info", task.info().toJson());
            }
            return reply;
        }
    }

    /** One part of the scan's work; the last part collects what it found. */
    private static void step(Account account, ScanTask task) {
        if (task.finished()) {
            return;
        }
        int part = Math.max(1, (task.entries.size() + SCAN_STEPS - 1) / SCAN_STEPS);
        task.done = Math.min(task.entries.size(), task.done + part);
        if (task.done < task.entries.size()) {
            return;
        }
        if ("dup".equals(task.type)) {
            task.found = findDuplicates(account, task.entries);
        } else {
            List<List<CloudFile>> found = new ArrayList<List<CloudFile>>();
            for (CloudFile entry : task.entries) {
                if (entry.isDir && account.get(entry.path) == entry && account.list(entry.path, "name", false).isEmpty()) {
                    found.add(Collections.singletonList(entry));
                }
            }
            task.found = found;
        }
    }

    /** Files (still there, not empty) sharing an md5, the oldest of each group first. */
    private static List<List<CloudFile>> findDuplicates(Account account, List<CloudFile> entries) {
        Map<String, List<CloudFile>> byMd5 = new LinkedHashMap<String, List<CloudFile>>();
        for (CloudFile entry : entries) {
            if (entry.isDir || entry.size <= 0 || entry.md5 == null || entry.md5.isEmpty()
                    || account.get(entry.path) != entry) {
                continue;
            }
            List<CloudFile> group = byMd5.get(entry.md5);
            if (group == null) {
                group = new ArrayList<CloudFile>();
                byMd5.put(entry.md5, group);
            }
            group.add(entry);
        }
        List<List<CloudFile>> groups = new ArrayList<List<CloudFile>>();
        for (List<CloudFile> group : byMd5.values()) {
            if (group.size() > 1) {
                Collections.sort(group, new Comparator<CloudFile>() {
                    @Override
                    public int compare(CloudFile a, CloudFile b) {
                        int c = Long.compare(a.ctime, b.ctime);
                        return c != 0 ? c : Long.compare(a.fsId, b.fsId);
                    }
                });
                groups.add(group);
            }
        }
        return groups;
    }

    Object list(Call call) {
        Account account = call.account();
        String type = type(call);
        State state = state(account);
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 100);
        if (limit <= 0) {
            limit = 100;
        }
        synchronized (account) {
            ScanTask task = state.scans.get(call.required("taskid"));
            if (task == null || !task.type.equals(type) || !task.finished()) {
                return Call.error(NO_SUCH_TASK, "no finished scan " + call.param("taskid"));
            }
            List<CloudFile> flat = task.flat();
            int end = Math.min(flat.size(), start + limit);
            List<Object> list = new ArrayList<Object>();
            int index = 0;
            Map<Integer, Map<String, Object>> groups = new LinkedHashMap<Integer, Map<String, Object>>();
            for (int g = 0; g < task.found.size(); g++) {
                List<CloudFile> group = task.found.get(g);
                for (int i = 0; i < group.size(); i++, index++) {
                    if (index < start || index >= end) {
                        continue;
                    }
                    Map<String, Object> item = item(group.get(i), index);
                    if ("empty".equals(type)) {
                        list.add(item);
                        continue;
                    }
                    item.put("group_index", g);
                    item.put("smart_choose", i == 0 ? 1 : 0);
                    Map<String, Object> json = groups.get(g);
                    if (json == null) {
                        json = new LinkedHashMap<String, Object>();
                        json.put("group_index", g);
                        json.put("smart_choose", 0);
                        json.put("list", new ArrayList<Object>());
                        groups.put(g, json);
                        list.add(json);
                    }
                    @SuppressWarnings("unchecked")
                    List<Object> files = (List<Object>) json.get("list");
                    files.add(item);
                }
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("group_crashed", false);
            info.put("next_index", end);
            info.put("count", flat.size());
            info.put("has_more", end < flat.size());
            return Call.ok().with("info", info).with("list", list);
        }
    }

    private static Map<String, Object> item(CloudFile file, int index) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("fs_id", file.fsId);
        item.put("index", index);
        item.put("path", file.path);
        item.put("server_filename", file.name());
        item.put("size", file.size);
        return item;
    }

    Object delete(Call call) {
        Account account = call.account();
        String type = type(call);
        State state = state(account);
        synchronized (account) {
            ScanTask task = state.scans.get(call.required("taskid"));
            if (task == null || !task.type.equals(type) || !task.finished()) {
                return Call.error(NO_SUCH_TASK, "no finished scan " + call.param("taskid"));
            }
            Set<Long> ids = new HashSet<Long>();
            for (JsonElement element : call.jsonArray("filelist")) {
                JsonObject entry = element.getAsJsonObject();
                ids.add(entry.get("fs_id").getAsLong());
            }
            int count = 0;
            long size = 0;
            for (List<CloudFile> group : task.found) {
                for (CloudFile file : group) {
                    if (!ids.contains(file.fsId) || account.get(file.path) != file) {
                        continue;
                    }
                    if (file.isDir && !account.list(file.path, "name", false).isEmpty()) {
                        // a folder that got content since the scan stays
                        continue;
                    }
                    account.delete(file.path);
                    count++;
                    size += file.size;
                }
            }
            List<List<CloudFile>> left = new ArrayList<List<CloudFile>>();
            for (List<CloudFile> group : task.found) {
                List<CloudFile> kept = new ArrayList<CloudFile>();
                for (CloudFile file : group) {
                    if (account.get(file.path) == file) {
                        kept.add(file);
                    }
                }
                if (!kept.isEmpty()) {
                    left.add(kept);
                }
            }
            task.found = left;
            state.cleanedBytes += size;
            String deleteId = "gcd" + account.uid + "_" + (state.nextTask++);
            state.deletes.put(deleteId, new QueryInfo(count, size));
            return Call.ok().with("status", "success").with("taskid", deleteId);
        }
    }
}
