/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the apps recommended for
 * opening files the device can't. The operators publish an app (the extensions it opens and its
 * installer); the app fetches the list and downloads an installer.
 *
 *   POST api/apprecommend/publish  pkg_name, name, extensions (comma list), content (base64) -> errno
 *   GET  api/apprecommend/list                                                  -> list: [app]
 *   GET  api/apprecommend/file     md5                                          -> the installer
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class AppRecommendEndpoints {

    private AppRecommendEndpoints() {
    }

    static void register(final CloudServer server) {
        final Map<String, Map<String, Object>> apps = new LinkedHashMap<String, Map<String, Object>>();
        server.handle("api/apprecommend/publish", new Endpoint() {
            @Override
            public Object serve(Call call) {
                byte[] content = java.util.Base64.getDecoder().decode(call.param("content", ""));
                String md5 = call.store().putContent(content);
                Map<String, Object> app = new LinkedHashMap<String, Object>();
                app.put("pkg_name", call.required("pkg_name"));
                app.put("name", call.param("name", call.required("pkg_name")));
                app.put("extensions", new ArrayList<String>(Arrays.asList(call.required("extensions").split(","))));
                app.put("dl_url", server.url() + "/api/apprecommend/file?md5=" + md5);
                synchronized (apps) {
                    apps.put(call.required("pkg_name"), app);
                }
                return Call.ok();
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        server.handle("api/apprecommend/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (apps) {
                    return Call.ok().with("list", new ArrayList<Object>(apps.values()));
                }
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        server.handle("api/apprecommend/file", Endpoint.fileContent());
    }
}
