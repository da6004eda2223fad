/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the account's audio
 * playlists, on NetworkConfig.getBaseUrl() ("/api/"). A playlist holds files of the account by
 * fs_id; the listing shows what the files are now (a deleted file drops out).
 *
 *   GET  api/playlist/list                       -> list [{mb_id, name, file_count, mtime}], newest change first
 *   POST api/playlist/create   name              -> data {mb_id, name, file_count, mtime}
 *   POST api/playlist/delete   mb_ids=[...]      -> (unknown ids are skipped)
 *   POST api/playlist/rename   mb_id, name       -> data (the renamed playlist)
 *   GET  api/playlist/filelist mb_id             -> list [{fs_id, server_filename, path, size, mtime}]
 *   POST api/playlist/addfile  mb_id, fsids=[...] -> 50003 when the playlist would hold more than 200 files
 *   POST api/playlist/delfile  mb_id, fsids=[...]
 * An unknown mb_id or fs_id answers -9; an empty name answers 2.
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class PlaylistEndpoints {

    static final int MAX_FILES = 200;

    static final int OVER_LIMIT = 50003;

    private static final class PlayList {
        final long mbId;
        String name;
        long mtime;
        final LinkedHashSet<Long> fsIds = new LinkedHashSet<Long>();

        PlayList(long mbId, String name, long mtime) {
            this.mbId = mbId;
            this.name = name;
            this.mtime = mtime;
        }
    }

    /** An endpoint whose CloudError (unknown playlist) answers its errno. */
    private abstract static class PlEndpoint extends Endpoint {
        @Override
        public Object serve(Call call) {
            try {
                return answer(call);
            } catch (CloudError e) {
                return Call.error(e.errno, e.getMessage());
            }
        }

        abstract Object answer(Call call);
    }

    private final Map<Account, Map<Long, PlayList>> lists = new HashMap<Account, Map<Long, PlayList>>();

    private long nextId = 1;

    private Map<Long, PlayList> of(Account account) {
        Map<Long, PlayList> map = lists.get(account);
        if (map == null) {
            map = new LinkedHashMap<Long, PlayList>();
            lists.put(account, map);
        }
        return map;
    }

    private PlayList find(Call call) {
        PlayList list = of(call.account()).get(call.longParam("mb_id", -1));
        if (list == null) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such playlist");
        }
        return list;
    }

    /** The account's live files by fs_id. */
    private static Map<Long, CloudFile> filesById(Account account) {
        Map<Long, CloudFile> byId = new HashMap<Long, CloudFile>();
        for (CloudFile file : account.search("/", "", true)) {
            byId.put(file.fsId, file);
        }
        return byId;
    }

    private static List<Long> ids(Call call, String name) {
        List<Long> ids = new ArrayList<Long>();
        JsonArray array = call.jsonArray(name);
        for (JsonElement element : array) {
            try {
                ids.add(Long.parseLong(element.getAsString()));
            } catch (NumberFormatException e) {
                throw new Call.BadRequest("bad id " + element);
            }
        }
        return ids;
    }

    private static Map<String, Object> json(PlayList list, Map<Long, CloudFile> files) {
        int count = 0;
        for (Long id : list.fsIds) {
            if (files.containsKey(id)) {
                count++;
            }
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("mb_id", list.mbId);
        json.put("name", list.name);
        json.put("file_count", count);
        json.put("mtime", list.mtime);
        return json;
    }

    private static String name(Call call) {
        String name = call.required("name").trim();
        if (name.isEmpty()) {
            throw new Call.BadRequest("empty name");
        }
        return name;
    }

    static void register(CloudServer server) {
        final PlaylistEndpoints pl = new PlaylistEndpoints();
        server.handle("api/playlist/list", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    Map<Long, CloudFile> files = filesById(call.account());
                    List<PlayList> all = new ArrayList<PlayList>(pl.of(call.account()).values());
                    Collections.reverse(all);
                    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                    for (PlayList list : all) {
                        out.add(json(list, files));
                    }
                    return Call.ok().with("list", out);
                }
            }
        });
        server.handle("api/playlist/create", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    PlayList list = new PlayList(pl.nextId++, name(call), call.store().now());
                    pl.of(call.account()).put(list.mbId, list);
                    return Call.ok().with("data", json(list, filesById(call.account())));
                }
            }
        });
        server.handle("api/playlist/delete", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    for (Long id : ids(call, "mb_ids")) {
                        pl.of(call.account()).remove(id);
                    }
                    return Call.ok();
                }
            }
        });
        server.handle("api/playlist/rename", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    PlayList list = pl.find(call);
                    list.name = name(call);
                    list.mtime = call.store().now();
                    return Call.ok().with("data", json(list, filesById(call.account())));
                }
            }
        });
        server.handle("api/playlist/filelist", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    PlayList list = pl.find(call);
                    Map<Long, CloudFile> files = filesById(call.account());
                    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                    for (Long id : list.fsIds) {
                        CloudFile file = files.get(id);
                        if (file == null) {
                            continue;
                        }
                        Map<String, Object> json = new LinkedHashMap<String, Object>();
                        json.put("fs_id", file.fsId);
                        json.put("server_filename", file.name());
                        json.put("path", file.path());
                        json.put("size", file.size());
                        json.put("mtime", file.mtime);
                        out.add(json);
                    }
                    return Call.ok().with("list", out);
                }
            }
        });
        server.handle("api/playlist/addfile", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    PlayList list = pl.find(call);
                    Map<Long, CloudFile> files = filesById(call.account());
                    LinkedHashSet<Long> after = new LinkedHashSet<Long>(list.fsIds);
                    for (Long id : ids(call, "fsids")) {
                        CloudFile file = files.get(id);
                        if (file == null || file.isDir()) {
                            return Call.error(Errno.NO_SUCH_FILE, "no such file " + id);
                        }
                        after.add(id);
                    }
                    if (after.size() > MAX_FILES) {
                        return Call.error(OVER_LIMIT, "a playlist holds at most " + MAX_FILES + " files");
                    }
                    list.fsIds.clear();
                    list.fsIds.addAll(after);
                    list.mtime = call.store().now();
                    return Call.ok();
                }
            }
        });
        server.handle("api/playlist/delfile", new PlEndpoint() {
            @Override
            Object answer(Call call) {
                synchronized (pl) {
                    PlayList list = pl.find(call);
                    list.fsIds.removeAll(ids(call, "fsids"));
                    list.mtime = call.store().now();
                    return Call.ok();
                }
            }
        });
    }
}
