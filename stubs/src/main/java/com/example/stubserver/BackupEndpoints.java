/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the album backup calls
 * under NetworkConfig.getBaseUrl() ("/api/"):
 *
 *   GET  api/albumbackup/getconf   key                -> list: the records saved under key
 *   POST api/albumbackup/saveconf  key, value=[...]   adds the records (by local_path) to key
 *   POST api/albumbackup/lock      method=lock|unlock, type, tag
 *                                  lock -> lockid, relock (seconds): the backup lock of the tag,
 *                                  held by one device (devuid) until it lapses; errno 4 while
 *                                  another device holds it. unlock gives it up
 *   GET  api/albumbackup/state     -> allowed 1 while the account has space left, running: the
 *                                  devices whose backup runs
 *   POST api/albumbackup/state     running=0|1        reports this device's backup
 */
package com.example.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackupEndpoints {

    /** Another device holds the lock. */
    static final int LOCKED = 4;

    /** How long a lock lasts without renewal, in seconds. */
    static final int LOCK_SECONDS = 60;

    /** How often the holder renews it, in seconds. */
    static final int RELOCK_SECONDS = 30;

    private BackupEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("api/albumbackup/getconf", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                synchronized (account) {
                    return Call.ok().with("list", new ArrayList<Object>(account.list("albumbackup_conf:" + call.required("key"))));
                }
            }
        });
        server.handle("api/albumbackup/saveconf", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                String key = call.required("key");
                List<Map<String, Object>> incoming = new ArrayList<Map<String, Object>>();
                for (JsonElement element : call.jsonArray("value")) {
                    if (!element.isJsonObject()) {
                        throw new Call.BadRequest("a record is not an object");
                    }
                    JsonObject object = element.getAsJsonObject();
                    if (!object.has("local_path")) {
                        throw new Call.BadRequest("a record has no local_path");
                    }
                    Map<String, Object> record = new LinkedHashMap<String, Object>();
                    for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                        JsonElement value = field.getValue();
                        record.put(field.getKey(), value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                                ? (Object) value.getAsLong() : value.isJsonNull() ? null : value.getAsString());
                    }
                    incoming.add(record);
                }
                synchronized (account) {
                    List<Map<String, Object>> list = account.list("albumbackup_conf:" + key);
                    for (Map<String, Object> record : incoming) {
                        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
                            if (record.get("local_path").equals(it.next().get("local_path"))) {
                                it.remove();
                            }
                        }
                        list.add(record);
                    }
                }
                return Call.ok();
            }
        });
        server.handle("api/albumbackup/lock", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                String tag = call.required("tag");
                String device = call.param("devuid", "");
                String method = call.required("method");
                long now = call.store().now();
                synchronized (account) {
                    List<Map<String, Object>> locks = account.list("albumbackup_lock");
                    Map<String, Object> lock = null;
                    for (Map<String, Object> item : locks) {
                        if (tag.equals(item.get("tag"))) {
                            lock = item;
                        }
                    }
                    boolean held = lock != null && ((Number) lock.get("expires")).longValue() > now;
                    if ("unlock".equals(method)) {
                        if (lock != null && device.equals(lock.get("device"))) {
                            locks.remove(lock);
                        }
                        return Call.ok();
                    }
                    if (!"lock".equals(method)) {
                        throw new Call.BadRequest("bad method " + method);
                    }
                    if (held && !device.equals(lock.get("device"))) {
                        return Call.error(LOCKED, "locked by another device");
                    }
                    if (lock == null) {
                        lock = new LinkedHashMap<String, Object>();
                        lock.put("tag", tag);
                        locks.add(lock);
                    }
                    if (!held || !device.equals(lock.get("device"))) {
                        lock.put("lockid", tag + "-" + account.uid + "-" + now);
                    }
                    lock.put("device", device);
                    lock.put("expires", now + LOCK_SECONDS);
                    return Call.ok().with("lockid", lock.get("lockid")).with("relock", RELOCK_SECONDS);
                }
            }
        });
        server.handle("api/albumbackup/state", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                String device = call.param("devuid", "");
                synchronized (account) {
                    List<Map<String, Object>> states = account.list("albumbackup_state");
                    if ("POST".equals(call.method()) && call.has("running")) {
                        for (Iterator<Map<String, Object>> it = states.iterator(); it.hasNext(); ) {
                            if (device.equals(it.next().get("device"))) {
                                it.remove();
                            }
                        }
                        if ("1".equals(call.param("running"))) {
                            Map<String, Object> state = new LinkedHashMap<String, Object>();
                            state.put("device", device);
                            state.put("since", call.store().now());
                            states.add(state);
                        }
                        return Call.ok();
                    }
                    List<Object> running = new ArrayList<Object>();
                    for (Map<String, Object> state : states) {
                        running.add(state.get("device"));
                    }
                    return Call.ok().with("allowed", account.used() < account.quota() ? 1 : 0)
                            .with("running", running);
                }
            }
        });
    }
}
