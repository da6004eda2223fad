/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the album server's tags
 * that users give their photos. It keeps, per account and photo, the tag ids last given.
 *
 *   POST album/tag/modify   fsid, tag_ids (JSON array of ids)   -> ok; -9 when the photo is not
 *                                                                  the account's
 */
package com.example.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AlbumTagEndpoints {

    private AlbumTagEndpoints() {
    }

    static void register(CloudServer server) {
        /* account uid -> fs_id -> the tag ids the user gave the photo */
        final Map<Long, Map<Long, List<String>>> given = new HashMap<Long, Map<Long, List<String>>>();
        server.handle("album/tag/modify", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                if (account == null) {
                    return Call.error(Errno.NOT_LOGGED_IN, "not logged in");
                }
                long fsId = call.longParam("fsid", -1L);
                if (fsId < 0 || account.byFsId(fsId) == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such file");
                }
                List<String> tagIds = new ArrayList<String>();
                for (JsonElement id : call.jsonArray("tag_ids")) {
                    tagIds.add(id.getAsString());
                }
                synchronized (given) {
                    Map<Long, List<String>> photos = given.get(account.uid);
                    if (photos == null) {
                        photos = new HashMap<Long, List<String>>();
                        given.put(account.uid, photos);
                    }
                    photos.put(fsId, tagIds);
                }
                return Call.ok();
            }
        });
    }
}
