/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): shared folders, on
 * NetworkConfig.getBaseUrl() ("/api/"). An owner shares one of their folders by an invite
 * (fid, owner uk, inviter uk, time, sign); whoever accepts it becomes a member and sees the folder
 * under its name: its files are "/NAME/..." of the owner's uk.
 *
 *   GET  api/sharedir/list                           -> list: the folders shared with the caller
 *        (fs_id, server_filename, isdir, server_mtime..., owner_uk, owner_uname)
 *   GET  api/sharedir/file/list owner_uk, dir, start, limit -> list, has_more: the children of
 *        dir ("/NAME/...") in the caller's shared folder NAME of that owner; -9 no such folder
 *   POST api/sharedir/accept fid, uk, invitor_uk, tt, sign -> joins the folder; 18210 it is not
 *        shared (any more), 18209 the invite is forged or older than a day, 18215 joined already
 *   POST mbox/sharedir/member/list fid, owner_uk    -> list: the owner (role 1), then the members
 *        in joining order (role 0), each uk, uname, avatar_url, role, relation; 18210 the folder is
 *        not shared (any more) or the caller is neither its owner nor a member (so for all below)
 *   GET  mbox/sharedir/member/get fid, owner_uk, uks -> list: those of the uks (a JSON array; all
 *        when absent) who are the owner or members, as in member/list
 *   GET  mbox/sharedir/member/diff fid, owner_uk, cursor -> list: the people whose membership or
 *        relation changed after cursor (all for none), as in member/list; cursor to ask with next
 *   POST mbox/sharedir/member/relation owner_uk, fid, uk, relation -> the owner names how a member
 *        is related (shown next to the name); 2 the caller is not the owner or uk no member
 * Invites are made by invite(store, owner, path) (the owner's side has no caller in the app).
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ShareDirectoryEndpoints {

    public static final int LINK_INVALID = 18209;

    public static final int DIRECTORY_NOT_EXIST = 18210;

    public static final int ACCEPTED_ALREADY = 18215;

    /** An invite is good for a day. */
    static final long INVITE_SECONDS = 24 * 3600;

    private ShareDirectoryEndpoints() {
    }

    /** A shared folder: its owner, its fs id, the members who joined. */
    static final class Share {
        final Account owner;
        final long fsId;
        final Set<Long> members = new LinkedHashSet<Long>();
        final Map<Long, String> relations = new HashMap<Long, String>();
        /** When each person last changed (joined or got a relation), on the count of changes. */
        final Map<Long, Long> changed = new HashMap<Long, Long>();
        long changes;

        Share(Account owner, long fsId) {
            this.owner = owner;
            this.fsId = fsId;
        }

        /** The folder as it is now; null once it is gone. */
        CloudFile folder() {
            return owner.byFsId(fsId);
        }

        void change(long uk) {
            changed.put(uk, ++changes);
        }
    }

    /** The shared folders of a store, and the key invites are signed with. */
    static final class Shares {
        final List<Share> all = new ArrayList<Share>();
        final String secret = UUID.randomUUID().toString();

        Share find(long ownerUk, long fsId) {
            for (Share share : all) {
                if (share.owner.uid == ownerUk && share.fsId == fsId) {
                    return share;
                }
            }
            return null;
        }

        String sign(long fsId, long ownerUk, long inviterUk, long tt) {
            return CloudStore.md5((fsId + "/" + ownerUk + "/" + inviterUk + "/" + tt + "/" + secret)
                    .getBytes(CloudServer.UTF_8));
        }
    }

    static Shares shares(CloudStore store) {
        return store.state(Shares.class, Shares::new);
    }

    /** An invite to a shared folder, as its link carries it. */
    public static final class Invite {
        public final long fid;
        public final long uk;
        public final long invitorUk;
        public final long tt;
        public final String sign;

        Invite(long fid, long uk, long invitorUk, long tt, String sign) {
            this.fid = fid;
            this.uk = uk;
            this.invitorUk = invitorUk;
            this.tt = tt;
            this.sign = sign;
        }
    }

    /** The owner shares the folder at path (if not yet) and invites others to it, now. */
    public static Invite invite(CloudStore store, Account owner, String path) {
        CloudFile folder = owner.get(path);
        if (folder == null || !folder.isDir) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such folder " + path);
        }
        Shares shares = shares(store);
        synchronized (shares) {
            if (shares.find(owner.uid, folder.fsId) == null) {
                Share share = new Share(owner, folder.fsId);
                share.change(owner.uid);
                shares.all.add(share);
            }
            long tt = store.now();
            return new Invite(folder.fsId, owner.uid, owner.uid, tt, shares.sign(folder.fsId, owner.uid, owner.uid, tt));
        }
    }

    /** The shared folder of that owner named name that the account is a member of; null if none. */
    private static Share memberShare(Shares shares, Account member, long ownerUk, String name) {
        for (Share share : shares.all) {
            CloudFile folder = share.folder();
            if (share.owner.uid == ownerUk && share.members.contains(member.uid) && folder != null
                    && folder.name().equals(name)) {
                return share;
            }
        }
        return null;
    }

    /**
     * The owner (role 1) and the members (role 0) of the folder fid of owner_uk, of those in uks
     * (all for null) who changed after since (all for -1), for its owner or a member; else 18210.
     */
    private static Object members(Call call, Set<Long> uks, long since) {
        Shares shares = shares(call.store());
        List<Long> people = new ArrayList<Long>();
        Map<Long, String> relations = new HashMap<Long, String>();
        long owner;
        long cursor;
        synchronized (shares) {
            Share share = shares.find(call.longParam("owner_uk", 0), call.longParam("fid", 0));
            long me = call.account().uid;
            if (share == null || share.folder() == null
                    || (share.owner.uid != me && !share.members.contains(me))) {
                return Call.error(DIRECTORY_NOT_EXIST, "the folder is not shared with the caller");
            }
            owner = share.owner.uid;
            people.add(owner);
            people.addAll(share.members);
            for (java.util.Iterator<Long> it = people.iterator(); it.hasNext(); ) {
                Long uk = it.next();
                Long at = share.changed.get(uk);
                if ((uks != null && !uks.contains(uk)) || (since >= 0 && (at == null || at <= since))) {
                    it.remove();
                }
            }
            relations.putAll(share.relations);
            cursor = share.changes;
        }
        SocialState state = SocialState.of(call.store());
        List<Object> list = new ArrayList<Object>();
        for (Long uk : people) {
            SocialState.User user = state.find(uk);
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("uk", uk);
            json.put("uname", user == null ? "" : user.displayName());
            json.put("avatar_url", user == null ? null : user.avatar);
            json.put("role", uk == owner ? 1 : 0);
            json.put("relation", relations.get(uk));
            list.add(json);
        }
        return Call.ok().with("list", list).with("cursor", cursor);
    }

    static void register(CloudServer server) {
        server.handle("api/sharedir/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Shares shares = shares(call.store());
                List<Object> list = new ArrayList<Object>();
                synchronized (shares) {
                    for (Share share : shares.all) {
                        CloudFile folder = share.folder();
                        if (folder == null || !share.members.contains(call.account().uid)) {
                            continue;
                        }
                        Map<String, Object> json = folder.toJson();
                        json.put("path", "/" + folder.name());
                        json.put("owner_uk", share.owner.uid);
                        SocialState.User user = SocialState.of(call.store()).users.get(share.owner.uid);
                        json.put("owner_uname", user == null ? "" : user.uname);
                        list.add(json);
                    }
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("api/sharedir/file/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String dir = Paths.normalize(call.required("dir"));
                String[] parts = dir.substring(1).split("/", 2);
                Shares shares = shares(call.store());
                Share share;
                synchronized (shares) {
                    share = memberShare(shares, call.account(), call.longParam("owner_uk", 0), parts[0]);
                }
                CloudFile folder = share == null ? null : share.folder();
                if (folder == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such shared folder " + dir);
                }
                String ownerDir = parts.length > 1 ? folder.path() + "/" + parts[1] : folder.path();
                try {
                    Call.Reply page = FileEndpoints.page(share.owner.list(ownerDir, call.param("order", "name"),
                            call.intParam("desc", 0) == 1), call.intParam("start", 0), call.intParam("limit", 1000));
                    for (Object item : (List<?>) page.get("list")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> json = (Map<String, Object>) item;
                        String path = (String) json.get("path");
                        json.put("path", "/" + folder.name() + path.substring(folder.path().length()));
                    }
                    return page;
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
        server.handle("mbox/sharedir/member/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return members(call, null, -1);
            }
        });
        server.handle("mbox/sharedir/member/get", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Set<Long> uks = null;
                if (call.has("uks")) {
                    uks = new LinkedHashSet<Long>();
                    for (com.google.gson.JsonElement uk : call.jsonArray("uks")) {
                        uks.add(uk.getAsLong());
                    }
                }
                return members(call, uks, -1);
            }
        });
        server.handle("mbox/sharedir/member/diff", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return members(call, null, call.longParam("cursor", 0));
            }
        });
        server.handle("mbox/sharedir/member/relation", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Shares shares = shares(call.store());
                synchronized (shares) {
                    Share share = shares.find(call.longParam("owner_uk", 0), call.longParam("fid", 0));
                    if (share == null || share.folder() == null) {
                        return Call.error(DIRECTORY_NOT_EXIST, "the folder is not shared");
                    }
                    long uk = call.longParam("uk", 0);
                    if (share.owner.uid != call.account().uid || !share.members.contains(uk)) {
                        return Call.error(Errno.PARAM, "only the owner names a member's relation");
                    }
                    share.relations.put(uk, call.required("relation"));
                    share.change(uk);
                    return Call.ok();
                }
            }
        });
        server.handle("api/sharedir/accept", new Endpoint() {
            @Override
            public Object serve(Call call) {
                long fid = call.longParam("fid", 0);
                long uk = call.longParam("uk", 0);
                long invitorUk = call.longParam("invitor_uk", 0);
                long tt = call.longParam("tt", 0);
                Shares shares = shares(call.store());
                synchronized (shares) {
                    Share share = shares.find(uk, fid);
                    if (share == null || share.folder() == null) {
                        return Call.error(DIRECTORY_NOT_EXIST, "the folder is not shared");
                    }
                    if (!shares.sign(fid, uk, invitorUk, tt).equals(call.param("sign", ""))
                            || call.store().now() - tt > INVITE_SECONDS) {
                        return Call.error(LINK_INVALID, "the invite is not valid");
                    }
                    if (!share.members.add(call.account().uid)) {
                        return Call.error(ACCEPTED_ALREADY, "a member already");
                    }
                    if (call.has("relation")) {
                        share.relations.put(call.account().uid, call.param("relation"));
                    }
                    share.change(call.account().uid);
                    return Call.ok();
                }
            }
        });
    }
}
