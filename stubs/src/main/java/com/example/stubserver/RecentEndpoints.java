/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the user's recently
 * used records, on NetworkConfig.getBaseUrl() ("/api/"). A record is something the user did with
 * some files (Recent.record adds one); the answers carry the files as they are now, so a file
 * deleted since is left out, and a record whose files are all gone is not listed.
 *
 *   GET  api/recent/list    cursor, need_detail=0|1 -> list [{record_id, group_id, type, title, count,
 *                                                      action_type, op_time, files (need_detail=1)}],
 *                                                      cursor, has_more (0), display_count
 *   GET  api/recent/diff    cursor ("" = everything)  -> add_list (records after the cursor),
 *                                                      del_list (ids deleted after it), cursor, has_more
 *   POST api/recent/delete  record_ids=["..."] or delete_all=1
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RecentEndpoints {

    /** How many records the home page shows. */
    static final int DISPLAY_COUNT = 20;

    /** The records of one account. */
    public static final class Recent {

        private static final Map<Account, Recent> RECENTS = new WeakHashMap<Account, Recent>();

        private final Account account;

        /** Change numbers: every record added and every deletion takes the next one. */
        private long seq;

        private final List<Record> records = new ArrayList<Record>();

        private final Map<String, Long> deleted = new LinkedHashMap<String, Long>();

        private Recent(Account account) {
            this.account = account;
        }

        public static synchronized Recent of(Account account) {
            Recent recent = RECENTS.get(account);
            if (recent == null) {
                recent = new Recent(account);
                RECENTS.put(account, recent);
            }
            return recent;
        }

        /**
         * The user did actionType (1 upload, 2 download, 3 view, ...) with the files at paths at
         * time (seconds); returns the new record's id.
         */
        public synchronized String record(int actionType, String title, long time, String... paths) {
            seq++;
            Record record = new Record("r" + seq, actionType, title, time, seq);
            for (String path : paths) {
                record.paths.add(path);
            }
            records.add(record);
            return record.id;
        }

        synchronized boolean delete(String id) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).id.equals(id)) {
                    records.remove(i);
                    seq++;
                    deleted.put(id, seq);
                    return true;
                }
            }
            return false;
        }

        synchronized void deleteAll() {
            for (Record record : new ArrayList<Record>(records)) {
                delete(record.id);
            }
        }

        synchronized long seq() {
            return seq;
        }

        /** The records added after change number after, newest first, with their files still there. */
        synchronized List<Map<String, Object>> records(long after, boolean detail) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record record = records.get(i);
                if (record.seq <= after) {
                    continue;
                }
                List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
                for (String path : record.paths) {
                    CloudFile file = account.get(path);
                    if (file != null) {
                        files.add(file.toJson());
                    }
                }
                if (files.isEmpty()) {
                    continue;
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("record_id", record.id);
                json.put("group_id", record.id);
                json.put("group_key", record.id);
                json.put("type", files.size() == 1 ? 1 : 0);
                json.put("title", record.title);
                json.put("count", files.size());
                json.put("action_type", record.actionType);
                json.put("op_time", record.time);
                if (detail) {
                    json.put("files", files);
                }
                list.add(json);
            }
            return list;
        }

        synchronized List<String> deletedAfter(long after) {
            List<String> ids = new ArrayList<String>();
            for (Map.Entry<String, Long> entry : deleted.entrySet()) {
                if (entry.getValue() > after) {
                    ids.add(entry.getKey());
                }
            }
            return ids;
        }
    }

    private static final class Record {
        final String id;
        final int actionType;
        final String title;
        final long time;
        final long seq;
        final List<String> paths = new ArrayList<String>();

        Record(String id, int actionType, String title, long time, long seq) {
            this.id = id;
            this.actionType = actionType;
            this.title = title;
            this.time = time;
            this.seq = seq;
        }
    }

    private RecentEndpoints() {
    }

    private static long cursor(Call call) {
        String cursor = call.param("cursor", "");
        if (cursor.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(cursor);
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("bad cursor " + cursor);
        }
    }

    static void register(CloudServer server) {
        server.handle("api/recent/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Recent recent = Recent.of(call.account());
                boolean detail = call.intParam("need_detail", 0) == 1;
                return Call.ok()
                        .with("list", recent.records(0, detail))
                        .with("cursor", String.valueOf(recent.seq()))
                        .with("has_more", 0)
                        .with("display_count", DISPLAY_COUNT);
            }
        });
        server.handle("api/recent/diff", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Recent recent = Recent.of(call.account());
                long after = cursor(call);
                return Call.ok()
                        .with("add_list", recent.records(after, true))
                        .with("del_list", recent.deletedAfter(after))
                        .with("cursor", String.valueOf(recent.seq()))
                        .with("has_more", 0)
                        .with("display_count", DISPLAY_COUNT);
            }
        });
        server.handle("api/recent/report", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Recent recent = Recent.of(call.account());
                JsonArray items = call.jsonArray("list");
                if (items == null) {
                    throw new Call.BadRequest("list missing");
                }
                // A used file becomes a viewed record (action 3); items without a file of the
                // account (a device, a file gone) are taken but add nothing.
                for (JsonElement element : items) {
                    if (!element.isJsonObject()) {
                        throw new Call.BadRequest("bad item " + element);
                    }
                    JsonObject item = element.getAsJsonObject();
                    if (!item.has("path")) {
                        continue;
                    }
                    String path = item.get("path").getAsString();
                    CloudFile file = call.account().get(path);
                    if (file == null) {
                        continue;
                    }
                    long time = item.has("op_time") ? item.get("op_time").getAsLong() : 0;
                    recent.record(3, file.name(), time, path);
                }
                return Call.ok();
            }
        });
        server.handle("api/recent/delete", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Recent recent = Recent.of(call.account());
                if (call.intParam("delete_all", 0) == 1) {
                    recent.deleteAll();
                    return Call.ok();
                }
                JsonArray ids = call.jsonArray("record_ids");
                if (ids == null || ids.size() == 0) {
                    throw new Call.BadRequest("record_ids missing");
                }
                for (JsonElement id : ids) {
                    recent.delete(id.getAsString());
                }
                return Call.ok();
            }
        });
    }
}
