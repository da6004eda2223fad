/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the paged card lists
 * that the pages' list containers fetch through CommonListJob. An answer is a CommonListResponse:
 * errno, list of cards {type, data}, hasmore, and errno_captcha when a captcha is needed.
 *
 *   POST mbox/usergroup/search  user_list=["key"] (encrypt=1: encrypted as for user/search),
 *                               searchtype, start, limit[, vcode, input]
 *        -> users whose uk, name or nickname is the key (card 100) and groups whose name holds
 *           it (card 101), the part from start of at most limit cards; the answer encrypted
 *           when the request was
 *   GET  ndrelation/tag/search  query, start, limit
 *        -> the other users who hold the label query and let others find them by their labels
 *           (card 100), the part from start of at most limit cards
 */
package com.example.stubserver;

import com.example.stubserver.SocialState.Group;
import com.example.stubserver.SocialState.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommonListEndpoints {

    private CommonListEndpoints() {
    }

    public static void register(CloudServer server) {
        server.handle("mbox/usergroup/search", new Endpoint() {
            @Override
            public Object serve(Call call) {
                SocialState state = SocialState.of(call.store());
                synchronized (state) {
                    return search(call, state, state.user(call.account()));
                }
            }
        });
        server.handle("ndrelation/tag/search", new Endpoint() {
            @Override
            public Object serve(Call call) {
                SocialState state = SocialState.of(call.store());
                synchronized (state) {
                    User me = state.user(call.account());
                    String label = call.required("query").trim();
                    List<Object> cards = new ArrayList<Object>();
                    for (User user : state.users.values()) {
                        if (user != me && user.labelsSearchable && user.labels.contains(label)) {
                            Map<String, Object> data = SocialEndpoints.userJson(user, me);
                            data.put("name", user.displayName());
                            data.put("display_name", user.displayName());
                            data.put("tags", user.labels);
                            cards.add(card(100, data));
                        }
                    }
                    return page(call, cards);
                }
            }
        });
    }

    private static Object search(Call call, SocialState state, User me) {
        Call.Reply refused = SocialEndpoints.captcha(call, state, me,
                ++me.searches > SocialEndpoints.SEARCHES_WITHOUT_CAPTCHA);
        if (refused != null) {
            return refused;
        }
        boolean encrypted = call.intParam("encrypt", 0) == 1;
        String keys = call.required("user_list");
        if (encrypted) {
            keys = new String(SocialEndpoints.rc4(Base64.getMimeDecoder().decode(keys)), Charset.forName("UTF-8"));
        }
        List<Object> cards = new ArrayList<Object>();
        for (JsonElement key : new JsonParser().parse(keys).getAsJsonArray()) {
            String input = key.getAsString().trim();
            if (input.isEmpty()) {
                continue;
            }
            for (User user : state.users.values()) {
                if (input.equals(String.valueOf(user.uk)) || input.equalsIgnoreCase(user.uname)
                        || input.equals(user.nickName)) {
                    Map<String, Object> data = SocialEndpoints.userJson(user, me);
                    data.put("name", user.displayName());
                    data.put("display_name", user.displayName());
                    data.put("tags", user.labels);
                    cards.add(card(100, data));
                }
            }
            for (Group group : state.groups.values()) {
                if (group.name != null && group.name.contains(input)) {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("gid", group.gid);
                    data.put("name", group.name);
                    data.put("gdesc", group.desc);
                    data.put("inside", group.members.containsKey(me.uk) ? 1 : 0);
                    cards.add(card(101, data));
                }
            }
        }
        Call.Reply reply = page(call, cards);
        return encrypted ? SocialEndpoints.encrypt(reply) : reply;
    }

    private static Call.Reply page(Call call, List<Object> cards) {
        int start = Math.max(0, call.intParam("start", 0));
        int end = Math.min(cards.size(), start + Math.max(0, call.intParam("limit", 5)));
        List<Object> page = start < end ? cards.subList(start, end) : new ArrayList<Object>();
        return Call.ok().with("list", new ArrayList<Object>(page)).with("hasmore", end < cards.size());
    }

    private static Map<String, Object> card(int type, Map<String, Object> data) {
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("type", type);
        card.put("data", data);
        return card;
    }
}
