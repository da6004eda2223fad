/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): file contents, for the
 * transfer lists' downloads and uploads, on NetworkConfig.getServerUrl():
 *
 *   GET  rest/2.0/pcs/file  method=download, path      -> the file's bytes (a JSON error if the
 *                                                          path is no file or has no content)
 *   GET  rest/2.0/pcs/file  method=streaming, path, type=M3U8_AUTO_480|... -> the same bytes: the
 *                           video players' stream (nothing is transcoded here, so every
 *                           resolution is the file itself)
 *   POST rest/2.0/pcs/file  method=upload, path, ondup=fail|newcopy|overwrite,
 *                           content=the bytes in Base64 -> the new file (CloudFile.toJson())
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
                if ("download".equals(method) || "streaming".equals(method)) {
                    return download(call);
                }
                if ("upload".equals(method)) {
                    return upload(call);
                }
                return Call.error(Errno.PARAM, "unknown method " + method);
            }
        });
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
