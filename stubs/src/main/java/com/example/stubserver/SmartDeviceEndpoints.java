/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the account's smart
 * devices under NetworkConfig.getBaseUrl() ("api/"):
 *
 *   GET  api/device  method=diff, cursor, scene -> list [{device_id, device_category, device_name,
 *                    device_brand, device_type, status ("1" bound, "0" unbound), ctime, mtime}]:
 *                    every change of the account's devices after cursor, oldest first; cursor (the
 *                    last change's number), has_more (0: one page holds every change)
 *        api/device  method=unbind, device_id -> ok; the next diff tells the device is unbound
 *                    (unknown device: 2)
 *   POST api/device  method=modifyname, device_id, device_name -> ok; the next diff has the new name
 *
 * Devices come to an account through bind() (a device pairing itself with the account).
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SmartDeviceEndpoints {

    private SmartDeviceEndpoints() {
    }

    /** The devices of one store: every change, numbered, per account. */
    static final class State {
        final Map<Long, Map<String, Map<String, Object>>> devices = new LinkedHashMap<Long, Map<String, Map<String, Object>>>();
        final Map<Long, List<Map<String, Object>>> changes = new LinkedHashMap<Long, List<Map<String, Object>>>();

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }

        /** Records the device's current fields as the account's next change. */
        void changed(long uid, Map<String, Object> device) {
            List<Map<String, Object>> list = changes.get(uid);
            if (list == null) {
                list = new ArrayList<Map<String, Object>>();
                changes.put(uid, list);
            }
            list.add(new LinkedHashMap<String, Object>(device));
        }
    }

    /** A device pairs itself with the account. */
    public static void bind(CloudStore store, Account account, String deviceId, int category, String name,
                            String brand) {
        State state = State.of(store);
        synchronized (state) {
            Map<String, Map<String, Object>> own = state.devices.get(account.uid);
            if (own == null) {
                own = new LinkedHashMap<String, Map<String, Object>>();
                state.devices.put(account.uid, own);
            }
            Map<String, Object> device = new LinkedHashMap<String, Object>();
            long now = store.now();
            device.put("device_id", deviceId);
            device.put("device_category", category);
            device.put("device_name", name);
            device.put("device_brand", brand);
            device.put("device_type", "type" + category);
            device.put("status", "1");
            device.put("ctime", now);
            device.put("mtime", now);
            own.put(deviceId, device);
            state.changed(account.uid, device);
        }
    }

    static void register(CloudServer server) {
        server.handle("api/device", new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                long uid = call.account().uid;
                synchronized (state) {
                    String method = call.required("method");
                    if ("diff".equals(method)) {
                        List<Map<String, Object>> changes = state.changes.get(uid);
                        int total = changes == null ? 0 : changes.size();
                        String cursor = call.param("cursor", "");
                        int from = cursor.isEmpty() ? 0 : Math.min(total, Integer.parseInt(cursor));
                        List<Map<String, Object>> page = from < total
                                ? new ArrayList<Map<String, Object>>(changes.subList(from, total))
                                : new ArrayList<Map<String, Object>>();
                        return Call.ok().with("list", page).with("cursor", String.valueOf(total)).with("has_more", 0);
                    }
                    Map<String, Map<String, Object>> own = state.devices.get(uid);
                    Map<String, Object> device = own == null ? null : own.get(call.required("device_id"));
                    if (device == null) {
                        return Call.error(Errno.PARAM, "unknown device");
                    }
                    if ("unbind".equals(method)) {
                        own.remove(device.get("device_id"));
                        device.put("status", "0");
                    } else if ("modifyname".equals(method)) {
                        device.put("device_name", call.required("device_name"));
                    } else {
                        return Call.error(Errno.PARAM, "unknown method " + method);
                    }
                    device.put("mtime", call.store().now());
                    state.changed(uid, device);
                    return Call.ok();
                }
            }
        });
    }
}
