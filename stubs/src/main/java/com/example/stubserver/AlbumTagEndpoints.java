/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the album server's people
 * and things of the account's photos. What its recognition found comes from recognised() (a person
 * or a thing of its tag catalog in some photos); the tags users give their photos are kept per
 * account and photo. Both lists only name photos the account still has.
 *
 *   POST album/tag/modify   fsid, tag_ids (JSON array of ids)   -> ok; -9 when the photo is not
 *                                                                  the account's
 *   GET  album/person/list  -> list [{person_id, person_name, cover_url, relation, uk, fsids}]
 *   GET  album/tag/list     -> list [{tag_id, tag_name, fsids, modified_fsids}]: modified_fsids the
 *                              photos the user gave the tag (those of the catalog's tags)
 */
package com.example.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlbumTagEndpoints {

    private AlbumTagEndpoints() {
    }

    private static final class State {
        /** tag id -> name: the catalog of things */
        final Map<String, String> catalog = new LinkedHashMap<String, String>();
        /** "uid/person|tag/id" -> the photos it was recognised in */
        final Map<String, List<Long>> found = new LinkedHashMap<String, List<Long>>();
        /** "uid/person/id" -> person name */
        final Map<String, String> names = new HashMap<String, String>();
        /** account uid -> fs_id -> the tag ids the user gave the photo */
        final Map<Long, Map<Long, List<String>>> given = new HashMap<Long, Map<Long, List<String>>>();

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }
    }

    /**
     * The recognition found a person ("person") or a thing of the catalog ("tag", named name) in
     * these photos of the account.
     */
    public static void recognised(CloudStore store, Account account, String kind, String id, String name,
                                  long... fsIds) {
        State state = State.of(store);
        synchronized (state) {
            String key = account.uid + "/" + kind + "/" + id;
            if ("tag".equals(kind)) {
                state.catalog.put(id, name);
            } else {
                state.names.put(key, name);
            }
            if (!state.found.containsKey(key)) {
                state.found.put(key, new ArrayList<Long>());
            }
            for (long fsId : fsIds) {
                state.found.get(key).add(fsId);
            }
        }
    }

    /** The photos of the list the account still has. */
    private static List<Long> kept(Account account, List<Long> fsIds) {
        List<Long> kept = new ArrayList<Long>();
        for (Long fsId : fsIds) {
            if (account.byFsId(fsId) != null && !kept.contains(fsId)) {
                kept.add(fsId);
            }
        }
        return kept;
    }

    static void register(CloudServer server) {
        server.handle("album/tag/modify", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                long fsId = call.longParam("fsid", -1L);
                if (fsId < 0 || account.byFsId(fsId) == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such file");
                }
                List<String> tagIds = new ArrayList<String>();
                for (JsonElement id : call.jsonArray("tag_ids")) {
                    tagIds.add(id.getAsString());
                }
                State state = State.of(call.store());
                synchronized (state) {
                    Map<Long, List<String>> photos = state.given.get(account.uid);
                    if (photos == null) {
                        photos = new HashMap<Long, List<String>>();
                        state.given.put(account.uid, photos);
                    }
                    photos.put(fsId, tagIds);
                }
                return Call.ok();
            }
        });
        server.handle("album/person/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                State state = State.of(call.store());
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                synchronized (state) {
                    String prefix = account.uid + "/person/";
                    for (Map.Entry<String, List<Long>> entry : state.found.entrySet()) {
                        List<Long> fsIds = kept(account, entry.getValue());
                        if (!entry.getKey().startsWith(prefix) || fsIds.isEmpty()) {
                            continue;
                        }
                        Map<String, Object> person = new LinkedHashMap<String, Object>();
                        person.put("person_id", entry.getKey().substring(prefix.length()));
                        person.put("person_name", state.names.get(entry.getKey()));
                        person.put("cover_url", "");
                        person.put("relation", "");
                        person.put("uk", 0);
                        person.put("fsids", fsIds);
                        list.add(person);
                    }
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("album/tag/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                State state = State.of(call.store());
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                synchronized (state) {
                    Map<Long, List<String>> given = state.given.get(account.uid);
                    for (Map.Entry<String, String> tag : state.catalog.entrySet()) {
                        List<Long> found = state.found.get(account.uid + "/tag/" + tag.getKey());
                        List<Long> modified = new ArrayList<Long>();
                        if (given != null) {
                            for (Map.Entry<Long, List<String>> photo : given.entrySet()) {
                                if (photo.getValue().contains(tag.getKey())) {
                                    modified.add(photo.getKey());
                                }
                            }
                        }
                        List<Long> fsIds = kept(account, found == null ? new ArrayList<Long>() : found);
                        modified = kept(account, modified);
                        if (fsIds.isEmpty() && modified.isEmpty()) {
                            continue;
                        }
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        item.put("tag_id", tag.getKey());
                        item.put("tag_name", tag.getValue());
                        item.put("fsids", fsIds);
                        item.put("modified_fsids", modified);
                        list.add(item);
                    }
                }
                return Call.ok().with("list", list);
            }
        });
    }
}
