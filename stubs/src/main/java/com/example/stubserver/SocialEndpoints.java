/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the friends, groups and
 * chats API under mbox/ (users, follows, friend requests, groups, messages, labels, QR cards,
 * captchas, official notices, switches), on the state of SocialState.
 */
package com.example.stubserver;

import com.example.stubserver.SocialState.Group;
import com.example.stubserver.SocialState.Member;
import com.example.stubserver.SocialState.Message;
import com.example.stubserver.SocialState.NewFollow;
import com.example.stubserver.SocialState.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class SocialEndpoints {

    /** errnos of this API */
    static final int NEED_VCODE = -19;
    static final int VCODE_WRONG = -20;
    static final int NICKNAME_TAKEN = -101;
    static final int NICKNAME_WORD = -102;
    static final int NICKNAME_FORMAT = -103;
    static final int TOO_FREQUENT = 110;
    static final int LINK_EXPIRED = 112;
    static final int BAD_SIGN = 113;
    static final int GROUP_NOT_EXIST = 2102;
    static final int NOT_GROUP_MEMBER = 2103;
    static final int NO_PERMISSION = 2105;
    static final int ALREADY_FRIEND = 2118;
    static final int GROUP_FULL = 2119;
    static final int USER_NOT_EXIST = 2124;
    static final int NOT_RECEIVING = 2136;
    static final int EMPTY_REMARK = 2139;
    static final int BAD_WORD = 2140;
    static final int NEED_VERIFY = 2163;
    static final int WRONG_ANSWER = 2164;
    static final int BLOCKED_BY_USER = 2168;

    /** searches a user may make before a captcha is asked */
    static final int SEARCHES_WITHOUT_CAPTCHA = 5;

    /** an invitation link holds for a week */
    static final long INVITE_VALID_MS = 7L * 24 * 3600 * 1000;

    static final long NICKNAME_CHANGE_MS = 90L * 24 * 3600 * 1000;

    private static final String[] BAD_WORDS = {"admin", "\u7ba1\u7406\u5458", "fuck"};

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** the key of ContentCipher, the cipher of the search answers */
    private static final byte[] CONTENT_KEY = "netdisk.cloudp2p.content".getBytes(UTF_8);

    private static final Gson GSON = new Gson();

    private SocialEndpoints() {
    }

    interface Handler {
        Object serve(Call call, SocialState state, User me);
    }

    private static void handle(CloudServer server, String path, final Handler handler) {
        server.handle("mbox/" + path, new Endpoint() {
            @Override
            public Object serve(Call call) {
                SocialState state = SocialState.of(call.store());
                synchronized (state) {
                    return handler.serve(call, state, state.user(call.account()));
                }
            }
        });
    }

    interface GroupHandler {
        Object serve(Call call, SocialState state, User me, Group group);
    }

    /**
     * Serves a request about the group of its gid: one the account is a member of or (invited)
     * one its invitation opens; any other gets the error reply of memberGroup or invitation.
     */
    private static void handleGroup(CloudServer server, String path, final boolean invited,
            final GroupHandler handler) {
        handle(server, path, new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Object found = invited ? invitation(call, state) : memberGroup(state, me, call.longParam("gid", 0L));
                return found instanceof Group ? handler.serve(call, state, me, (Group) found) : found;
            }
        });
    }

    public static void register(CloudServer server) {
        registerMessages(server);
        registerUsers(server);
        registerRelations(server);
        registerGroups(server);
        registerSettings(server);
        registerSuggestions(server);
    }

    // ------------------------------------------------------------------ helpers

    static long[] uks(Call call, String name) {
        JsonArray array = call.jsonArray(name);
        long[] uks = new long[array.size()];
        for (int i = 0; i < uks.length; i++) {
            uks[i] = array.get(i).getAsLong();
        }
        return uks;
    }

    static Map<String, Object> userJson(User user, User viewer) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("uk", user.uk);
        json.put("uname", user.uname);
        json.put("nick_name", user.nickName);
        json.put("avatar_url", user.avatar);
        json.put("intro", user.intro);
        json.put("remark", viewer.remarks.get(user.uk));
        json.put("follow_flag", SocialState.followFlag(viewer, user));
        json.put("black_flag", viewer.blacks.contains(user.uk) ? 1 : 0);
        json.put("vip_type", 0);
        return json;
    }

    /** Whether the text holds a word the server does not allow. */
    static boolean badWord(String text) {
        for (String word : BAD_WORDS) {
            if (text.toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    static Object richText(Message message) {
        return message.richText == null ? null : GSON.fromJson(message.richText, Map.class);
    }

    static Map<String, Object> record(SocialState state, Message message) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        User from = state.find(message.fromUk);
        json.put("msg_id", String.valueOf(message.msgId));
        json.put("msg_type", message.msgType);
        json.put("send_type", message.sendType);
        json.put("from_uk", message.fromUk);
        json.put("to_uk", message.toUk);
        json.put("cursor", message.cursor);
        json.put("msg", message.msgType == 18 ? null : message.msg);
        json.put("msg_tpl", message.msgType == 18 ? message.msg : null);
        json.put("display_name", from == null ? null : from.displayName());
        json.put("from_avatar", from == null ? null : from.avatar);
        json.put("file_list", message.files);
        json.put("rich_txt", richText(message));
        json.put("is_official", 0);
        if (message.sendType == 4) {
            Group group = state.groups.get(message.gid);
            json.put("group_id", String.valueOf(message.gid));
            json.put("group_name", group == null ? null : group.name);
        } else {
            json.put("group_id", "");
        }
        return json;
    }

    /**
     * The sessions of these messages (sorted by cursor), with their records, unread counts and
     * icons as the viewer sees them.
     */
    static List<Object> sessions(SocialState state, User me, List<Message> messages, boolean hasMore) {
        Map<String, List<Message>> bySession = new LinkedHashMap<String, List<Message>>();
        for (Message message : messages) {
            List<Message> list = bySession.get(message.session());
            if (list == null) {
                list = new ArrayList<Message>();
                bySession.put(message.session(), list);
            }
            list.add(message);
        }
        List<Object> sessions = new ArrayList<Object>();
        for (Map.Entry<String, List<Message>> entry : bySession.entrySet()) {
            List<Object> records = new ArrayList<Object>();
            for (Message message : entry.getValue()) {
                records.add(record(state, message));
            }
            Message first = entry.getValue().get(0);
            List<String> icons = new ArrayList<String>();
            if (first.sendType == 3) {
                User peer = state.find(first.fromUk == me.uk ? first.toUk : first.fromUk);
                if (peer != null && peer.avatar != null) {
                    icons.add(peer.avatar);
                }
            }
            Map<String, Object> session = new LinkedHashMap<String, Object>();
            session.put("session_id", entry.getKey());
            session.put("has_more", hasMore);
            session.put("unread_count", unread(state, me, entry.getKey()));
            session.put("session_icon", icons);
            session.put("records", records);
            sessions.add(session);
        }
        return sessions;
    }

    static int unread(SocialState state, User me, String session) {
        Long read = me.readCursor.get(session);
        int count = 0;
        for (Message message : state.messages) {
            if (message.session().equals(session) && message.fromUk != me.uk && (read == null || message.cursor > read)
                    && state.visible(me, message)) {
                count++;
            }
        }
        return count;
    }

    static List<Message> visible(SocialState state, User me) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : state.messages) {
            if (state.visible(me, message)) {
                list.add(message);
            }
        }
        return list;
    }

    static Call.Reply pullReply(List<Object> sessions) {
        return Call.ok().with("sessions", sessions).with("timestamp", System.currentTimeMillis());
    }

    static String session(Call call, User me) {
        long to = call.longParam("to", 0L);
        return call.intParam("type", 3) == 4 ? SocialState.groupSession(to) : SocialState.peopleSession(me.uk, to);
    }

    static Message addMessage(SocialState state, int sendType, long from, long to, int msgType, String msg,
            String richText, List<Map<String, Object>> files) {
        Message message = new Message();
        message.msgId = state.nextMsgId();
        message.cursor = state.nextCursor();
        message.sendType = sendType;
        message.fromUk = from;
        if (sendType == 4) {
            message.gid = to;
        } else {
            message.toUk = to;
        }
        message.msgType = msgType;
        message.msg = msg;
        message.richText = richText;
        message.files = files;
        state.messages.add(message);
        return message;
    }

    /**
     * Checks a captcha answer given with the request; null when it is right (or none is needed).
     */
    static Call.Reply captcha(Call call, SocialState state, User me, boolean needed) {
        String vcode = call.param("vcode");
        String input = call.param("input");
        if (vcode != null && !vcode.isEmpty()) {
            String answer = state.captchas.remove(vcode);
            if (answer == null || !answer.equalsIgnoreCase(input == null ? "" : input.trim())) {
                // asked again: the captcha errno says why
                return Call.error(NEED_VCODE, "wrong captcha").with("errno_captcha", VCODE_WRONG);
            }
            me.searches = 0;
            return null;
        }
        if (needed) {
            return Call.error(NEED_VCODE, "captcha needed").with("errno_captcha", NEED_VCODE);
        }
        return null;
    }

    // ------------------------------------------------------------------ messages

    private static void registerMessages(CloudServer server) {
        handle(server, "msg/pull", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                long cursor = call.longParam("cursor", 0L);
                int limit = call.intParam("limit", 100);
                List<Message> found = new ArrayList<Message>();
                for (Message message : visible(state, me)) {
                    if (message.cursor > cursor) {
                        found.add(message);
                    }
                }
                boolean more = found.size() > limit;
                return pullReply(sessions(state, me, more ? found.subList(0, limit) : found, more));
            }
        });
        handle(server, "msg/sessionlist", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Map<String, Message> newest = new LinkedHashMap<String, Message>();
                for (Message message : visible(state, me)) {
                    newest.put(message.session(), message);
                }
                List<Message> list = new ArrayList<Message>(newest.values());
                Collections.sort(list, new Comparator<Message>() {
                    @Override
                    public int compare(Message a, Message b) {
                        return Long.compare(b.cursor, a.cursor);
                    }
                });
                int start = Math.min(call.intParam("start", 0), list.size());
                int end = Math.min(list.size(), start + call.intParam("limit", 50));
                return pullReply(sessions(state, me, list.subList(start, end), false));
            }
        });
        handle(server, "msg/sessiondetail", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String session = session(call, me);
                long cursor = call.longParam("cursor", 0L);
                boolean forward = call.intParam("forward", 1) == 1;
                int limit = call.intParam("limit", 50);
                List<Message> found = new ArrayList<Message>();
                for (Message message : visible(state, me)) {
                    if (message.session().equals(session) && (cursor == 0 || (forward ? message.cursor > cursor
                            : message.cursor < cursor))) {
                        found.add(message);
                    }
                }
                boolean more = found.size() > limit;
                if (more) {
                    // newer ones from the cursor on, or the newest older ones
                    found = forward && cursor != 0 ? found.subList(0, limit)
                            : found.subList(found.size() - limit, found.size());
                }
                return pullReply(sessions(state, me, found, more));
            }
        });
        handle(server, "msg/send", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String text = call.param("msg");
                String rich = call.param("rich_txt");
                if ((text == null || text.isEmpty()) && (rich == null || rich.isEmpty())) {
                    throw new Call.BadRequest("nothing to send");
                }
                return send(call, state, me, rich != null && !rich.isEmpty() ? 3 : 1, text, rich, null);
            }
        });
        handle(server, "msg/sendfiles", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Account account = call.account();
                List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
                for (long fsid : uks(call, "fsids")) {
                    CloudFile file = account.byFsId(fsid);
                    if (file == null) {
                        return Call.error(Errno.NO_SUCH_FILE, "no such file " + fsid);
                    }
                    files.add(file.toJson());
                }
                if (files.isEmpty()) {
                    throw new Call.BadRequest("no files");
                }
                return send(call, state, me, 2, null, null, files);
            }
        });
        handle(server, "msg/setread", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String session = session(call, me);
                long msgId = call.longParam("msg_id", 0L);
                long upTo = 0;
                for (Message message : state.messages) {
                    if (message.session().equals(session) && (msgId <= 0 || message.msgId <= msgId)) {
                        upTo = Math.max(upTo, message.cursor);
                    }
                }
                Long read = me.readCursor.get(session);
                me.readCursor.put(session, Math.max(upTo, read == null ? 0 : read));
                return Call.ok();
            }
        });
        handle(server, "msg/delsession", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                for (long id : uks(call, "ids")) {
                    String session = state.groups.containsKey(id) ? SocialState.groupSession(id)
                            : SocialState.peopleSession(me.uk, id);
                    long last = 0;
                    for (Message message : state.messages) {
                        if (message.session().equals(session)) {
                            last = Math.max(last, message.cursor);
                        }
                    }
                    me.deletedCursor.put(session, last);
                    me.readCursor.put(session, last);
                }
                return Call.ok();
            }
        });
        handle(server, "msg/delete", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String session = session(call, me);
                for (long msgId : uks(call, "msg_ids")) {
                    for (Message message : state.messages) {
                        if (message.msgId == msgId && message.session().equals(session)) {
                            message.deletedFor.add(me.uk);
                        }
                    }
                }
                return Call.ok();
            }
        });
        handle(server, "msg/files", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Message message = message(call, state, me);
                if (message == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such message");
                }
                List<Map<String, Object>> files = message.files == null ? new ArrayList<Map<String, Object>>()
                        : message.files;
                String dir = call.param("dir");
                if (dir != null && !dir.isEmpty()) {
                    Account sender = accountOf(state, message.fromUk);
                    files = new ArrayList<Map<String, Object>>();
                    if (sender != null) {
                        for (CloudFile file : sender.list(dir, "name", false)) {
                            files.add(file.toJson());
                        }
                    }
                }
                int start = Math.min(call.intParam("start", 0), files.size());
                int end = Math.min(files.size(), start + call.intParam("limit", 100));
                return Call.ok().with("list", files.subList(start, end)).with("has_more", end < files.size());
            }
        });
        handle(server, "msg/transfer", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Message message = message(call, state, me);
                if (message == null || message.files == null) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such message");
                }
                Account account = call.account();
                String path = call.param("path", "/");
                List<Object> info = new ArrayList<Object>();
                for (long fsid : uks(call, "fsids")) {
                    for (Map<String, Object> file : message.files) {
                        if (((Number) file.get("fs_id")).longValue() != fsid) {
                            continue;
                        }
                        String target = Paths.normalize(path + "/" + file.get("server_filename"));
                        CloudFile saved = ((Number) file.get("isdir")).intValue() == 1
                                ? account.mkdir(target, "newcopy")
                                : account.addFile(target, ((Number) file.get("size")).longValue(),
                                (String) file.get("md5"), "newcopy");
                        info.add(saved.toJson());
                    }
                }
                return Call.ok().with("info", info);
            }
        });
        handle(server, "captcha/get", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Random random = new Random();
                String vcode = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                String answer = String.format("%04d", random.nextInt(10000));
                state.captchas.put(vcode, answer);
                return Call.ok().with("vcode", vcode).with("img", captchaPng(answer));
            }
        });
    }

    static Account accountOf(SocialState state, long uk) {
        return state.accounts.get(uk);
    }

    static Message message(Call call, SocialState state, User me) {
        String session = session(call, me);
        long msgId = call.longParam("msg_id", 0L);
        for (Message message : state.messages) {
            if (message.msgId == msgId && message.session().equals(session) && state.visible(me, message)) {
                return message;
            }
        }
        return null;
    }

    static Object send(Call call, SocialState state, User me, int msgType, String text, String rich,
            List<Map<String, Object>> files) {
        int type = call.intParam("type", 3);
        long[] targets = uks(call, "to");
        if (targets.length == 0) {
            throw new Call.BadRequest("no target");
        }
        for (long to : targets) {
            if (type == 4) {
                Object group = memberGroup(state, me, to);
                if (!(group instanceof Group)) {
                    return group;
                }
            } else {
                User peer = state.find(to);
                if (peer == null) {
                    return Call.error(USER_NOT_EXIST, "no such user");
                }
                if (peer.blacks.contains(me.uk)) {
                    return Call.error(NOT_RECEIVING, "the user does not take your messages");
                }
            }
        }
        Message first = null;
        for (long to : targets) {
            Message message = addMessage(state, type, me.uk, to, msgType, text, rich, files);
            // what one sends is read for oneself
            me.readCursor.put(message.session(), message.cursor);
            if (first == null) {
                first = message;
            }
        }
        return Call.ok().with("msg_id", first.msgId).with("ctime", first.cursor);
    }

    // ------------------------------------------------------------------ users

    private static void registerUsers(CloudServer server) {
        handle(server, "user/getinfo", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (long uk : uks(call, "uks")) {
                    User user = state.find(uk);
                    if (user != null) {
                        list.add(userJson(user, me));
                    }
                }
                return Call.ok().with("user_list", list);
            }
        });
        handle(server, "user/self", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                return Call.ok().with("user_list", Collections.singletonList(userJson(me, me)));
            }
        });
        handle(server, "user/setnickname", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String nickname = call.param("nick_name", "").trim();
                if (nickname.isEmpty() || nickname.length() > 24) {
                    return Call.error(NICKNAME_FORMAT, "bad nickname");
                }
                if (badWord(nickname)) {
                    return Call.error(NICKNAME_WORD, "word not allowed");
                }
                for (User user : state.users.values()) {
                    if (user != me && nickname.equals(user.nickName)) {
                        return Call.error(NICKNAME_TAKEN, "nickname taken");
                    }
                }
                if (me.nicknameTime > 0 && System.currentTimeMillis() - me.nicknameTime < NICKNAME_CHANGE_MS) {
                    return Call.error(TOO_FREQUENT, "changed too often");
                }
                me.nickName = nickname;
                me.nicknameTime = System.currentTimeMillis();
                return Call.ok();
            }
        });
        handle(server, "user/checknickname", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                return Call.ok().with("need_modify", me.nickName == null || me.nickName.isEmpty());
            }
        });
        handle(server, "user/search", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Call.Reply refused = captcha(call, state, me, ++me.searches > SEARCHES_WITHOUT_CAPTCHA);
                if (refused != null) {
                    return refused;
                }
                boolean encrypted = call.intParam("encrypt", 0) == 1;
                String keys = call.required("user_list");
                if (encrypted) {
                    keys = new String(rc4(Base64.getMimeDecoder().decode(keys)), UTF_8);
                }
                List<Object> found = new ArrayList<Object>();
                for (JsonElement key : new JsonParser().parse(keys).getAsJsonArray()) {
                    String input = key.getAsString().trim();
                    for (User user : state.users.values()) {
                        String type = null;
                        if (input.equals(String.valueOf(user.uk))) {
                            type = "uk";
                        } else if (input.equalsIgnoreCase(user.uname) || input.equals(user.nickName)) {
                            type = "uname";
                        }
                        if (type != null) {
                            Map<String, Object> json = userJson(user, me);
                            json.put("type", type);
                            json.put("input", input);
                            found.add(json);
                        }
                    }
                }
                Call.Reply reply = Call.ok().with("user_list", found);
                return encrypted ? encrypt(reply) : reply;
            }
        });
        handle(server, "user/searchcontacts", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                // no user of this server has a phone number: nobody is found
                return encrypt(Call.ok().with("user_list", new ArrayList<Object>()));
            }
        });
        handle(server, "user/qrcode", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String url = "https://pan.example/wap/user/card?uk=" + me.uk;
                return Call.ok().with("qrcode", cardPng(url)).with("url", url).with("pcode", pcode(me.uk));
            }
        });
    }

    /** The account's share command code: its uk in base 36, upper case. */
    static String pcode(long uk) {
        return Long.toString(uk, 36).toUpperCase(java.util.Locale.ROOT);
    }

    /** The reply encrypted with the content cipher, base64: what the app's search parsers read. */
    static String encrypt(Call.Reply reply) {
        return Base64.getEncoder().encodeToString(rc4(GSON.toJson(reply).getBytes(UTF_8)));
    }

    static byte[] rc4(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (CONTENT_KEY[i % CONTENT_KEY.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    // ------------------------------------------------------------------ relations

    static void follow(SocialState state, User me, User other) {
        me.follows.add(other.uk);
        NewFollow follow = new NewFollow();
        follow.fromUk = me.uk;
        follow.type = 1;
        follow.status = 1;
        follow.msgId = state.nextMsgId();
        follow.ctime = System.currentTimeMillis();
        other.newFollows.add(follow);
        state.relationChanged(me, other);
    }

    private static void registerRelations(CloudServer server) {
        handle(server, "relation/followlist", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (User user : state.users.values()) {
                    if (me.follows.contains(user.uk)) {
                        list.add(userJson(user, me));
                    }
                }
                int start = Math.min(call.intParam("start", 0), list.size());
                int end = Math.min(list.size(), start + call.intParam("limit", 100));
                return Call.ok().with("user_list", list.subList(start, end));
            }
        });
        handle(server, "relation/diff", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                long cursor = 0;
                try {
                    cursor = Long.parseLong(call.param("cursor", "0"));
                } catch (NumberFormatException e) {
                    cursor = 0;
                }
                List<Object> list = new ArrayList<Object>();
                long last = cursor;
                for (Map.Entry<Long, Long> entry : me.relationLog.entrySet()) {
                    if (entry.getKey() <= cursor) {
                        continue;
                    }
                    last = entry.getKey();
                    User other = state.find(entry.getValue());
                    if (other != null) {
                        Map<String, Object> json = userJson(other, me);
                        json.put("is_delete", SocialState.followFlag(me, other) == 0 ? 1 : 0);
                        list.add(json);
                    }
                }
                return Call.ok().with("list", list).with("cursor", String.valueOf(last)).with("has_more", false);
            }
        });
        handle(server, "relation/follow", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                User other = state.find(call.longParam("uk", 0L));
                if (other == null || other == me) {
                    return Call.error(USER_NOT_EXIST, "no such user");
                }
                if (me.follows.contains(other.uk)) {
                    return Call.error(ALREADY_FRIEND, "already followed");
                }
                if (other.blacks.contains(me.uk)) {
                    return Call.error(BLOCKED_BY_USER, "the user blocked you");
                }
                String message = call.param("message");
                boolean answered = message != null && !message.isEmpty();
                if (other.verifyStatus != 0 && !other.follows.contains(me.uk)) {
                    if (!answered) {
                        return Call.error(NEED_VERIFY, "verification needed").with("verify_type", other.verifyStatus)
                                .with("question", other.verifyStatus == 2 ? other.question : null);
                    }
                    if (other.verifyStatus == 1) {
                        NewFollow request = new NewFollow();
                        request.fromUk = me.uk;
                        request.type = 0;
                        request.msg = message;
                        request.msgId = state.nextMsgId();
                        request.ctime = System.currentTimeMillis();
                        other.newFollows.add(request);
                        return Call.ok().with("follow_flag", 0);
                    }
                    if (!message.trim().equals(other.answer)) {
                        return Call.error(WRONG_ANSWER, "wrong answer");
                    }
                }
                follow(state, me, other);
                return Call.ok().with("follow_flag", SocialState.followFlag(me, other));
            }
        });
        handle(server, "relation/cancelfollow", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                User other = state.find(call.longParam("uk", 0L));
                if (other == null) {
                    return Call.error(USER_NOT_EXIST, "no such user");
                }
                me.follows.remove(other.uk);
                state.relationChanged(me, other);
                return Call.ok();
            }
        });
        handle(server, "relation/remark", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                String remark = call.param("remark", "").trim();
                if (remark.isEmpty()) {
                    return Call.error(EMPTY_REMARK, "empty remark");
                }
                me.remarks.put(call.longParam("uk", 0L), remark);
                return Call.ok();
            }
        });
        handle(server, "relation/block", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                me.blacks.add(call.longParam("uk", 0L));
                return Call.ok();
            }
        });
        handle(server, "relation/unblock", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                me.blacks.remove(call.longParam("uk", 0L));
                return Call.ok();
            }
        });
        handle(server, "relation/blacklist", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (long uk : me.blacks) {
                    User user = state.find(uk);
                    if (user != null) {
                        list.add(userJson(user, me));
                    }
                }
                return Call.ok().with("user_list", list);
            }
        });
        handle(server, "relation/newfollowlist", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (NewFollow follow : me.newFollows) {
                    User from = state.find(follow.fromUk);
                    Map<String, Object> json = new LinkedHashMap<String, Object>();
                    json.put("uk", follow.fromUk);
                    json.put("uname", from == null ? null : from.displayName());
                    json.put("remark", me.remarks.get(follow.fromUk));
                    json.put("avatar_url", from == null ? null : from.avatar);
                    json.put("type", follow.type);
                    json.put("status", follow.status);
                    json.put("msg", follow.msg);
                    json.put("msg_id", follow.msgId);
                    json.put("ctime", follow.ctime);
                    list.add(json);
                }
                return Call.ok().with("list", list);
            }
        });
        handle(server, "relation/acceptreject", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                long uk = call.longParam("uk", 0L);
                long msgId = call.longParam("msg_id", 0L);
                boolean accept = "1".equals(call.param("type"));
                User other = state.find(uk);
                NewFollow request = null;
                for (NewFollow follow : me.newFollows) {
                    if (follow.fromUk == uk && follow.type == 0 && (msgId <= 0 || follow.msgId == msgId)) {
                        request = follow;
                    }
                }
                if (other == null || request == null) {
                    return Call.error(USER_NOT_EXIST, "no such request");
                }
                request.status = accept ? 1 : 2;
                if (accept) {
                    other.follows.add(me.uk);
                    me.follows.add(other.uk);
                    state.relationChanged(me, other);
                } else {
                    NewFollow refused = new NewFollow();
                    refused.fromUk = me.uk;
                    refused.type = 3;
                    refused.msgId = state.nextMsgId();
                    refused.ctime = System.currentTimeMillis();
                    other.newFollows.add(refused);
                }
                return Call.ok();
            }
        });
        handle(server, "relation/verify/get", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                long uk = call.longParam("uk", 0L);
                User user = uk == 0 ? me : state.find(uk);
                if (user == null) {
                    return Call.error(USER_NOT_EXIST, "no such user");
                }
                return Call.ok().with("status", user.verifyStatus).with("question", user.question);
            }
        });
        handle(server, "relation/verify/set", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                int status = call.intParam("status", 0);
                if (status == 2 && (call.param("question", "").isEmpty() || call.param("answer", "").isEmpty())) {
                    throw new Call.BadRequest("question and answer needed");
                }
                me.verifyStatus = status;
                me.question = call.param("question");
                me.answer = call.param("answer");
                return Call.ok();
            }
        });
        handle(server, "relation/recommend", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (User user : state.users.values()) {
                    if (user != me && !me.follows.contains(user.uk) && !me.blacks.contains(user.uk) && list.size() < 10) {
                        Map<String, Object> json = userJson(user, me);
                        json.put("intro", "\u53ef\u80fd\u8ba4\u8bc6\u7684\u4eba");
                        list.add(json);
                    }
                }
                return Call.ok().with("user_list", list);
            }
        });
        handle(server, "relation/addrecommend", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                for (long uk : uks(call, "uks")) {
                    User other = state.find(uk);
                    if (other != null && !me.follows.contains(uk) && other.verifyStatus == 0) {
                        follow(state, me, other);
                    }
                }
                return Call.ok();
            }
        });
    }

    // ------------------------------------------------------------------ groups

    static Map<String, Object> groupJson(SocialState state, Group group, User viewer) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("gid", group.gid);
        json.put("name", group.name);
        json.put("gnum", group.number);
        json.put("desc", group.desc);
        json.put("notice", group.notice);
        json.put("create_uk", group.ownerUk);
        json.put("ctime", group.ctime);
        json.put("max_count", group.maxCount);
        json.put("user_count", group.members.size());
        json.put("invite_status", group.inviteStatus);
        json.put("search_status", group.searchStatus);
        Integer saved = group.saved.get(viewer.uk);
        json.put("is_save", saved == null ? 0 : saved);
        List<Object> photos = new ArrayList<Object>();
        for (Member member : group.members.values()) {
            User user = state.find(member.uk);
            Map<String, Object> photo = new LinkedHashMap<String, Object>();
            photo.put("uk", member.uk);
            photo.put("photo", user == null ? null : user.avatar);
            photos.add(photo);
            if (photos.size() == 4) {
                break;
            }
        }
        json.put("photo_info", photos);
        return json;
    }

    static List<Object> members(SocialState state, Group group) {
        List<Object> list = new ArrayList<Object>();
        for (Member member : group.members.values()) {
            User user = state.find(member.uk);
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("uk", member.uk);
            json.put("uname", user == null ? null : user.displayName());
            json.put("card", member.card);
            json.put("avatar_url", user == null ? null : user.avatar);
            json.put("role", member.uk == group.ownerUk ? 1 : 0);
            json.put("ctime", member.ctime);
            list.add(json);
        }
        return list;
    }

    static void addMember(SocialState state, Group group, User user, User by) {
        if (group.members.containsKey(user.uk)) {
            return;
        }
        Member member = new Member();
        member.uk = user.uk;
        member.ctime = System.currentTimeMillis();
        group.members.put(user.uk, member);
        String text = by == null || by == user ? user.displayName() + " \u52a0\u5165\u4e86\u7fa4\u804a"
                : by.displayName() + " \u9080\u8bf7 " + user.displayName() + " \u52a0\u5165\u4e86\u7fa4\u804a";
        addMessage(state, 4, by == null ? user.uk : by.uk, group.gid, 18, text, null, null);
    }

    static String sign(long gid, long inviteUk, long inviteTime) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((gid + "|" + inviteUk + "|" + inviteTime + "|group-invite").getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The group gid, or an error reply when there is none or me is not in it. */
    static Object memberGroup(SocialState state, User me, long gid) {
        Group group = state.groups.get(gid);
        if (group == null) {
            return Call.error(GROUP_NOT_EXIST, "no such group");
        }
        if (!group.members.containsKey(me.uk)) {
            return Call.error(NOT_GROUP_MEMBER, "not a member");
        }
        return group;
    }

    /** Checks an invitation to a group; returns the group or an error reply. */
    static Object invitation(Call call, SocialState state) {
        Group group = state.groups.get(call.longParam("gid", 0L));
        if (group == null) {
            return Call.error(GROUP_NOT_EXIST, "no such group");
        }
        int from = call.intParam("from", 1);
        if (from != 2) {
            long inviteUk = call.longParam("invite_uk", 0L);
            long inviteTime = call.longParam("invite_time", 0L);
            if (!sign(group.gid, inviteUk, inviteTime).equals(call.param("sign"))) {
                return Call.error(BAD_SIGN, "bad signature");
            }
            if (System.currentTimeMillis() - inviteTime > INVITE_VALID_MS) {
                return Call.error(LINK_EXPIRED, "invitation expired");
            }
        } else if (group.searchStatus != 0) {
            return Call.error(NO_PERMISSION, "the group can't be found by search");
        }
        return group;
    }

    private static void registerGroups(CloudServer server) {
        handle(server, "group/create", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                Group group = new Group();
                group.gid = state.nextGid();
                group.number = group.gid + 10000000L;
                group.ownerUk = me.uk;
                group.ctime = System.currentTimeMillis();
                Member owner = new Member();
                owner.uk = me.uk;
                owner.ctime = group.ctime;
                group.members.put(me.uk, owner);
                state.groups.put(group.gid, group);
                StringBuilder names = new StringBuilder(me.displayName());
                for (long uk : uks(call, "uks")) {
                    User user = state.find(uk);
                    if (user != null && user != me) {
                        addMember(state, group, user, me);
                        if (group.members.size() <= 3) {
                            names.append("\u3001").append(user.displayName());
                        }
                    }
                }
                String name = call.param("name");
                group.name = name == null || name.isEmpty() ? names.toString() : name;
                addMessage(state, 4, me.uk, group.gid, 18, me.displayName() + " \u521b\u5efa\u4e86\u7fa4\u804a",
                        null, null);
                return Call.ok().with("gid", group.gid).with("groupname", group.name).with("gnum", group.number)
                        .with("membercount", group.members.size())
                        .with("groupinfo", Collections.singletonList(groupJson(state, group, me)));
            }
        });
        handleGroup(server, "group/delete", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                if (group.ownerUk != me.uk) {
                    return Call.error(NO_PERMISSION, "only the owner dissolves the group");
                }
                state.groups.remove(group.gid);
                return Call.ok();
            }
        });
        handleGroup(server, "group/adduser", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                if (group.inviteStatus == 1 && group.ownerUk != me.uk) {
                    return Call.error(NO_PERMISSION, "only the owner invites");
                }
                long[] uks = uks(call, "uks");
                if (group.members.size() + uks.length > group.maxCount) {
                    return Call.error(GROUP_FULL, "the group is full");
                }
                for (long uk : uks) {
                    User user = state.find(uk);
                    if (user != null) {
                        addMember(state, group, user, me);
                    }
                }
                return Call.ok().with("member_list", members(state, group));
            }
        });
        handleGroup(server, "group/removeuser", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                for (long uk : uks(call, "uks")) {
                    if (uk != me.uk && group.ownerUk != me.uk) {
                        return Call.error(NO_PERMISSION, "only the owner removes members");
                    }
                }
                for (long uk : uks(call, "uks")) {
                    if (group.members.remove(uk) != null) {
                        User user = state.find(uk);
                        addMessage(state, 4, me.uk, group.gid, 18, (user == null ? String.valueOf(uk)
                                : user.displayName()) + (uk == me.uk ? " \u9000\u51fa\u4e86\u7fa4\u804a"
                                : " \u88ab\u79fb\u51fa\u4e86\u7fa4\u804a"), null, null);
                    }
                }
                if (group.members.isEmpty()) {
                    state.groups.remove(group.gid);
                } else if (!group.members.containsKey(group.ownerUk)) {
                    // the first member left takes over
                    group.ownerUk = group.members.keySet().iterator().next();
                }
                return Call.ok();
            }
        });
        handleGroup(server, "group/invitation", true, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                return Call.ok().with("group_info", groupJson(state, group, me));
            }
        });
        handleGroup(server, "group/join", true, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                if (!group.members.containsKey(me.uk)) {
                    if (group.members.size() >= group.maxCount) {
                        return Call.error(GROUP_FULL, "the group is full");
                    }
                    addMember(state, group, me, null);
                }
                return Call.ok().with("group_info", groupJson(state, group, me));
            }
        });
        handleGroup(server, "group/info", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                return Call.ok().with("group_list", Collections.singletonList(groupJson(state, group, me)));
            }
        });
        handle(server, "group/list", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (Group group : state.groups.values()) {
                    if (group.members.containsKey(me.uk)) {
                        list.add(groupJson(state, group, me));
                    }
                }
                int start = Math.min(call.intParam("start", 0), list.size());
                int end = Math.min(list.size(), start + call.intParam("limit", 100));
                return Call.ok().with("group_list", list.subList(start, end)).with("has_more", end < list.size());
            }
        });
        handleGroup(server, "group/listuser", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                List<Object> list = members(state, group);
                int start = Math.min(call.intParam("start", 0), list.size());
                int limit = call.intParam("limit", 0);
                int end = limit <= 0 ? list.size() : Math.min(list.size(), start + limit);
                return Call.ok().with("member_list", list.subList(start, end)).with("has_more", end < list.size());
            }
        });
        handleGroup(server, "group/setinfo", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                if ((call.has("invite_status") || call.has("search_status")) && group.ownerUk != me.uk) {
                    return Call.error(NO_PERMISSION, "only the owner changes the settings");
                }
                if (call.has("name")) {
                    String name = call.param("name", "").trim();
                    if (name.isEmpty()) {
                        throw new Call.BadRequest("empty name");
                    }
                    group.name = name;
                    addMessage(state, 4, me.uk, group.gid, 18,
                            me.displayName() + " \u4fee\u6539\u7fa4\u540d\u4e3a " + name, null, null);
                }
                if (call.has("desc")) {
                    group.desc = call.param("desc");
                }
                if (call.has("notice")) {
                    group.notice = call.param("notice");
                }
                if (call.has("invite_status")) {
                    group.inviteStatus = call.intParam("invite_status", 0);
                }
                if (call.has("search_status")) {
                    group.searchStatus = call.intParam("search_status", 0);
                }
                return Call.ok();
            }
        });
        handleGroup(server, "group/collect", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                group.saved.put(me.uk, call.intParam("save", 0));
                return Call.ok();
            }
        });
        handleGroup(server, "group/namecard", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                String card = call.param("card", "").trim();
                if (badWord(card)) {
                    return Call.error(108, "word not allowed");
                }
                group.members.get(me.uk).card = card;
                return Call.ok();
            }
        });
        handleGroup(server, "group/qrcode", false, new GroupHandler() {
            @Override
            public Object serve(Call call, SocialState state, User me, Group group) {
                long now = System.currentTimeMillis();
                String url = "https://pan.example/wap/group/join?gid=" + group.gid + "&invite_uk=" + me.uk
                        + "&invite_time=" + now + "&sign=" + sign(group.gid, me.uk, now);
                return Call.ok().with("qrcode", cardPng(url)).with("url", url);
            }
        });
        handle(server, "group/status", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<Object> list = new ArrayList<Object>();
                for (long gid : uks(call, "gids")) {
                    Group group = state.groups.get(gid);
                    if (group != null && group.members.containsKey(me.uk)) {
                        list.add(groupJson(state, group, me));
                    }
                }
                return Call.ok().with("group_list", list);
            }
        });
    }

    // ------------------------------------------------------------------ labels, notices, switches

    private static void registerSettings(CloudServer server) {
        handle(server, "tag/personal/get", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                long uk = call.longParam("uk", me.uk);
                User user = uk == me.uk ? me : state.find(uk);
                if (user == null) {
                    return Call.error(USER_NOT_EXIST, "no such user");
                }
                return Call.ok().with("tag_list", user.labels).with("status", user.labelsSearchable ? 0 : 1);
            }
        });
        handle(server, "tag/personal/save", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                if (call.longParam("uk", me.uk) != me.uk) {
                    return Call.error(NO_PERMISSION, "only your own labels");
                }
                List<String> labels = new ArrayList<String>();
                String tags = call.param("tags");
                if (tags != null && !tags.isEmpty()) {
                    for (JsonElement tag : call.jsonArray("tags")) {
                        String label = tag.getAsString();
                        if (badWord(label)) {
                            return Call.error(BAD_WORD, "word not allowed");
                        }
                        labels.add(label);
                    }
                }
                me.labels.clear();
                me.labels.addAll(labels);
                return Call.ok();
            }
        });
        handle(server, "tag/personal/check", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                return badWord(call.param("word", "")) ? Call.error(BAD_WORD, "word not allowed") : Call.ok();
            }
        });
        handle(server, "tag/personal/optionset", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                me.labelsSearchable = "on".equals(call.param("option"));
                return Call.ok();
            }
        });
        handle(server, "official/notify/get", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                List<String> close = new ArrayList<String>();
                List<String> open = new ArrayList<String>();
                for (Map.Entry<Long, Integer> entry : me.officialIgnore.entrySet()) {
                    (entry.getValue() == 1 ? open : close).add(String.valueOf(entry.getKey()));
                }
                return Call.ok().with("close_list", close).with("open_list", open);
            }
        });
        handle(server, "official/notify/set", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                int ignore = call.intParam("ignore", 0);
                if (ignore != 0 && ignore != 1) {
                    throw new Call.BadRequest("ignore is 0 or 1");
                }
                me.officialIgnore.put(call.longParam("uk", 0L), ignore);
                return Call.ok();
            }
        });
        handle(server, "switch/get", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                int category = call.intParam("category", 0);
                Long status = me.switches.get(category);
                return Call.ok().with("status", status == null ? 0 : status);
            }
        });
        handle(server, "switch/set", new Handler() {
            @Override
            public Object serve(Call call, SocialState state, User me) {
                int category = call.intParam("category", 0);
                Long status = me.switches.get(category);
                long current = status == null ? 0 : status;
                me.switches.put(category, call.intParam("open", 0) == 1 ? current | category : current & ~category);
                return Call.ok();
            }
        });
    }

    // ------------------------------------------------------------------ pictures

    /** A square card picture made from the text (a stand-in for its QR code), as base64 PNG. */
    static String cardPng(String text) {
        // Unlike a real QR code, which encodes the text so that a reader can get it back, this
        // picture sets its modules from the bits of a SHA-256 digest of the text and then draws
        // the three corner squares, so it carries no decodable data.
        int modules = 29;
        int scale = 8;
        BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                int bit = (y * modules + x) % (bits.length * 8);
                if (((bits[bit / 8] >> (bit % 8)) & 1) == 1) {
                    g.fillRect(x * scale, y * scale, scale, scale);
                }
            }
        }
        // the three corner squares of a QR code
        int[][] corners = {{0, 0}, {modules - 7, 0}, {0, modules - 7}};
        for (int[] corner : corners) {
            g.setColor(Color.WHITE);
            g.fillRect(corner[0] * scale, corner[1] * scale, 7 * scale, 7 * scale);
            g.setColor(Color.BLACK);
            g.fillRect(corner[0] * scale, corner[1] * scale, 7 * scale, 7 * scale);
            g.setColor(Color.WHITE);
            g.fillRect((corner[0] + 1) * scale, (corner[1] + 1) * scale, 5 * scale, 5 * scale);
            g.setColor(Color.BLACK);
            g.fillRect((corner[0] + 2) * scale, (corner[1] + 2) * scale, 3 * scale, 3 * scale);
        }
        g.dispose();
        return png(image);
    }

    /** The digits drawn as seven-segment figures, as base64 PNG. */
    static String captchaPng(String digits) {
        // segments a b c d e f g of each digit
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xEE, 0xEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x33, 0x33, 0x99));
        for (int i = 0; i < digits.length(); i++) {
            int s = segments[digits.charAt(i) - '0'];
            int x = 8 + i * 23;
            int y = 6;
            if ((s & 1) != 0) {
                g.fillRect(x, y, 14, 3);
            }
            if ((s & 2) != 0) {
                g.fillRect(x + 12, y, 3, 14);
            }
            if ((s & 4) != 0) {
                g.fillRect(x + 12, y + 13, 3, 14);
            }
            if ((s & 8) != 0) {
                g.fillRect(x, y + 25, 14, 3);
            }
            if ((s & 16) != 0) {
                g.fillRect(x, y + 13, 3, 14);
            }
            if ((s & 32) != 0) {
                g.fillRect(x, y, 3, 14);
            }
            if ((s & 64) != 0) {
                g.fillRect(x, y + 12, 14, 3);
            }
        }
        g.dispose();
        return png(image);
    }

    static String png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** labels everyone may be suggested, besides the users' own */
    private static final String[] COMMON_LABELS = {"\u65c5\u884c", "\u6444\u5f71", "\u7f8e\u98df", "\u7535\u5f71",
            "\u97f3\u4e50", "\u8bfb\u4e66", "\u8fd0\u52a8", "\u52a8\u6f2b", "\u6e38\u620f", "\u7f16\u7a0b"};

    /** suggestions the label search shows at most */
    static final int SUG_LIMIT = 10;

    private static void registerSuggestions(CloudServer server) {
        server.handle("api/sug", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String word = call.param("word");
                if (word == null || word.trim().isEmpty()) {
                    throw new Call.BadRequest("no word");
                }
                String key = word.trim().toLowerCase(java.util.Locale.ROOT);
                SocialState state = SocialState.of(call.store());
                java.util.LinkedHashSet<String> labels = new java.util.LinkedHashSet<String>();
                synchronized (state) {
                    for (User user : state.users.values()) {
                        if (user.labelsSearchable) {
                            labels.addAll(user.labels);
                        }
                    }
                }
                labels.addAll(java.util.Arrays.asList(COMMON_LABELS));
                List<String> found = new ArrayList<String>();
                for (String label : labels) {
                    if (label.toLowerCase(java.util.Locale.ROOT).contains(key) && found.size() < SUG_LIMIT) {
                        found.add(label);
                    }
                }
                return Call.ok().with("list", found);
            }
        });
    }
}
