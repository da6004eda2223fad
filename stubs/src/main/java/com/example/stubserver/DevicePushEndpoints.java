/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): device push, the
 * account's devices and the file transfers pushed to them, under NetworkConfig.getBaseUrl()
 * ("api/devicepush", all POST, method=...):
 *
 *   register     device_id, device_desc, device_type -> the device {device_id, device_type,
 *                device_desc, status "1", is_online 1}; the phone becomes one of the account's devices
 *   bind         device_id, device_token, device_desc -> the device, as register
 *   unbind       device_id -> ok (unknown device: 2)
 *   list         -> list [devices]
 *   publish      device_id, command ("download"), files [{file_name, file_path}] -> ok; a transfer
 *                per file to the device: {task_id, src_device_id "cloud", dest_device_id, filename,
 *                file_path, size, finish_size, create_time, modify_time, transfer_progress,
 *                transfer_state (0 waiting, 2 paused)}
 *   tasklist     -> list [transfers]
 *   deletetask / pausetask / resumetask  task_ids (JSON array) -> ok; unknown ids are skipped
 *   switchpush   device_id, switch (1/0), type -> ok; reportpush device_id, channel_id -> ok
 *   datalineinit / datalinedisconnect  device_id -> ok (unknown device: 2)
 *   versionreport device_id, version; deviceinfo device_id, version, info -> ok
 *   isnewdevice  device_id, device_desc -> is_new (1 the first time the account signs in on it)
 *   bindpush     device_id, behavior -> ok (unknown device: 2)
 */
package com.example.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DevicePushEndpoints {

    private DevicePushEndpoints() {
    }

    static final class State {
        final Map<Long, Map<String, Map<String, Object>>> devices = new HashMap<Long, Map<String, Map<String, Object>>>();
        final Map<Long, Map<String, Map<String, Object>>> tasks = new HashMap<Long, Map<String, Map<String, Object>>>();
        final Map<Long, Set<String>> signedIn = new HashMap<Long, Set<String>>();
        /** "uid/device" -> the push kinds switched on */
        final Map<String, Set<String>> pushOn = new HashMap<String, Set<String>>();
        int nextTask = 1;

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }

        <V> Map<String, V> of(Map<Long, Map<String, V>> map, long uid) {
            Map<String, V> own = map.get(uid);
            if (own == null) {
                own = new LinkedHashMap<String, V>();
                map.put(uid, own);
            }
            return own;
        }
    }

    /** Whether the account's device gets the pushes of a kind now. */
    public static boolean isPushOn(CloudStore store, Account account, String deviceId, int type) {
        State state = State.of(store);
        synchronized (state) {
            Set<String> on = state.pushOn.get(account.uid + "/" + deviceId);
            return on != null && on.contains(String.valueOf(type));
        }
    }

    static void register(CloudServer server) {
        server.handle("api/devicepush", new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                long uid = call.account().uid;
                synchronized (state) {
                    return answer(call, state, uid, call.required("method"));
                }
            }
        });
    }

    private static Object answer(Call call, State state, long uid, String method) {
        Map<String, Map<String, Object>> devices = state.of(state.devices, uid);
        Map<String, Map<String, Object>> tasks = state.of(state.tasks, uid);
        long now = call.store().now();
        if ("register".equals(method) || "bind".equals(method)) {
            Map<String, Object> device = new LinkedHashMap<String, Object>();
            device.put("device_id", call.required("device_id"));
            device.put("device_type", call.param("device_type", "device"));
            device.put("device_desc", call.param("device_desc", ""));
            device.put("status", "1");
            device.put("is_online", 1);
            devices.put((String) device.get("device_id"), device);
            Call.Reply reply = Call.ok();
            for (Map.Entry<String, Object> field : device.entrySet()) {
                reply.with(field.getKey(), field.getValue());
            }
            return reply;
        }
        if ("list".equals(method)) {
            return Call.ok().with("list", new ArrayList<Object>(devices.values()));
        }
        if ("tasklist".equals(method)) {
            return Call.ok().with("list", new ArrayList<Object>(tasks.values()));
        }
        if ("deletetask".equals(method) || "pausetask".equals(method) || "resumetask".equals(method)) {
            for (JsonElement id : call.jsonArray("task_ids")) {
                Map<String, Object> task = tasks.get(id.getAsString());
                if (task == null) {
                    continue;
                }
                if ("deletetask".equals(method)) {
                    tasks.remove(id.getAsString());
                } else {
                    task.put("transfer_state", "pausetask".equals(method) ? 2 : 0);
                    task.put("modify_time", now);
                }
            }
            return Call.ok();
        }
        if ("isnewdevice".equals(method)) {
            Set<String> known = state.signedIn.get(uid);
            if (known == null) {
                known = new HashSet<String>();
                state.signedIn.put(uid, known);
            }
            return Call.ok().with("is_new", known.add(call.required("device_id")) ? 1 : 0);
        }
        if ("versionreport".equals(method) || "deviceinfo".equals(method) || "reportpush".equals(method)) {
            return Call.ok();
        }
        if ("switchpush".equals(method)) {
            String key = uid + "/" + call.required("device_id");
            Set<String> on = state.pushOn.get(key);
            if (on == null) {
                on = new HashSet<String>();
                state.pushOn.put(key, on);
            }
            if ("1".equals(call.param("switch", "0"))) {
                on.add(call.param("type", "0"));
            } else {
                on.remove(call.param("type", "0"));
            }
            return Call.ok();
        }
        String deviceId = call.required("device_id");
        if (!devices.containsKey(deviceId)) {
            return Call.error(Errno.PARAM, "unknown device");
        }
        if ("unbind".equals(method)) {
            devices.remove(deviceId);
            return Call.ok();
        }
        if ("publish".equals(method)) {
            for (JsonElement element : call.jsonArray("files")) {
                JsonObject file = element.getAsJsonObject();
                Map<String, Object> task = new LinkedHashMap<String, Object>();
                String taskId = "task" + state.nextTask++;
                task.put("task_id", taskId);
                task.put("src_device_id", "cloud");
                task.put("dest_device_id", deviceId);
                task.put("filename", file.get("file_name").getAsString());
                task.put("file_path", file.get("file_path").getAsString());
                task.put("size", 0);
                task.put("finish_size", 0);
                task.put("create_time", now);
                task.put("modify_time", now);
                task.put("transfer_progress", 0);
                task.put("transfer_state", 0);
                tasks.put(taskId, task);
            }
            return Call.ok();
        }
        if ("datalineinit".equals(method) || "datalinedisconnect".equals(method) || "bindpush".equals(method)) {
            return Call.ok();
        }
        return Call.error(Errno.PARAM, "unknown method " + method);
    }
}
