/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the advert server. It
 * serves no adverts (the table is always empty); what it keeps is the table's version, which a
 * sync request moves on, so the app sees a new table after a sync.
 *
 *   GET advertise/table        apikey, pos, width, height, mac   -> version, list: []
 *   GET advertise/get          apikey, pos_id, ad_id, multi      -> advertise: null
 *   GET advertise/table/sync   uid                               -> the next version
 *   GET advertise/cache/clear  uid                               -> the first version again
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class AdvertiseEndpoints {

    private AdvertiseEndpoints() {
    }

    static void register(CloudServer server) {
        final AtomicInteger version = new AtomicInteger(1);
        server.handle("advertise/table", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                return Call.ok().with("version", String.valueOf(version.get())).with("list", new ArrayList<Object>());
            }
        });
        server.handle("advertise/get", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                call.required("pos_id");
                return Call.ok().with("advertise", null);
            }
        });
        server.handle("advertise/table/sync", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                return Call.ok().with("version", String.valueOf(version.incrementAndGet()));
            }
        });
        server.handle("advertise/cache/clear", new Endpoint() {
            @Override
            public Object serve(Call call) {
                call.account();
                version.set(1);
                return Call.ok();
            }
        });
    }
}
