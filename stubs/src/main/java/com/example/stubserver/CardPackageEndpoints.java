/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the safe box's card
 * package, on NetworkConfig.getBaseUrl() ("/api/").
 *
 *   GET api/cardpackage/validtype       -> list [{name, type, card_opt_source, validate, view_position,
 *                                          view_type}]: the card types an account may add
 *   GET api/cardpackage/importablecount -> count: the account's pictures the one-button import would take.
 *                                          The stand-in has no picture recognizer: a picture counts when
 *                                          its file name carries a card type's name (e.g. "身份证.jpg").
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CardPackageEndpoints {

    /** type id -> name, in list order */
    private static final String[] TYPES = {"身份证", "驾驶证", "行驶证", "社保卡", "护照", "港澳通行证", "产证", "房产证"};

    private CardPackageEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("api/cardpackage/validtype", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < TYPES.length; i++) {
                    Map<String, Object> type = new LinkedHashMap<String, Object>();
                    type.put("name", TYPES[i]);
                    type.put("type", i + 1);
                    type.put("card_opt_source", 0);
                    type.put("validate", 1);
                    type.put("view_position", i);
                    type.put("view_type", 0);
                    list.add(type);
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("api/cardpackage/importablecount", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                Set<String> pictures = new HashSet<String>();
                for (String name : TYPES) {
                    for (CloudFile file : account.search("/", name, true)) {
                        if (!file.isDir() && file.category() == CloudFile.CATEGORY_IMAGE) {
                            pictures.add(file.path());
                        }
                    }
                }
                return Call.ok().with("count", pictures.size());
            }
        });
    }
}
