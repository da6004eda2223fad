/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the endpoints of the
 * app's core jobs, on NetworkConfig.getBaseUrl() ("/api/"):
 *
 *   POST api/pcygj/createlock  device                    -> uuid (the PC client shows it as a QR code)
 *   GET  api/pcygj/lockstatus  uuid                      -> data {device, uname, status, is_current};
 *                                                           18500 unknown code, 18501 expired
 *   GET  api/pcygj/changelock  uuid, status (3 unlock, 1 lock) -> 18502 when another account's PC
 *   POST api/getconfig         config_list={"key":"version",...} -> list [{key, value, version}]
 *   GET  api/user/getinfo      -> user_info {nick_name, avatar_url, phone_number, level (always 0: nothing is paid)}
 *   POST api/videoappeal/check appeal_channel, files_info=["..."]
 *   GET  api/message/pushlist  type, page, num, status   -> list, has_more
 *   GET  api/message/pushdetail ext, last_msg_id, last_logid, is_self_op -> list, has_more
 *   POST api/message/markread  last_logid
 *   GET  api/subtitle/list     path                      -> list: subtitle files (.srt/.ass/.ssa/.vtt)
 *                                                           beside the video with its name
 *   GET  api/wallet/bindcard   -> bound (0: no wallet card here)
 *   GET  api/share/sinfo       shareid, uk (or surl), pwd -> shareid, uk, uname, list (the share's files);
 *                                                           -9 gone, -12 wrong password
 *   POST api/share/transfer    shareid, from (owner uk), fsidlist=[...], path -> copies them into the account
 *   GET  api/personalpage/dynamicupdate -> count of new posts of followed users (none are kept: 0)
 *   GET  api/mypoint/query     -> balance (the account's points; tasks of the task centre earn them,
 *                                 see PayEndpoints), wait_receive (points not yet taken: 0)
 *   GET  api/membership/vipcenter -> the Me tab's membership card for the account's level (0 here:
 *                                 nothing is paid): guide_tip, remind_tip, privilege_tip, no url
 *   POST api/mypoint/consume   points, request_id -> takes the points off; 31390 when the balance is short
 */
package com.example.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CoreEndpoints {

    /** A PC unlock code lasts this many seconds unless it was used. */
    static final long LOCK_CODE_SECONDS = 300;

    static final int QR_INVALID = 18500;

    static final int QR_EXPIRED = 18501;

    static final int QR_OTHER_ACCOUNT = 18502;

    /** A share that was cancelled or ran out. */
    static final int SHARE_GONE = -9;

    static final int SHARE_WRONG_PASSWORD = -12;

    static final int STATUS_LOCKED = 1;

    /** The account has fewer points than a consumption asks for. */
    static final int POINTS_SHORT = 31390;

    static final int STATUS_UNLOCKED = 3;

    private static final String[] SUBTITLE_TYPES = {".srt", ".ass", ".ssa", ".vtt"};

    /** A PC waiting to be unlocked from the phone. */
    private static final class PcLock {
        final Account owner;
        final String device;
        final long created;
        int status = STATUS_LOCKED;

        PcLock(Account owner, String device, long created) {
            this.owner = owner;
            this.device = device;
            this.created = created;
        }
    }

    private final Map<String, PcLock> locks = new LinkedHashMap<String, PcLock>();

    /** Server config values by key (what the config endpoint hands out). */
    private final Map<String, String> config = new LinkedHashMap<String, String>();

    /** Last push log id each account marked read. */
    private final Map<Long, String> readMarks = new LinkedHashMap<Long, String>();

    private CoreEndpoints() {
        config.put("public_android_path", "{\"browser_download_url\":[\"/Download/\",\"/download/\"]}");
    }

    static String uname(Account account) {
        return "user" + account.uid;
    }

    static void register(CloudServer server) {
        final CoreEndpoints core = new CoreEndpoints();
        server.handle("api/pcygj/createlock", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String uuid = UUID.randomUUID().toString().replace("-", "");
                synchronized (core) {
                    core.locks.put(uuid, new PcLock(call.account(), call.param("device", "PC"), call.store().now()));
                }
                return Call.ok().with("uuid", uuid);
            }
        });
        server.handle("api/pcygj/lockstatus", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (core) {
                    PcLock lock = core.locks.get(call.required("uuid"));
                    int errno = core.check(lock, call);
                    if (errno != Errno.OK) {
                        return Call.error(errno, "lock code");
                    }
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("device", lock.device);
                    data.put("uname", uname(lock.owner));
                    data.put("status", lock.status);
                    data.put("is_current", lock.owner == call.account() ? 1 : 0);
                    return Call.ok().with("data", data);
                }
            }
        });
        server.handle("api/pcygj/changelock", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (core) {
                    PcLock lock = core.locks.get(call.required("uuid"));
                    int errno = core.check(lock, call);
                    if (errno != Errno.OK) {
                        return Call.error(errno, "lock code");
                    }
                    if (lock.owner != call.account()) {
                        return Call.error(QR_OTHER_ACCOUNT, "the PC is signed in with another account");
                    }
                    int status = call.intParam("status", -1);
                    if (status != STATUS_LOCKED && status != STATUS_UNLOCKED) {
                        return Call.error(Errno.PARAM, "status");
                    }
                    lock.status = status;
                    return Call.ok();
                }
            }
        });
        server.handle("api/getconfig", new Endpoint() {
            @Override
            public Object serve(Call call) {
                JsonObject keys = JsonParser.parseString(call.required("config_list")).getAsJsonObject();
                List<Object> list = new ArrayList<Object>();
                synchronized (core) {
                    for (Map.Entry<String, JsonElement> entry : keys.entrySet()) {
                        String value = core.config.get(entry.getKey());
                        if (value == null) {
                            continue;
                        }
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        item.put("key", entry.getKey());
                        item.put("value", value);
                        item.put("version", "1");
                        list.add(item);
                    }
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("api/user/getinfo", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("nick_name", uname(account));
                info.put("avatar_url", "");
                info.put("phone_number", "");
                info.put("level", 0);
                return Call.ok().with("user_info", info);
            }
        });
        server.handle("api/membership/vipcenter", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                // Every account is at level 0 here: the card invites to join.
                return Call.ok().with("guide_tip", "开通会员")
                        .with("remind_tip", "")
                        .with("privilege_tip", "尊享会员特权")
                        .with("identity_icon_url", "")
                        .with("url", "");
            }
        });
        server.handle("api/mypoint/query", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                return Call.ok().with("balance", String.valueOf(account.points())).with("wait_receive", 0);
            }
        });
        server.handle("api/mypoint/consume", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                int points = call.intParam("points", 0);
                if (points <= 0) {
                    return Call.error(Errno.PARAM, "points");
                }
                if (!account.spendPoints(points)) {
                    return Call.error(POINTS_SHORT, "points not enough");
                }
                return Call.ok().with("balance", String.valueOf(account.points()));
            }
        });
        server.handle("api/videoappeal/check", new Endpoint() {
            @Override
            public Object serve(Call call) {
                if (call.jsonArray("files_info").size() == 0) {
                    return Call.error(Errno.PARAM, "files_info");
                }
                return Call.ok();
            }
        });
        Endpoint pushList = new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                return Call.ok().with("list", new ArrayList<Object>()).with("has_more", 0);
            }
        };
        server.handle("api/message/pushlist", pushList);
        server.handle("api/message/pushdetail", pushList);
        server.handle("api/message/markread", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (core) {
                    core.readMarks.put(call.account().uid, call.param("last_logid", ""));
                }
                return Call.ok();
            }
        });
        server.handle("api/subtitle/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String path = Paths.normalize(call.required("path"));
                int slash = path.lastIndexOf('/');
                String dir = slash <= 0 ? "/" : path.substring(0, slash);
                String name = path.substring(slash + 1);
                int dot = name.lastIndexOf('.');
                String base = dot > 0 ? name.substring(0, dot) : name;
                List<Object> list = new ArrayList<Object>();
                try {
                    for (CloudFile file : call.account().list(dir, "name", false)) {
                        String lower = file.name().toLowerCase();
                        for (String type : SUBTITLE_TYPES) {
                            if (lower.endsWith(type) && file.name().startsWith(base)) {
                                Map<String, Object> item = new LinkedHashMap<String, Object>();
                                item.put("id", String.valueOf(file.fsId));
                                item.put("fsid", file.fsId);
                                item.put("name", file.name());
                                item.put("display_name", file.name());
                                item.put("format", type.substring(1));
                                item.put("filePath", file.path());
                                item.put("size", file.size());
                                list.add(item);
                            }
                        }
                    }
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("api/wallet/bindcard", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                return Call.ok().with("bound", 0);
            }
        });
        server.handle("api/share/sinfo", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account.Share share = null;
                Account owner = null;
                long now = call.store().now();
                if (call.has("surl")) {
                    String surl = call.param("surl");
                    for (Account account : call.store().accounts()) {
                        for (Account.Share candidate : account.shares()) {
                            if (surl.equals(candidate.shortUrl) || candidate.shortUrl.endsWith("/" + surl)) {
                                share = candidate;
                                owner = account;
                            }
                        }
                    }
                } else {
                    owner = call.store().accountByUid(call.longParam("uk", -1));
                    long shareId = call.longParam("shareid", -1);
                    for (Account.Share candidate : owner == null ? new ArrayList<Account.Share>() : owner.shares()) {
                        if (candidate.shareId == shareId) {
                            share = candidate;
                        }
                    }
                }
                if (share == null || share.expired(now)) {
                    return Call.error(SHARE_GONE, "no such share");
                }
                if (share.password != null && !share.password.isEmpty() && !share.password.equals(call.param("pwd", ""))) {
                    return Call.error(SHARE_WRONG_PASSWORD, "wrong password");
                }
                List<Object> files = new ArrayList<Object>();
                for (Long fsId : share.fsIds) {
                    CloudFile file = owner.byFsId(fsId);
                    if (file != null) {
                        files.add(file.toJson());
                    }
                }
                return Call.ok().with("shareid", share.shareId).with("uk", owner.uid).with("uname", uname(owner))
                        .with("list", files);
            }
        });
        server.handle("api/share/transfer", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account owner = call.store().accountByUid(call.longParam("from", -1));
                long shareId = call.longParam("shareid", -1);
                Account.Share share = null;
                for (Account.Share candidate : owner == null ? new ArrayList<Account.Share>() : owner.shares()) {
                    if (candidate.shareId == shareId) {
                        share = candidate;
                    }
                }
                if (share == null || share.expired(call.store().now())) {
                    return Call.error(SHARE_GONE, "no such share");
                }
                Account target = call.account();
                String dir = Paths.normalize(call.param("path", "/"));
                try {
                    for (JsonElement id : call.jsonArray("fsidlist")) {
                        long fsId = id.getAsLong();
                        if (!share.fsIds.contains(fsId)) {
                            return Call.error(Errno.PARAM, "not in the share: " + fsId);
                        }
                        CloudFile file = owner.byFsId(fsId);
                        if (file != null) {
                            copyInto(owner, file, target, dir);
                        }
                    }
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
                return Call.ok();
            }
        });
        server.handle("api/personalpage/dynamicupdate", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                return Call.ok().with("count", 0);
            }
        });
    }

    /** Copies a file, or a folder with everything in it, from one account into a folder of another. */
    private static void copyInto(Account from, CloudFile file, Account to, String dir) {
        String path = (dir.endsWith("/") ? dir : dir + "/") + file.name();
        if (!file.isDir()) {
            to.addFile(path, file.size(), file.md5, "newcopy");
            return;
        }
        CloudFile folder = to.mkdir(path, "newcopy");
        for (CloudFile child : from.list(file.path(), "name", false)) {
            copyInto(from, child, to, folder.path());
        }
    }

    /** Whether the lock code can still be used by this request's account. */
    private int check(PcLock lock, Call call) {
        if (lock == null) {
            return QR_INVALID;
        }
        if (lock.status != STATUS_UNLOCKED && call.store().now() - lock.created > LOCK_CODE_SECONDS) {
            return QR_EXPIRED;
        }
        return Errno.OK;
    }
}
