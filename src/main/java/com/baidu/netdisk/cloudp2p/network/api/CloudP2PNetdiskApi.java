/*
 * Wraps the mbox endpoints of the server: each public method builds its fields with params, joins
 * its path with url, sends a GET or POST through NetworkClient and then either maps the JSON body
 * into a response class with the shared Gson (readContent) or hands the whole response to a
 * dedicated parser (parse) for the message pulls, user and contact searches and relation diff.
 * call is the one method that returns the body as text. An empty or null body always ends in
 * JSONException, and Gson failures become IOException or JSONException, so a returned object is
 * never null. The class holds no fields of its own beyond the static Gson.
 */
package com.baidu.netdisk.cloudp2p.network.api;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.cloudp2p.network.model.CloudP2PResponse;
import com.baidu.netdisk.cloudp2p.network.model.GetOfficialNotifyResponse;
import com.baidu.netdisk.cloudp2p.network.model.GetPersonalLabelResponse;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.RelationDiffResult;
import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.cloudp2p.network.parser.GetGroupMsgListParser;
import com.baidu.netdisk.cloudp2p.network.parser.LongTypeAdapter;
import com.baidu.netdisk.cloudp2p.network.parser.PullSystemMsgDetailParser;
import com.baidu.netdisk.cloudp2p.network.parser.RelationDiffParser;
import com.baidu.netdisk.cloudp2p.network.parser.SearchUserParser;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import android.content.ContentProviderOperation;
import android.util.Pair;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * The friends, groups and chats calls of the cloud API (under mbox/ of the server). Each answer is
 * read into its response class; an answer with errno != 0 is returned as it is (the caller checks
 * errno), except for the message pulls, whose parsers throw RemoteException.
 */
public class CloudP2PNetdiskApi extends BaseNetworkRequest {

    /**
     * Built once and shared by every readContent call, since a Gson instance is thread-safe after
     * creation. Fields declared as primitive long are read through LongTypeAdapter; every other
     * type keeps Gson's default handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .create();

    /**
     * The two credentials go to BaseNetworkRequest; the mBduss handed to the parsers below is not
     * assigned in this class.
     */
    public CloudP2PNetdiskApi(String bduss, String uid) {
        super(bduss, uid);
    }

    private static String url(String path) {
        // Plain concatenation with no separator check: for "msg/pull" the result is getServerUrl()
        // followed by "mbox/msg/pull", which is why every path in this class is written without a
        // leading slash.
        return NetworkConfig.getServerUrl() + "mbox/" + path;
    }

    /**
     * Builds parameters from name/value pairs; null values are left out.
     */
    public static RequestParams params(Object... pairs) {
        // Called with no arguments by the endpoints that need no fields of their own, giving an
        // empty parameter set.
        RequestParams params = new RequestParams();
        // Walks the array two at a time; a trailing name without a value fails the i + 1 < length
        // test and is skipped, so params("a", 1, "b") sends only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value drops the whole pair, which is how optional arguments such as vcode,
            // input or the Integer settings of setGroupInfo are left out instead of being sent as
            // the text "null".
            if (pairs[i + 1] != null) {
                // Names and values go through String.valueOf, so numbers travel as decimal text
                // and a Boolean would travel as "true" or "false"; the flags below are turned into
                // 1 or 0 before they reach here, so the server sees digits.
                params.add(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
            }
        }
        return params;
    }

    /**
     * The fields go into a request from buildPostRequest for the full mbox path,
     * NetworkClient.execute returns its response, and read(NetResponse, Class) maps the body into
     * type. Transport and key store exceptions from the network layer pass through unchanged, and
     * errno is never inspected here.
     */
    private <T> T post(String path, RequestParams params, Class<T> type) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return read(NetworkClient.execute(buildPostRequest(url(path), params)), type);
    }

    /**
     * Same steps as post but with buildGetRequest; each endpoint below keeps one fixed verb.
     */
    private <T> T get(String path, RequestParams params, Class<T> type) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return read(NetworkClient.execute(buildGetRequest(url(path), params)), type);
    }

    /**
     * Entry for callers that already hold a body string, for example one returned by call; it
     * applies the same empty check and Gson mapping as the network calls.
     */
    public static <T> T read(String content, Class<T> type) throws JSONException, IOException {
        return readContent(content, type);
    }

    /**
     * A null response is treated like an empty body, so it ends in JSONException rather than a
     * NullPointerException.
     */
    static <T> T read(NetResponse response, Class<T> type) throws IOException, JSONException {
        return readContent(response == null ? null : response.getContent(), type);
    }

    /**
     * Either returns a non-null object of type or throws, so callers of post and get can use the
     * result without a null check and read errno from it themselves.
     */
    private static <T> T readContent(String content, Class<T> type) throws IOException, JSONException {
        // Null and "" both fail here, before Gson sees them.
        if (TextUtils.isEmpty(content)) {
            throw new JSONException("empty answer");
        }
        try {
            T result = GSON.fromJson(content, type);
            // Gson can still yield null, for example for a body that is just the JSON literal
            // null; that is reported the same way as an empty body.
            if (result == null) {
                throw new JSONException("empty answer");
            }
            return result;
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Used for endpoints whose answer needs more than field mapping: the parser gets the raw
     * response and its result is cast to T without a check, so each caller's declared return type
     * has to match what its parser produces, or a ClassCastException appears where the result is
     * used.
     */
    @SuppressWarnings("unchecked")
    private <T> T parse(HttpRequest request, com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable<?> parser)
            throws IOException, JSONException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Nothing is checked before the parser runs; a RemoteException it throws reaches the
        // caller unchanged.
        return (T) parser.parse(NetworkClient.execute(request));
    }

    /**
     * Calls an API path with the parameters and returns its answer as it came, for the calls
     * whose answer the requester reads itself.
     */
    public String call(String path, RequestParams params) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Always a POST; there is no GET form of the raw call.
        NetResponse response = NetworkClient.execute(buildPostRequest(url(path), params));
        String content = response == null ? null : response.getContent();
        // Same empty rule as readContent, so a returned string is never null or empty, and nothing
        // else about its content is checked.
        if (TextUtils.isEmpty(content)) {
            throw new JSONException("empty answer");
        }
        return content;
    }

    // ------------------------------------------------------------------ messages

    /**
     * The new messages of every session since cursor (ms), as operations that store them.
     */
    public MsgPullResult pullMessages(long cursor, int limit) throws IOException, JSONException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // cursor and limit go out as decimal text; the parser gets mBduss with the fixed arguments
        // true and 0, the same set listSessions uses.
        return parse(buildGetRequest(url("msg/pull"), params("cursor", cursor, "limit", limit)),
                new GetGroupMsgListParser(mBduss, true, 0));
    }

    /**
     * The sessions of the account, each with its newest message and unread count.
     */
    public MsgPullResult listSessions(int start, int limit) throws IOException, JSONException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Uses the same parser and fixed arguments as pullMessages, so both return MsgPullResult;
        // start and limit page through the list.
        return parse(buildGetRequest(url("msg/sessionlist"), params("start", start, "limit", limit)),
                new GetGroupMsgListParser(mBduss, true, 0));
    }

    /**
     * The messages of one session newer (forward) or older than cursor.
     *
     * @param type 3 a user, 4 a group
     */
    public MsgPullResult listSessionMessages(int type, long ukOrGid, long cursor, boolean forward, int limit)
            throws IOException, JSONException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // forward is sent as 1 or 0 and also given to the parser, whose third argument is 0 for a
        // group (type 4) and 1 for anything else; for type 3, uk 42, forward true this sends
        // type=3, to=42, forward=1 and builds the parser with (mBduss, true, 1).
        return parse(buildGetRequest(url("msg/sessiondetail"), params("type", type, "to", ukOrGid,
                        "cursor", cursor, "forward", forward ? 1 : 0, "limit", limit)),
                new GetGroupMsgListParser(mBduss, forward, type == 4 ? 0 : 1));
    }

    /**
     * The notices of the system account.
     */
    public MsgPullResult listSystemMessages(long cursor, boolean forward, int limit) throws IOException,
            JSONException, RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // Reuses the sessiondetail endpoint with type fixed to 3 and a fixed "to" id, but reads
        // the answer with PullSystemMsgDetailParser instead of the group parser.
        return parse(buildGetRequest(url("msg/sessiondetail"), params("type", 3, "to", 282335L, "cursor", cursor,
                "forward", forward ? 1 : 0, "limit", limit)), new PullSystemMsgDetailParser(mBduss, forward));
    }

    /**
     * Sends a text or rich text (json) message.
     *
     * @param type 3 to users, 4 to groups
     * @param to   json array of uks or group ids
     */
    public <T extends CloudP2PResponse> T sendMessage(int type, String to, String msg, String richText,
            String vcode, String input, Class<T> responseType) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Only non-null arguments are sent, so a message with msg set and richText null carries no
        // rich_txt field, and vcode and input appear only when the caller supplies them.
        return post("msg/send", params("type", type, "to", to, "msg", msg, "rich_txt", richText, "vcode", vcode,
                "input", input), responseType);
    }

    /**
     * Sends the account's cloud files fsids (a json array) as a message.
     */
    public <T extends CloudP2PResponse> T sendFiles(int type, String to, String fsids, String vcode, String input,
            Class<T> responseType) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Same optional handling as sendMessage; fsids and to are passed on as the caller built
        // them, with no JSON check here.
        return post("msg/sendfiles", params("type", type, "to", to, "fsids", fsids, "vcode", vcode,
                "input", input), responseType);
    }

    /**
     * Marks the messages of a session up to msgId (0: all) read.
     */
    public CloudP2PResponse setMessagesRead(int type, long ukOrGid, long msgId) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // msgId is a primitive, so it is always sent, 0 included.
        return post("msg/setread", params("type", type, "to", ukOrGid, "msg_id", msgId), CloudP2PResponse.class);
    }

    /**
     * Deletes sessions (json array of uks and group ids) with their messages, for the account.
     */
    public CloudP2PResponse deleteSessions(String ids) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // ids travels as one field; its JSON form is left to the caller.
        return post("msg/delsession", params("ids", ids), CloudP2PResponse.class);
    }

    /**
     * Deletes messages (json array of ids) of a session, for the account.
     */
    public CloudP2PResponse deleteMessages(int type, long ukOrGid, String msgIds) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // type and ukOrGid name the session as in setMessagesRead, and msgIds travels as one
        // string.
        return post("msg/delete", params("type", type, "to", ukOrGid, "msg_ids", msgIds), CloudP2PResponse.class);
    }

    /**
     * The files of a message.
     */
    public <T extends CloudP2PResponse> T listMessageFiles(int type, long ukOrGid, long msgId, String dir,
            int start, int limit, Class<T> responseType) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A GET in which a null dir drops the dir field; start and limit are always sent and page
        // the listing.
        return get("msg/files", params("type", type, "to", ukOrGid, "msg_id", msgId, "dir", dir, "start", start,
                "limit", limit), responseType);
    }

    /**
     * Saves files of a message (json array of fsids) into the account's folder path.
     */
    public <T extends CloudP2PResponse> T transferMessageFiles(int type, long ukOrGid, long msgId, String fsids,
            String path, Class<T> responseType) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A null path is dropped rather than sent; the caller's response type receives the answer.
        return post("msg/transfer", params("type", type, "to", ukOrGid, "msg_id", msgId, "fsids", fsids,
                "path", path), responseType);
    }

    // ------------------------------------------------------------------ captcha

    public <T extends CloudP2PResponse> T getCaptcha(String prefix, Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // A null prefix is left out; the caller chooses the class the answer is read into.
        return get("captcha/get", params("prefix", prefix), responseType);
    }

    // ------------------------------------------------------------------ users

    /**
     * The users uks (json array), as the account sees them (follow and black flags).
     */
    public SearchUserResponse getUserInfo(String uks) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // uks travels unchanged as one field and the answer is read straight into
        // SearchUserResponse.
        return get("user/getinfo", params("uks", uks), SearchUserResponse.class);
    }

    public SearchUserResponse getSelfInfo() throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // No fields of its own; the answer maps into the same class as getUserInfo.
        return get("user/self", params(), SearchUserResponse.class);
    }

    public CloudP2PResponse setNickname(String nickname) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A null nickname drops nick_name, so the request then carries no value to set.
        return post("user/setnickname", params("nick_name", nickname), CloudP2PResponse.class);
    }

    public <T extends CloudP2PResponse> T checkNickname(Class<T> responseType) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return get("user/checknickname", params(), responseType);
    }

    /**
     * Searches users by the keys (a json array, encrypted when encrypt is 1); the pair carries the
     * operations that store the users found.
     */
    public Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> searchUser(String keys, int encrypt,
            String vcode, String input) throws IOException, JSONException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // encrypt is sent as given, while the parser's second argument is true only when it equals
        // 1; the pair comes back from the parser through the unchecked cast in parse.
        return parse(buildPostRequest(url("user/search"), params("user_list", keys, "encrypt", encrypt,
                "vcode", vcode, "input", input)), new SearchUserParser(mBduss, encrypt == 1));
    }

    /**
     * Finds the users of phone numbers (a json array, sent encrypted); the answer comes encrypted.
     * Returns the operations that store the users found for the contacts (number to name).
     */
    public ArrayList<ContentProviderOperation> searchContacts(String phones, java.util.Map<String, String> contacts)
            throws IOException, JSONException, RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // The phone list is run through EncryptUtil.encrypt with UTF-8 and then EncodeUtil.encode,
        // and the request always sets encrypt to 1 to match; any exception from either step is
        // thrown before a request is built.
        String encrypted = com.baidu.netdisk.kernel.util.crypto.EncodeUtil.encode(
                com.baidu.netdisk.kernel.util.crypto.EncryptUtil.encrypt(phones, "UTF-8"));
        // The caller's contacts map is handed to SearchContactsParser, which produces the returned
        // operations; this method reads nothing from the map itself.
        return parse(buildPostRequest(url("user/searchcontacts"), params("user_list", encrypted, "encrypt", 1)),
                new com.baidu.netdisk.cloudp2p.network.parser.SearchContactsParser(mBduss, contacts));
    }

    public <T extends CloudP2PResponse> T getMyQrcode(Class<T> responseType) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return get("user/qrcode", params(), responseType);
    }

    // ------------------------------------------------------------------ relations

    public SearchUserResponse getFollowList(int start, int limit) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // start and limit are primitives and so are always sent, 0 included.
        return get("relation/followlist", params("start", start, "limit", limit), SearchUserResponse.class);
    }

    /**
     * The relations changed since cursor, as operations that store them.
     */
    public RelationDiffResult diffRelation(String cursor) throws IOException, JSONException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // cursor is a String, so a null cursor drops the field; the parser's result is cast to
        // RelationDiffResult.
        return parse(buildGetRequest(url("relation/diff"), params("cursor", cursor)),
                new RelationDiffParser(mBduss));
    }

    /**
     * Follows uk; the server may ask for a verification first (errno 2163) or a captcha (-19).
     *
     * @param message the verification message or answer, or null
     */
    public <T extends CloudP2PResponse> T addFollow(long uk, String message, String source, String from,
            Class<T> responseType) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Errno values such as 2163 or -19 come back inside the returned object, since post never
        // checks errno; message, source and from are each left out when null.
        return post("relation/follow", params("uk", uk, "message", message, "source", source, "from", from),
                responseType);
    }

    public CloudP2PResponse cancelFollow(long uk) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Only uk is sent; the answer is read into the base response class.
        return post("relation/cancelfollow", params("uk", uk), CloudP2PResponse.class);
    }

    public CloudP2PResponse updateRemark(long uk, String remark) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A null remark leaves out the remark field entirely.
        return post("relation/remark", params("uk", uk, "remark", remark), CloudP2PResponse.class);
    }

    public CloudP2PResponse block(long uk, boolean block) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // One method covers both directions: true posts to relation/block and false to
        // relation/unblock, with the same uk field.
        return post(block ? "relation/block" : "relation/unblock", params("uk", uk), CloudP2PResponse.class);
    }

    public SearchUserResponse listBlacklist() throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // No fields; the list comes back in SearchUserResponse.
        return get("relation/blacklist", params(), SearchUserResponse.class);
    }

    public <T extends CloudP2PResponse> T listNewFollows(Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        return get("relation/newfollowlist", params(), responseType);
    }

    /**
     * Accepts (type "1") or refuses (type "2") a friend request.
     */
    public CloudP2PResponse acceptRejectFriend(long uk, String type, String msgId) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // type and msgId are Strings, so either one is left out when null, and type is sent
        // exactly as given.
        return post("relation/acceptreject", params("uk", uk, "type", type, "msg_id", msgId),
                CloudP2PResponse.class);
    }

    public <T extends CloudP2PResponse> T getFriendVerification(long uk, Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        return get("relation/verify/get", params("uk", uk), responseType);
    }

    /**
     * Sets how others add the account: status 0 freely, 1 with a message, 2 by answering question.
     */
    public CloudP2PResponse setFriendVerification(int status, String question, String answer) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // question and answer may be null, which sends status 0 or 1 without them.
        return post("relation/verify/set", params("status", status, "question", question, "answer", answer),
                CloudP2PResponse.class);
    }

    public SearchUserResponse getRecommends(String type) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A null type is dropped.
        return get("relation/recommend", params("type", type), SearchUserResponse.class);
    }

    /**
     * Follows the recommended users uks (json array).
     */
    public CloudP2PResponse addRecommends(String uks) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // uks travels as one string, unchanged.
        return post("relation/addrecommend", params("uks", uks), CloudP2PResponse.class);
    }

    // ------------------------------------------------------------------ groups

    public <T extends CloudP2PResponse> T createGroup(String uks, String name, Class<T> responseType)
            throws IOException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // The caller's response type receives the answer; a null uks or name is left out.
        return post("group/create", params("uks", uks, "name", name), responseType);
    }

    public CloudP2PResponse deleteGroup(long gid) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // gid is a primitive and always sent.
        return post("group/delete", params("gid", gid), CloudP2PResponse.class);
    }

    public <T extends CloudP2PResponse> T addGroupUsers(long gid, String uks, Class<T> responseType)
            throws IOException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // Same gid and uks pair as removeGroupUsers, but the answer goes into the caller's class.
        return post("group/adduser", params("gid", gid, "uks", uks), responseType);
    }

    public CloudP2PResponse removeGroupUsers(long gid, String uks) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return post("group/removeuser", params("gid", gid, "uks", uks), CloudP2PResponse.class);
    }

    /**
     * Reads (queryOnly) or joins the group of an invitation.
     */
    public <T extends CloudP2PResponse> T joinGroup(long gid, long inviteUk, long inviteTime, String sign,
            int from, boolean queryOnly, Class<T> responseType) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The flag only picks the path: the same fields go to group/invitation when queryOnly is
        // true and to group/join otherwise; a null sign is dropped.
        return post(queryOnly ? "group/invitation" : "group/join", params("gid", gid, "invite_uk", inviteUk,
                "invite_time", inviteTime, "sign", sign, "from", from), responseType);
    }

    public <T extends CloudP2PResponse> T getGroupInfo(long gid, Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // A GET keyed only by gid.
        return get("group/info", params("gid", gid), responseType);
    }

    public <T extends CloudP2PResponse> T listGroups(int start, int limit, Class<T> responseType)
            throws IOException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        return get("group/list", params("start", start, "limit", limit), responseType);
    }

    public <T extends CloudP2PResponse> T listGroupUsers(long gid, int start, int limit, Class<T> responseType)
            throws IOException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // gid, start and limit are all primitives and always sent.
        return get("group/listuser", params("gid", gid, "start", start, "limit", limit), responseType);
    }

    /**
     * Changes settings of a group; null values stay as they are.
     */
    public CloudP2PResponse setGroupInfo(long gid, String name, String notice, String desc, Integer inviteStatus,
            String avatar, Integer searchStatus) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // gid is always sent and each other setting is dropped when null; setGroupInfo(7, "a",
        // null, null, null, null, 1) sends only gid=7, name=a and search_status=1. The boxed
        // Integers let the two status settings be absent too.
        return post("group/setinfo", params("gid", gid, "name", name, "notice", notice, "desc", desc,
                "invite_status", inviteStatus, "avatar", avatar, "search_status", searchStatus),
                CloudP2PResponse.class);
    }

    /**
     * Keeps (1) or drops (0) the group in the account's contacts.
     */
    public CloudP2PResponse collectGroup(long gid, int save) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // save is sent as given; nothing here keeps it to 0 or 1.
        return post("group/collect", params("gid", gid, "save", save), CloudP2PResponse.class);
    }

    public CloudP2PResponse setGroupNameCard(long gid, String card) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // A null card drops the card field.
        return post("group/namecard", params("gid", gid, "card", card), CloudP2PResponse.class);
    }

    public <T extends CloudP2PResponse> T getGroupQrcode(long gid, Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        return get("group/qrcode", params("gid", gid), responseType);
    }

    /**
     * The status of the groups (json array of ids): whether the account is still in each.
     */
    public <T extends CloudP2PResponse> T getGroupsStatus(String gids, Class<T> responseType) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // gids travels as one string.
        return get("group/status", params("gids", gids), responseType);
    }

    // ------------------------------------------------------------------ labels, switches, notices

    public GetPersonalLabelResponse getPersonalLabel(long uk) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Read straight into GetPersonalLabelResponse by the shared Gson.
        return get("tag/personal/get", params("uk", uk), GetPersonalLabelResponse.class);
    }

    /**
     * Saves the labels (a json array) of the account.
     */
    public CloudP2PResponse savePersonalLabel(long uk, String tags) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // tags is sent unchanged; a null tags drops the field.
        return post("tag/personal/save", params("uk", uk, "tags", tags), CloudP2PResponse.class);
    }

    /**
     * Whether the label is an allowed word.
     */
    public CloudP2PResponse checkAntiWord(String word) throws IOException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Sent as a POST with the single word field.
        return post("tag/personal/check", params("word", word), CloudP2PResponse.class);
    }

    /**
     * Lets others find the account by its labels ("on") or not.
     */
    public CloudP2PResponse searchByLabel(String option) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // option is sent as given, and null drops it.
        return post("tag/personal/optionset", params("option", option), CloudP2PResponse.class);
    }

    public GetOfficialNotifyResponse getOfficialNotify() throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // No fields; the answer maps into GetOfficialNotifyResponse.
        return get("official/notify/get", params(), GetOfficialNotifyResponse.class);
    }

    public CloudP2PResponse setOfficialNotify(long uk, int ignore) throws IOException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // uk and ignore are primitives and always sent.
        return post("official/notify/set", params("uk", uk, "ignore", ignore), CloudP2PResponse.class);
    }

    /**
     * The account switches of a category (bits).
     */
    public <T extends CloudP2PResponse> T getAccountSwitch(int category, long contactId, Class<T> responseType)
            throws IOException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // category and contactId are always sent, 0 included.
        return get("switch/get", params("category", category, "contact_id", contactId), responseType);
    }

    public CloudP2PResponse setAccountSwitch(int category, boolean open, long contactId) throws IOException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // open is turned into 1 or 0 first, since params would otherwise send "true" or "false".
        return post("switch/set", params("category", category, "open", open ? 1 : 0, "contact_id", contactId),
                CloudP2PResponse.class);
    }
}
