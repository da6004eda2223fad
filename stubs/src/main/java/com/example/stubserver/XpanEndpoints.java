/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the transfer assistant
 * ("collections" that others send files into) under NetworkConfig.getXpanServerUrl() and the
 * pass codes of mg/pcode/set.
 *
 *   POST rest/2.0/xpan/trans/v1/create      [title, period (days, 0: never ends), uid_limit, channel,
 *                                           type, ondup] -> title, surl, qrcode_url, expire_time;
 *                                           no type 1: the account's default collection. A live
 *                                           collection of that title: errno 42904 with its fields
 *                                           unless ondup=1, which ends it and makes a new one.
 *   GET  rest/2.0/xpan/trans/v1/qrcode       surl -> a PNG of the link (no account needed)
 *   POST rest/2.0/xpan/trans/v1/verify       surl -> ok, or 31066 (no such link), 42902 (ended),
 *                                           42900 (your own), 42901 (sender limit reached)
 *   POST rest/2.0/xpan/trans/v1/sendfile     surl, list=[fs_id,...][, tid] -> tid; the sender's
 *                                           files go into the collection (42204: more than 100)
 *   GET  rest/2.0/xpan/trans/v1/list         start, limit -> the caller's collections, has_more
 *   GET  rest/2.0/xpan/trans/v1/listdetail   start, limit[, uuid] -> with uuid the files received
 *                                           in that collection (reading clears its msg_cnt);
 *                                           without, the files the caller sent
 *   GET  rest/2.0/xpan/trans/v1/senddetail   start, limit, uuid, tid[, fsid] -> the files of one
 *                                           sending, or the content of one of its folders
 *   GET  rest/2.0/xpan/trans/v1/msglist      -> total_msg: files received and not yet looked at
 *   POST rest/2.0/xpan/trans/v1/transfer     uuid, to_path, list=[{tid, fsid, sender_id}] -> copies
 *                                           the received files into the caller's to_path at once
 *                                           (taskid 0: nothing to poll)
 *   POST mg/pcode/set                        pdata (JSON) -> data: {pcode, msg}
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class XpanEndpoints {

    static final int TRANS_NO_SUCH_LINK = 31066;
    static final int TRANS_SEND_SELF = 42900;
    static final int TRANS_UID_LIMIT = 42901;
    static final int TRANS_EXPIRED = 42902;
    static final int TRANS_SAME_NAME = 42904;
    static final int TRANS_TOO_MANY = 42204;

    /** files one sending may hold */
    static final int MAX_SEND_FILES = 100;

    private static final String XPAN = "rest/2.0/xpan/";

    private XpanEndpoints() {
    }

    /** One collection. */
    static final class Collection {
        final String uuid;
        final long owner;
        final String title;
        final int period;
        final int uidLimit;
        final long ctime;
        final String surl;
        boolean ended;
        int unread;
        final List<Long> senders = new ArrayList<Long>();
        final List<Received> files = new ArrayList<Received>();

        Collection(String uuid, long owner, String title, int period, int uidLimit, long ctime, String surl) {
            this.uuid = uuid;
            this.owner = owner;
            this.title = title;
            this.period = period;
            this.uidLimit = uidLimit;
            this.ctime = ctime;
            this.surl = surl;
        }

        long endTime() {
            return period <= 0 ? 0 : ctime + period * 24L * 3600;
        }

        boolean live(long now) {
            return !ended && (period <= 0 || now < endTime());
        }
    }

    /** One file sent into a collection. */
    static final class Received {
        final String tid;
        final long sender;
        final CloudFile file;
        final long ctime;

        Received(String tid, long sender, CloudFile file, long ctime) {
            this.tid = tid;
            this.sender = sender;
            this.file = file;
            this.ctime = ctime;
        }
    }

    /** The transfer assistant's state of one store. */
    static final class State {
        final AtomicLong ids = new AtomicLong(70000L);
        final List<Collection> collections = new ArrayList<Collection>();
        final Map<Long, Collection> defaults = new LinkedHashMap<Long, Collection>();

        static State of(CloudStore store) {
            return store.state(State.class, State::new);
        }

        Collection bySurl(String surl) {
            for (Collection c : collections) {
                if (c.surl.equals(surl)) {
                    return c;
                }
            }
            return null;
        }

        Collection byUuid(String uuid) {
            for (Collection c : collections) {
                if (c.uuid.equals(uuid)) {
                    return c;
                }
            }
            return null;
        }

        List<Collection> owned(long uid) {
            List<Collection> list = new ArrayList<Collection>();
            for (int i = collections.size() - 1; i >= 0; i--) {
                if (collections.get(i).owner == uid && !collections.get(i).ended) {
                    list.add(collections.get(i));
                }
            }
            return list;
        }
    }

    interface Handler {
        Object serve(Call call, State state, Account me);
    }

    private static void handle(CloudServer server, String path, final Handler handler) {
        server.handle(path, new Endpoint() {
            @Override
            public Object serve(Call call) {
                State state = State.of(call.store());
                synchronized (state) {
                    return handler.serve(call, state, call.account());
                }
            }
        });
    }

    public static void register(final CloudServer server) {
        handle(server, XPAN + "trans/v1/create", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return create(server, call, state, me);
            }
        });
        server.handle(XPAN + "trans/v1/qrcode", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return qrcode(call.required("surl"));
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        handle(server, XPAN + "trans/v1/verify", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                Object error = check(call, state, me);
                return error != null ? error : Call.ok();
            }
        });
        handle(server, XPAN + "trans/v1/sendfile", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return send(call, state, me);
            }
        });
        handle(server, XPAN + "trans/v1/list", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return list(server, call, state, me);
            }
        });
        handle(server, XPAN + "trans/v1/listdetail", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return call.has("uuid") ? received(call, state, me) : sent(call, state, me);
            }
        });
        handle(server, XPAN + "trans/v1/senddetail", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return sendDetail(call, state, me);
            }
        });
        handle(server, XPAN + "trans/v1/msglist", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                int total = 0;
                for (Collection c : state.owned(me.uid)) {
                    total += c.unread;
                }
                return Call.ok().with("total_msg", total);
            }
        });
        handle(server, XPAN + "trans/v1/transfer", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                return transfer(call, state, me);
            }
        });
        handle(server, "mg/pcode/set", new Handler() {
            @Override
            public Object serve(Call call, State state, Account me) {
                JsonObject pdata = new com.google.gson.JsonParser().parse(call.required("pdata")).getAsJsonObject();
                String pcode = Long.toString(state.ids.incrementAndGet() * 7919 % 1679616, 36);
                String title = pdata.has("title") ? pdata.get("title").getAsString() : "";
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("pcode", pcode);
                data.put("msg", "#" + pcode + "# " + title);
                return Call.ok().with("data", data);
            }
        });
    }

    // ------------------------------------------------------------------ collections

    private static Object create(CloudServer server, Call call, State state, Account me) {
        long now = call.store().now();
        if (!"1".equals(call.param("type", ""))) {
            Collection mine = state.defaults.get(me.uid);
            if (mine == null || !mine.live(now)) {
                mine = newCollection(state, me, "\u6536\u96c6\u6587\u4ef6", 0, 0, now);
                state.defaults.put(me.uid, mine);
            }
            return taskJson(server, Call.ok(), mine);
        }
        String title = call.required("title");
        for (Collection c : state.owned(me.uid)) {
            if (c.title.equals(title) && c.live(now) && c != state.defaults.get(me.uid)) {
                if (call.intParam("ondup", 0) != 1) {
                    return taskJson(server, Call.error(TRANS_SAME_NAME, "a collection of this name exists"), c);
                }
                c.ended = true;
            }
        }
        Collection made = newCollection(state, me, title, call.intParam("period", 7), call.intParam("uid_limit", 0), now);
        return taskJson(server, Call.ok(), made);
    }

    private static Collection newCollection(State state, Account me, String title, int period, int uidLimit, long now) {
        long id = state.ids.incrementAndGet();
        Collection c = new Collection(String.valueOf(id), me.uid, title, period, uidLimit, now,
                "t" + Long.toString(id * 48271 % 2147483647L, 36));
        state.collections.add(c);
        return c;
    }

    private static Call.Reply taskJson(CloudServer server, Call.Reply reply, Collection c) {
        return reply.with("uuid", c.uuid).with("title", c.title).with("surl", c.surl)
                .with("qrcode_url", qrcodeUrl(server, c)).with("expire_time", c.endTime());
    }

    private static String qrcodeUrl(CloudServer server, Collection c) {
        return server.url() + "/" + XPAN + "trans/v1/qrcode?surl=" + c.surl;
    }

    private static Object list(CloudServer server, Call call, State state, Account me) {
        long now = call.store().now();
        List<Collection> owned = state.owned(me.uid);
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 20);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = start; i < owned.size() && i < start + limit; i++) {
            Collection c = owned.get(i);
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("uuid", c.uuid);
            json.put("title", c.title);
            json.put("uid_limit", c.uidLimit);
            json.put("uid_cnt", c.senders.size());
            json.put("msg_cnt", c.unread);
            json.put("left_time", c.period <= 0 ? 0 : Math.max(0, c.endTime() - now));
            json.put("ctime", c.ctime);
            json.put("end_time", c.endTime());
            json.put("qrcode_url", qrcodeUrl(server, c));
            json.put("surl", c.surl);
            items.add(json);
        }
        return Call.ok().with("list", items).with("has_more", start + limit < owned.size() ? 1 : 0);
    }

    // ------------------------------------------------------------------ sending

    /** The error of sending into the link of the call, or null. */
    private static Object check(Call call, State state, Account me) {
        Collection c = state.bySurl(call.required("surl"));
        if (c == null) {
            return Call.error(TRANS_NO_SUCH_LINK, "no such link");
        }
        if (!c.live(call.store().now())) {
            return Call.error(TRANS_EXPIRED, "the collection has ended");
        }
        if (c.owner == me.uid) {
            return Call.error(TRANS_SEND_SELF, "this is your own collection");
        }
        if (c.uidLimit > 0 && !c.senders.contains(me.uid) && c.senders.size() >= c.uidLimit) {
            return Call.error(TRANS_UID_LIMIT, "the collection takes no more senders");
        }
        return null;
    }

    private static Object send(Call call, State state, Account me) {
        Object error = check(call, state, me);
        if (error != null) {
            return error;
        }
        Collection c = state.bySurl(call.required("surl"));
        JsonArray list = call.jsonArray("list");
        if (list.size() == 0) {
            return Call.error(Errno.PARAM, "no files");
        }
        if (list.size() > MAX_SEND_FILES) {
            return Call.error(TRANS_TOO_MANY, "too many files");
        }
        List<CloudFile> files = new ArrayList<CloudFile>();
        for (JsonElement id : list) {
            CloudFile file = me.byFsId(id.getAsLong());
            if (file == null) {
                return Call.error(TRANS_NO_SUCH_LINK, "no such file " + id);
            }
            files.add(file);
        }
        String tid = call.param("tid", "");
        if (tid.isEmpty()) {
            tid = String.valueOf(state.ids.incrementAndGet());
        }
        long now = call.store().now();
        for (CloudFile file : files) {
            c.files.add(new Received(tid, me.uid, file, now));
        }
        c.unread += files.size();
        if (!c.senders.contains(me.uid)) {
            c.senders.add(me.uid);
        }
        return Call.ok().with("tid", tid);
    }

    // ------------------------------------------------------------------ details

    private static Map<String, Object> fileJson(String uuid, String tid, CloudFile file, long ctime) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("uuid", uuid);
        json.put("tid", tid);
        json.put("file_type", file.isDir() ? 1 : 0);
        json.put("fs_id", String.valueOf(file.fsId));
        json.put("file_name", file.name());
        json.put("size", file.size);
        json.put("md5", file.md5);
        json.put("category", file.category());
        json.put("ctime", ctime);
        return json;
    }

    private static Call.Reply page(Call call, List<Map<String, Object>> all) {
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 20);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            items.add(all.get(i));
        }
        return Call.ok().with("list", items).with("has_more", start + limit < all.size() ? 1 : 0);
    }

    private static Object received(Call call, State state, Account me) {
        Collection c = state.byUuid(call.required("uuid"));
        if (c == null || c.owner != me.uid) {
            return Call.error(TRANS_NO_SUCH_LINK, "no such collection");
        }
        c.unread = 0;
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (int i = c.files.size() - 1; i >= 0; i--) {
            Received r = c.files.get(i);
            Map<String, Object> json = fileJson(c.uuid, r.tid, r.file, r.ctime);
            json.put("status", 1);
            json.put("sender_name", "user" + r.sender);
            json.put("sender_avatar_url", "");
            json.put("sender_id", String.valueOf(r.sender));
            all.add(json);
        }
        return page(call, all);
    }

    private static Object sent(Call call, State state, Account me) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (int k = state.collections.size() - 1; k >= 0; k--) {
            Collection c = state.collections.get(k);
            for (int i = c.files.size() - 1; i >= 0; i--) {
                Received r = c.files.get(i);
                if (r.sender != me.uid) {
                    continue;
                }
                Map<String, Object> json = fileJson(c.uuid, r.tid, r.file, r.ctime);
                json.put("path", r.file.path);
                json.put("send_status", 1);
                json.put("receiver_id", String.valueOf(c.owner));
                all.add(json);
            }
        }
        return page(call, all);
    }

    private static Object sendDetail(Call call, State state, Account me) {
        Collection c = state.byUuid(call.required("uuid"));
        String tid = call.required("tid");
        if (c == null) {
            return Call.error(TRANS_NO_SUCH_LINK, "no such collection");
        }
        List<Received> sending = new ArrayList<Received>();
        for (Received r : c.files) {
            if (r.tid.equals(tid) && (c.owner == me.uid || r.sender == me.uid)) {
                sending.add(r);
            }
        }
        if (sending.isEmpty()) {
            return Call.error(TRANS_NO_SUCH_LINK, "no such sending");
        }
        Account sender = call.store().accountByUid(sending.get(0).sender);
        long fsid = call.longParam("fsid", 0);
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if (fsid == 0) {
            for (Received r : sending) {
                all.add(fileJson(c.uuid, tid, r.file, r.ctime));
            }
        } else {
            CloudFile dir = null;
            for (Received r : sending) {
                CloudFile top = r.file;
                if (top.fsId == fsid || (sender.byFsId(fsid) != null
                        && Paths.within(sender.byFsId(fsid).path, top.path))) {
                    dir = sender.byFsId(fsid);
                }
            }
            if (dir == null || !dir.isDir()) {
                return Call.error(TRANS_NO_SUCH_LINK, "no such folder");
            }
            for (CloudFile child : sender.list(dir.path, "name", false)) {
                all.add(fileJson(c.uuid, tid, child, child.ctime));
            }
        }
        return page(call, all).with("sender_name", "user" + sender.uid).with("sender_avatar_url", "");
    }

    // ------------------------------------------------------------------ saving

    private static Object transfer(Call call, State state, Account me) {
        Collection c = state.byUuid(call.required("uuid"));
        if (c == null || c.owner != me.uid) {
            return Call.error(TRANS_NO_SUCH_LINK, "no such collection");
        }
        String toPath = call.required("to_path");
        JsonArray list = call.jsonArray("list");
        List<Received> picked = new ArrayList<Received>();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String tid = item.get("tid").getAsString();
            long fsid = item.get("fsid").getAsLong();
            Received found = null;
            for (Received r : c.files) {
                if (r.tid.equals(tid) && r.file.fsId == fsid) {
                    found = r;
                }
            }
            if (found == null) {
                return Call.error(TRANS_NO_SUCH_LINK, "no such file " + fsid);
            }
            picked.add(found);
        }
        if (me.get(toPath) == null && !"/".equals(Paths.normalize(toPath))) {
            me.mkdir(toPath, "fail");
        }
        for (Received r : picked) {
            Account sender = call.store().accountByUid(r.sender);
            CloudFile now = sender == null ? null : sender.byFsId(r.file.fsId);
            if (now == null) {
                return Call.error(TRANS_NO_SUCH_LINK, "the sender deleted " + r.file.name());
            }
            try {
                if (now.isDir()) {
                    me.mkdir(Paths.child(toPath, now.name()), "newcopy");
                    for (CloudFile child : sender.list(now.path, "name", false)) {
                        copyInto(me, child, toPath, now.name());
                    }
                } else {
                    me.addFile(Paths.child(toPath, now.name()), now.size, now.md5, "newcopy");
                }
            } catch (CloudError e) {
                return Call.error(e.errno, e.getMessage());
            }
        }
        return Call.ok().with("taskid", 0);
    }

    private static void copyInto(Account me, CloudFile file, String toPath, String dirName) {
        String target = Paths.child(Paths.child(toPath, dirName), file.name());
        if (file.isDir()) {
            me.mkdir(target, "newcopy");
        } else {
            me.addFile(target, file.size, file.md5, "newcopy");
        }
    }

    // ------------------------------------------------------------------ QR codes

    /** A picture of the link: its characters' bits as black and white squares. */
    static byte[] qrcode(String surl) {
        int cells = 21;
        int scale = 8;
        BufferedImage image = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, cells * scale, cells * scale);
        g.setColor(Color.BLACK);
        // Unlike a QR code, which encodes the link so that a scanner can read it back, these 21 by
        // 21 cells only show bits of surl.hashCode(). Cell (x, y) is bit (x*7 + y*13) % 31 of the
        // hash, so cell (1, 0) is bit 7 and cell (0, 1) is bit 13. The link itself cannot be read
        // from the picture.
        int hash = surl.hashCode();
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = (hash >>> ((x * 7 + y * 13) % 31)) & 1;
                if (bit == 1) {
                    g.fillRect(x * scale, y * scale, scale, scale);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
