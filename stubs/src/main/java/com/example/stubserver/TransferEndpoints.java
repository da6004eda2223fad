/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): file contents, for the
 * transfer lists' downloads and uploads, on NetworkConfig.getServerUrl():
 *
 *   GET  rest/2.0/pcs/file  method=download, path      -> the file's bytes (a JSON error if the
 *                                                          path is no file or has no content)
 *   GET  rest/2.0/pcs/file  method=streaming, path, type=M3U8_AUTO_480|... -> the same bytes: the
 *                           video players' stream (nothing is transcoded here, so every
 *                           resolution is the file itself)
 *   GET  rest/2.0/pcs/file  method=streaming, path=["/a.mp3",...] (the audio preload's batch)
 *                           -> the play lists of those files back to back, each naming its file
 *                           in a #PATH line, with one segment: the file itself (files without
 *                           content, or none, get no play list)
 *   GET  netdisk-videotran/ts  md5, seg -> a play list's segment: the bytes of that md5 (no account)
 *   POST rest/2.0/pcs/file  method=upload, path, ondup=fail|newcopy|overwrite,
 *                           content=the bytes in Base64 -> the new file (CloudFile.toJson())
 *                           (with type=tmpfile only the bytes are kept -> their md5, for api/create)
 *
 * Contents are kept by md5 in the CloudStore; a file added by api/create without an upload has
 * none.
 */
package com.example.stubserver;

import java.util.Base64;

final class TransferEndpoints {

    private TransferEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("rest/2.0/pcs/file", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String method = call.required("method");
                if ("streaming".equals(method) && call.required("path").startsWith("[")) {
                    return playLists(call, server.url());
                }
                if ("download".equals(method) || "streaming".equals(method)) {
                    return download(call);
                }
                if ("upload".equals(method)) {
                    return upload(call);
                }
                return Call.error(Errno.PARAM, "unknown method " + method);
            }
        });
        server.handle("netdisk-videotran/ts", Endpoint.fileContent());
    }

    private static Object playLists(Call call, String serverUrl) {
        StringBuilder out = new StringBuilder();
        for (com.google.gson.JsonElement element : call.jsonArray("path")) {
            String path = element.getAsString();
            CloudFile file = call.account().get(path);
            if (file == null || file.isDir() || call.store().content(file.md5) == null) {
                continue;
            }
            out.append("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#PATH:").append(path).append('\n')
                    .append("#EXTINF:10,\n").append(serverUrl).append("/netdisk-videotran/ts?md5=")
                    .append(file.md5).append("&seg=").append(file.fsId).append("_0\n#EXT-X-ENDLIST\n");
        }
        return out.toString();
    }

    private static Object download(Call call) {
        String path = call.required("path");
        CloudFile file = call.account().get(path);
        if (file == null || file.isDir()) {
            return Call.error(Errno.NO_SUCH_FILE, "no such file: " + path);
        }
        byte[] content = call.store().content(file.md5);
        if (content == null) {
            return Call.error(Errno.NO_SUCH_FILE, "no content uploaded for " + path);
        }
        return content;
    }

    private static Object upload(Call call) {
        String path = call.required("path");
        byte[] content;
        try {
            content = Base64.getDecoder().decode(call.param("content", ""));
        } catch (IllegalArgumentException e) {
            return Call.error(Errno.PARAM, "content is no Base64");
        }
        if ("tmpfile".equals(call.param("type"))) {
            return Call.ok().with("md5", call.store().putContent(content));
        }
        String ondup = call.param("ondup", "newcopy");
        try {
            CloudFile file = call.account().addFile(path, content.length, CloudStore.md5(content), ondup);
            call.store().putContent(content);
            Call.Reply reply = Call.ok();
            reply.putAll(file.toJson());
            return reply;
        } catch (CloudError e) {
            return Call.error(e.errno, e.getMessage());
        }
    }
}
