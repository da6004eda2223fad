/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the netdisk folders a
 * smart device syncs, per device and category (1 video, 2 audio, 3 photo), and the pan-link
 * sessions devices show as QR codes, under NetworkConfig.getBaseUrl() ("api/"):
 *
 *   GET  api/multimedia method=alldirs, device_id, category, start, limit, sortby (ctime: when added,
 *                       server_ctime: when the folder was made), orderby -> list [{path,
 *                       server_filename, fs_id, server_ctime, server_mtime, ctime}], action_type (1
 *                       every folder, 2 some folders, 3 none yet), has_more (1: more after this page)
 *   POST api/multimedia method=adddir, device_id, category, action_type, list (JSON array of folder
 *                       paths) -> ok; unknown folders: -9
 *                       method=deldir, device_id, category, action_type (1: all), list -> ok
 *   GET  api/multimedia method=filelist, device_id, start, limit -> list [{fs_id, server_filename, path,
 *                       server_ctime, server_mtime, size, md5, left_time}] of the videos the device
 *                       made for the account that are still in the netdisk, newest first; hasMore
 *                       method=vipquery, device_id -> is_vip 0 (the device's membership is bought,
 *                       and no payment completes here), begin_time, end_time
 *                       method=query_dir, device_id -> target_dir: the device's album folder ("" if
 *                       it named none)
 *   POST api/plink      method=report, uuid -> ok; the session is marked scanned by the account
 *                       (unknown session: 2)
 *
 * Sessions come from showQrCode() (a device showing its pan-link QR code); a device's videos from
 * madeVideo(), its album folder from albumFolder().
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceMediaEndpoints {

    private DeviceMediaEndpoints() {
    }

    static final class State {
        /** "uid/device/category" -> path -> folder row */
        final Map<String, Map<String, Map<String, Object>>> folders = new HashMap<String, Map<String, Map<String, Object>>>();
        /** "uid/device" -> paths of the videos the device made, oldest first */
        final Map<String, List<String>> videos = new HashMap<String, List<String>>();
        /** "uid/device" -> album folder */
        final Map<String, String> albums = new HashMap<String, String>();
        /** pan-link session uuid -> uid that scanned it (0: not yet) */
        final Map<String, Long> sessions = new HashMap<String, Long>();

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }

        Map<String, Map<String, Object>> folders(long uid, String device, int category) {
            String key = uid + "/" + device + "/" + category;
            Map<String, Map<String, Object>> own = folders.get(key);
            if (own == null) {
                own = new LinkedHashMap<String, Map<String, Object>>();
                folders.put(key, own);
            }
            return own;
        }
    }

    /** A device shows a pan-link QR code for a new session. */
    public static void showQrCode(CloudStore store, String uuid) {
        State state = State.of(store);
        synchronized (state) {
            state.sessions.put(uuid, 0L);
        }
    }

    /** The device made a video for the account: it lands in the netdisk at path. */
    public static void madeVideo(CloudStore store, Account account, String deviceId, String path, long size) {
        account.addFile(path, size, "md5" + path.hashCode(), "overwrite");
        State state = State.of(store);
        synchronized (state) {
            String key = account.uid + "/" + deviceId;
            if (!state.videos.containsKey(key)) {
                state.videos.put(key, new ArrayList<String>());
            }
            state.videos.get(key).add(path);
        }
    }

    /** The device keeps the account's album in this folder. */
    public static void albumFolder(CloudStore store, Account account, String deviceId, String path) {
        State state = State.of(store);
        synchronized (state) {
            state.albums.put(account.uid + "/" + deviceId, path);
        }
    }

    /** The account that scanned the session, 0 while nobody did. */
    public static long scannedBy(CloudStore store, String uuid) {
        State state = State.of(store);
        synchronized (state) {
            Long uid = state.sessions.get(uuid);
            return uid == null ? 0L : uid;
        }
    }

    static void register(CloudServer server) {
        server.handle("api/multimedia", new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                Account account = call.account();
                synchronized (state) {
                    String method = call.required("method");
                    String device = account.uid + "/" + call.required("device_id");
                    if ("filelist".equals(method)) {
                        return videos(call, account, state.videos.get(device));
                    }
                    if ("vipquery".equals(method)) {
                        return Call.ok().with("is_vip", 0).with("begin_time", 0).with("end_time", 0);
                    }
                    if ("query_dir".equals(method)) {
                        String album = state.albums.get(device);
                        return Call.ok().with("target_dir", album == null ? "" : album);
                    }
                    Map<String, Map<String, Object>> own = state.folders(account.uid, call.required("device_id"),
                            call.intParam("category", 0));
                    if ("alldirs".equals(method)) {
                        return list(call, own);
                    }
                    if ("adddir".equals(method)) {
                        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
                        for (JsonElement path : call.jsonArray("list")) {
                            CloudFile folder = account.get(path.getAsString());
                            if (folder == null || !folder.isDir()) {
                                return Call.error(Errno.NO_SUCH_FILE, "no folder " + path.getAsString());
                            }
                            Map<String, Object> row = new LinkedHashMap<String, Object>();
                            row.put("path", folder.path());
                            row.put("server_filename", folder.name());
                            row.put("fs_id", String.valueOf(folder.fsId));
                            row.put("server_ctime", folder.toJson().get("server_ctime"));
                            row.put("server_mtime", folder.toJson().get("server_mtime"));
                            row.put("ctime", call.store().now());
                            added.add(row);
                        }
                        for (Map<String, Object> row : added) {
                            own.put((String) row.get("path"), row);
                        }
                        return Call.ok();
                    }
                    if ("deldir".equals(method)) {
                        if (call.intParam("action_type", 2) == 1) {
                            own.clear();
                        } else {
                            JsonArray paths = call.jsonArray("list");
                            for (JsonElement path : paths) {
                                own.remove(path.getAsString());
                            }
                        }
                        return Call.ok();
                    }
                    return Call.error(Errno.PARAM, "unknown method " + method);
                }
            }
        });
        server.handle("api/plink", new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                synchronized (state) {
                    String method = call.required("method");
                    if (!"report".equals(method)) {
                        return Call.error(Errno.PARAM, "unknown method " + method);
                    }
                    String uuid = call.required("uuid");
                    if (!state.sessions.containsKey(uuid)) {
                        return Call.error(Errno.PARAM, "unknown session");
                    }
                    state.sessions.put(uuid, call.account().uid);
                    return Call.ok();
                }
            }
        });
    }

    private static Object videos(Call call, Account account, List<String> paths) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = paths == null ? -1 : paths.size() - 1; i >= 0; i--) {
            CloudFile file = account.get(paths.get(i));
            if (file != null && !file.isDir()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(file.toJson());
                row.put("fs_id", String.valueOf(file.fsId));
                row.put("left_time", 0);
                rows.add(row);
            }
        }
        int start = Math.max(0, call.intParam("start", 0));
        int end = Math.min(rows.size(), start + Math.max(1, call.intParam("limit", 100)));
        List<Map<String, Object>> page = start < end ? new ArrayList<Map<String, Object>>(rows.subList(start, end))
                : new ArrayList<Map<String, Object>>();
        return Call.ok().with("list", page).with("hasMore", end < rows.size() ? 1 : 0);
    }

    private static Object list(Call call, Map<String, Map<String, Object>> own) {
        final String sortBy = "server_ctime".equals(call.param("sortby", "ctime")) ? "server_ctime" : "ctime";
        final boolean desc = !"asc".equals(call.param("orderby", "desc"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(own.values());
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int order = Long.compare(((Number) a.get(sortBy)).longValue(), ((Number) b.get(sortBy)).longValue());
                return desc ? -order : order;
            }
        });
        int start = Math.max(0, call.intParam("start", 0));
        int limit = Math.max(1, call.intParam("limit", 100));
        int end = Math.min(rows.size(), start + limit);
        List<Map<String, Object>> page = start < end ? new ArrayList<Map<String, Object>>(rows.subList(start, end))
                : new ArrayList<Map<String, Object>>();
        int actionType = own.isEmpty() ? 3 : 2;
        return Call.ok().with("list", page).with("action_type", actionType).with("has_more", end < rows.size() ? 1 : 0);
    }
}
