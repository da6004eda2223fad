/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the campaign server,
 * which tells the app the campaigns (popups) running at a show position. It runs no campaigns,
 * so each position's list is empty and the app's campaign spots stay hidden.
 *
 *   GET operation/popup/list   position   -> popup_list: []
 */
package com.example.stubserver;

import java.util.ArrayList;

final class OperationEndpoints {

    private OperationEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("operation/popup/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.required("position");
                return Call.ok().with("popup_list", new ArrayList<Object>());
            }
        });
    }
}
