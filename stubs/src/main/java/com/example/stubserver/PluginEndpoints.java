/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the dynamic plugin
 * platform. Plugins are published to it (as the platform's operators do) and the app syncs the list
 * and downloads a plugin's file.
 *
 *   POST api/plugin/publish  id, type, version, state, extinfo, content (base64)  -> errno
 *   GET  api/plugin/list     version, channel                                     -> list: [plugin]
 *   GET  api/plugin/file     md5                                                  -> the file
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class PluginEndpoints {

    private PluginEndpoints() {
    }

    static void register(final CloudServer server) {
        final Map<String, Map<String, Object>> plugins = new LinkedHashMap<String, Map<String, Object>>();
        server.handle("api/plugin/publish", new Endpoint() {
            @Override
            public Object serve(Call call) {
                byte[] content = java.util.Base64.getDecoder().decode(call.required("content"));
                String md5 = call.store().putContent(content);
                Map<String, Object> plugin = new LinkedHashMap<String, Object>();
                plugin.put("id", call.required("id"));
                plugin.put("type", call.intParam("type", 0));
                plugin.put("version", call.intParam("version", 1));
                plugin.put("state", call.intParam("state", 1));
                plugin.put("extinfo", call.param("extinfo", ""));
                plugin.put("filesize", content.length);
                plugin.put("filemd5", md5);
                plugin.put("downloadurl", server.url() + "/api/plugin/file?md5=" + md5);
                synchronized (plugins) {
                    plugins.put(call.required("id"), plugin);
                }
                return Call.ok();
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        server.handle("api/plugin/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (plugins) {
                    return Call.ok().with("list", new ArrayList<Object>(plugins.values()));
                }
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        });
        server.handle("api/plugin/file", Endpoint.fileContent());
    }
}
