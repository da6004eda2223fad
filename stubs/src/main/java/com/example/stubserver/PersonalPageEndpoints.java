/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the personal page
 * (pcloud/...). A user's uk is its account's uid; users are known once they have called the
 * server. Follows and signatures are kept per store; the feeds, shares and "albums" are the
 * accounts' share links (an album id is a share id, its files the shared files).
 *
 *   GET  pcloud/user/getinfo query_uk -> user_info      GET pcloud/user/getmyuk -> uk
 *   POST pcloud/user/setintro intro, del_item=1 clears it
 *   POST pcloud/friend/follow follow_uk                GET pcloud/friend/relation query_uk -> relation 0..3
 *   GET  pcloud/friend/getfollowlist | getfanslist query_uk, start, limit -> list
 *   GET  pcloud/user/gethotuser start, limit -> list (most fans first)   GET pcloud/user/gethottype -> list
 *   GET  pcloud/feed/getdynamiclist start, limit, before (s) -> list: shares of followed users, newest first
 *   GET  pcloud/feed/getrefreshcount begin_time (s) -> count of those newer than it
 *   GET  pcloud/feed/getsharelist query_uk, category (0 = all), start, limit -> list
 *   GET  pcloud/album/listfile | getfile | oplist query_uk, album_id (, fsid)
 *   POST pcloud/album/transfer query_uk, album_id, fsid, path -> task_id (the file is copied at once)
 *   GET  pcloud/album/transferquery task_id -> finished, failed     POST pcloud/album/transfercount
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PersonalPageEndpoints {

    /** Errno for a user or album that does not exist. */
    static final int NO_SUCH_USER = 2;

    /** The personal page state of one store. */
    static final class State {
        final Map<Long, Account> users = new LinkedHashMap<Long, Account>();
        final Map<Long, Set<Long>> follows = new LinkedHashMap<Long, Set<Long>>();
        final Map<Long, String> intros = new LinkedHashMap<Long, String>();
        final Map<String, Map<String, Object>> transfers = new LinkedHashMap<String, Map<String, Object>>();

        Set<Long> followsOf(long uk) {
            Set<Long> set = follows.get(uk);
            if (set == null) {
                set = new LinkedHashSet<Long>();
                follows.put(uk, set);
            }
            return set;
        }

        List<Long> fansOf(long uk) {
            List<Long> fans = new ArrayList<Long>();
            for (Map.Entry<Long, Set<Long>> entry : follows.entrySet()) {
                if (entry.getValue().contains(uk)) {
                    fans.add(entry.getKey());
                }
            }
            return fans;
        }
    }

    private PersonalPageEndpoints() {
    }

    private static State state(Call call) {
        State state = call.store().state(State.class, State::new);
        synchronized (state) {
            state.users.put(call.account().uid, call.account());
        }
        return state;
    }

    private abstract static class PageEndpoint extends Endpoint {
        @Override
        public Object serve(Call call) {
            State state = state(call);
            synchronized (state) {
                return serve(call, state, call.account());
            }
        }

        abstract Object serve(Call call, State state, Account me);
    }

    static void register(CloudServer server) {
        server.handle("pcloud/user/getinfo", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account user = state.users.get(call.longParam("query_uk", me.uid));
                return user == null ? Call.error(NO_SUCH_USER, "no such user") : Call.ok().with("user_info", user(state, user));
            }
        });
        server.handle("pcloud/user/getmyuk", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                return Call.ok().with("uk", String.valueOf(me.uid));
            }
        });
        server.handle("pcloud/user/setintro", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                if ("1".equals(call.param("del_item"))) {
                    state.intros.remove(me.uid);
                } else {
                    state.intros.put(me.uid, call.param("intro", ""));
                }
                return Call.ok();
            }
        });
        server.handle("pcloud/friend/follow", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                long uk = call.longParam("follow_uk", -1);
                if (uk == me.uid || !state.users.containsKey(uk)) {
                    return Call.error(NO_SUCH_USER, "can't follow " + uk);
                }
                state.followsOf(me.uid).add(uk);
                return Call.ok();
            }
        });
        server.handle("pcloud/friend/relation", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                long uk = call.longParam("query_uk", -1);
                if (!state.users.containsKey(uk)) {
                    return Call.error(NO_SUCH_USER, "no such user");
                }
                int relation = (state.followsOf(me.uid).contains(uk) ? 1 : 0) | (state.followsOf(uk).contains(me.uid) ? 2 : 0);
                return Call.ok().with("relation", relation);
            }
        });
        server.handle("pcloud/friend/getfollowlist", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                List<Object> list = new ArrayList<Object>();
                for (Long uk : state.followsOf(call.longParam("query_uk", me.uid))) {
                    list.add(user(state, state.users.get(uk)));
                }
                return Call.ok().with("list", page(list, call));
            }
        });
        server.handle("pcloud/friend/getfanslist", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                List<Object> list = new ArrayList<Object>();
                for (Long uk : state.fansOf(call.longParam("query_uk", me.uid))) {
                    list.add(user(state, state.users.get(uk)));
                }
                return Call.ok().with("list", page(list, call));
            }
        });
        server.handle("pcloud/user/gethotuser", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                final State s = state;
                List<Account> users = new ArrayList<Account>(state.users.values());
                users.remove(me);
                Collections.sort(users, new Comparator<Account>() {
                    @Override
                    public int compare(Account a, Account b) {
                        return s.fansOf(b.uid).size() - s.fansOf(a.uid).size();
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (Account user : users) {
                    list.add(user(state, user));
                }
                return Call.ok().with("list", page(list, call));
            }
        });
        server.handle("pcloud/user/gethottype", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Map<String, Object> all = new LinkedHashMap<String, Object>();
                all.put("type", 0);
                all.put("name", "全部");
                List<Object> list = new ArrayList<Object>();
                list.add(all);
                return Call.ok().with("list", list);
            }
        });
        server.handle("pcloud/feed/getdynamiclist", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                long before = call.longParam("before", 0);
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> feed : dynamicFeeds(state, me)) {
                    if (before <= 0 || ((Number) feed.get("ctime")).longValue() < before) {
                        list.add(feed);
                    }
                }
                return Call.ok().with("list", page(list, call));
            }
        });
        server.handle("pcloud/feed/getrefreshcount", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                long begin = call.longParam("begin_time", 0);
                int count = 0;
                for (Map<String, Object> feed : dynamicFeeds(state, me)) {
                    if (((Number) feed.get("ctime")).longValue() > begin) {
                        count++;
                    }
                }
                return Call.ok().with("count", count);
            }
        });
        server.handle("pcloud/feed/getsharelist", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account user = state.users.get(call.longParam("query_uk", me.uid));
                if (user == null) {
                    return Call.error(NO_SUCH_USER, "no such user");
                }
                int category = call.intParam("category", 0);
                List<Object> list = new ArrayList<Object>();
                for (Account.Share share : user.shares()) {
                    Map<String, Object> feed = feed(user, share);
                    if (feed != null && (category == 0 || category == ((Number) feed.get("category")).intValue())) {
                        list.add(feed);
                    }
                }
                return Call.ok().with("list", page(list, call));
            }
        });
        server.handle("pcloud/album/listfile", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account.Share album = album(state, call, me);
                if (album == null) {
                    return Call.error(NO_SUCH_USER, "no such album");
                }
                Account owner = state.users.get(call.longParam("query_uk", me.uid));
                return Call.ok().with("list", page(new ArrayList<Object>(files(owner, album)), call));
            }
        });
        server.handle("pcloud/album/getfile", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account.Share album = album(state, call, me);
                Account owner = state.users.get(call.longParam("query_uk", me.uid));
                long fsId = call.longParam("fsid", -1);
                if (album == null || !album.fsIds.contains(fsId) || owner.byFsId(fsId) == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such file");
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("album_id", String.valueOf(album.shareId));
                info.put("file", file(owner.byFsId(fsId)));
                return Call.ok().with("info", info);
            }
        });
        server.handle("pcloud/album/oplist", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account.Share album = album(state, call, me);
                if (album == null) {
                    return Call.error(NO_SUCH_USER, "no such album");
                }
                Account owner = state.users.get(call.longParam("query_uk", me.uid));
                List<Object> ops = new ArrayList<Object>();
                for (Map<String, Object> file : files(owner, album)) {
                    Map<String, Object> op = new LinkedHashMap<String, Object>();
                    op.put("op_type", 1);
                    op.put("ctime", album.ctime);
                    op.put("file", file);
                    ops.add(op);
                }
                List<Object> paged = page(ops, call);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("list", paged);
                data.put("has_more", call.intParam("start", 0) + paged.size() < ops.size() ? 1 : 0);
                return Call.ok().with("data", data);
            }
        });
        server.handle("pcloud/album/transfer", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Account.Share album = album(state, call, me);
                Account owner = state.users.get(call.longParam("query_uk", me.uid));
                long fsId = call.longParam("fsid", -1);
                CloudFile file = album == null || !album.fsIds.contains(fsId) ? null : owner.byFsId(fsId);
                if (file == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such file");
                }
                List<Object> failed = new ArrayList<Object>();
                try {
                    me.addFile(Paths.child(call.param("path", "/"), file.name()), file.size(), file.md5, "newcopy");
                } catch (CloudError e) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("album_id", String.valueOf(album.shareId));
                    info.put("file", file(file));
                    failed.add(info);
                }
                String taskId = "t" + (state.transfers.size() + 1);
                Map<String, Object> task = new LinkedHashMap<String, Object>();
                task.put("finished", 1);
                task.put("failed", failed);
                state.transfers.put(taskId, task);
                return Call.ok().with("task_id", taskId);
            }
        });
        server.handle("pcloud/album/transferquery", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                Map<String, Object> task = state.transfers.get(call.required("task_id"));
                if (task == null) {
                    return Call.error(Errno.PARAM, "no such task");
                }
                return Call.ok().with("finished", task.get("finished")).with("failed", task.get("failed"));
            }
        });
        server.handle("pcloud/album/transfercount", new PageEndpoint() {
            @Override
            Object serve(Call call, State state, Account me) {
                return album(state, call, me) == null ? Call.error(NO_SUCH_USER, "no such album") : Call.ok();
            }
        });
    }

    private static Map<String, Object> user(State state, Account user) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("uk", String.valueOf(user.uid));
        json.put("uname", "user" + user.uid);
        json.put("avatar_url", "");
        String intro = state.intros.get(user.uid);
        json.put("intro", intro == null ? "" : intro);
        json.put("user_type", 0);
        json.put("is_vip", 0);
        json.put("fans_count", state.fansOf(user.uid).size());
        json.put("follow_count", state.followsOf(user.uid).size());
        json.put("pubshare_count", user.shares().size());
        return json;
    }

    private static Map<String, Object> file(CloudFile file) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("fs_id", String.valueOf(file.fsId));
        json.put("server_filename", file.name());
        json.put("path", file.path());
        json.put("size", file.size());
        json.put("category", file.category());
        return json;
    }

    private static List<Map<String, Object>> files(Account owner, Account.Share share) {
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
        for (Long fsId : share.fsIds) {
            CloudFile file = owner.byFsId(fsId);
            if (file != null) {
                files.add(file(file));
            }
        }
        return files;
    }

    /** The feed of a share; null when none of its files is left. */
    private static Map<String, Object> feed(Account owner, Account.Share share) {
        List<Map<String, Object>> files = files(owner, share);
        if (files.isEmpty()) {
            return null;
        }
        Map<String, Object> feed = new LinkedHashMap<String, Object>();
        feed.put("feed_id", String.valueOf(share.shareId));
        feed.put("uk", String.valueOf(owner.uid));
        feed.put("uname", "user" + owner.uid);
        feed.put("avatar_url", "");
        feed.put("title", files.get(0).get("server_filename"));
        feed.put("category", files.get(0).get("category"));
        feed.put("ctime", share.ctime);
        feed.put("file_count", files.size());
        feed.put("filelist", files);
        return feed;
    }

    private static List<Map<String, Object>> dynamicFeeds(State state, Account me) {
        List<Map<String, Object>> feeds = new ArrayList<Map<String, Object>>();
        for (Long uk : state.followsOf(me.uid)) {
            Account user = state.users.get(uk);
            for (Account.Share share : user.shares()) {
                Map<String, Object> feed = feed(user, share);
                if (feed != null) {
                    feeds.add(feed);
                }
            }
        }
        Collections.sort(feeds, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                long d = ((Number) b.get("ctime")).longValue() - ((Number) a.get("ctime")).longValue();
                return d > 0 ? 1 : d < 0 ? -1 : 0;
            }
        });
        return feeds;
    }

    private static Account.Share album(State state, Call call, Account me) {
        Account owner = state.users.get(call.longParam("query_uk", me.uid));
        if (owner == null) {
            return null;
        }
        long id = call.longParam("album_id", -1);
        for (Account.Share share : owner.shares()) {
            if (share.shareId == id) {
                return share;
            }
        }
        return null;
    }

    private static List<Object> page(List<?> list, Call call) {
        int start = Math.max(0, Math.min(call.intParam("start", 0), list.size()));
        int end = Math.min(start + Math.max(0, call.intParam("limit", 25)), list.size());
        return new ArrayList<Object>(list.subList(start, end));
    }
}
