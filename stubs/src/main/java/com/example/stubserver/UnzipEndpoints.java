/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): archives of the netdisk
 * opened on the server (zip only), on NetworkConfig.getBaseUrl() ("/api/"):
 *
 *   GET  api/unzip  method=list, path, subpath, password -> list [{file_name, path, isdir, size}]: the
 *                   entries directly in subpath ("/" the root; paths inside the archive start with
 *                   "/"), folders first, then by name
 *   POST api/unzip  method=unzip, path, subpath, topath, password -> the files under subpath (a
 *                   folder: its content; a file: that file) become files of topath, kept in their
 *                   folders; a taken name gets a new copy's name -> list (their paths), taskid
 *
 * -9: no such archive, or no content uploaded for it; 2: not a zip archive, or no such subpath;
 * 9019: a protected archive (CloudStore.protectArchive) without its password.
 */
package com.example.stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class UnzipEndpoints {

    private static final java.util.concurrent.atomic.AtomicLong NEXT_TASK = new java.util.concurrent.atomic.AtomicLong();

    private UnzipEndpoints() {
    }

    /** The files of the archive by their path inside it ("/a/b.txt"). */
    private static Map<String, byte[]> read(Call call, String path) {
        CloudFile archive = call.account().get(path);
        if (archive == null || archive.isDir()) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such archive: " + path);
        }
        String password = call.store().archivePassword(archive.md5);
        // The password is only compared with the one CloudStore.protectArchive recorded for this
        // md5, and the bytes are then read as an unencrypted zip. java.util.zip cannot read
        // encrypted entries: it throws a ZipException, which is an IOException. So an archive that
        // is really encrypted with a password fails below as "not a zip archive".
        if (password != null && !password.equals(call.param("password", ""))) {
            throw new CloudError(Errno.ARCHIVE_PASSWORD, "the archive's password is needed: " + path);
        }
        byte[] content = call.store().content(archive.md5);
        if (content == null) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no content uploaded for " + path);
        }
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        try {
            ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(content));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                files.put("/" + entry.getName(), out.toByteArray());
            }
        } catch (IOException e) {
            throw new CloudError(Errno.PARAM, "not a zip archive");
        }
        if (files.isEmpty() && content.length > 0) {
            throw new CloudError(Errno.PARAM, "not a zip archive");
        }
        return files;
    }

    private static String folder(String subpath) {
        return "/".equals(subpath) ? "/" : subpath + "/";
    }

    private static Object list(Call call) {
        Map<String, byte[]> files = read(call, call.required("path"));
        String prefix = folder(call.param("subpath", "/"));
        TreeSet<String> dirs = new TreeSet<String>();
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (!file.getKey().startsWith(prefix)) {
                continue;
            }
            String rest = file.getKey().substring(prefix.length());
            int slash = rest.indexOf('/');
            if (slash >= 0) {
                dirs.add(rest.substring(0, slash));
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("file_name", rest);
            json.put("path", file.getKey());
            json.put("isdir", 0);
            json.put("size", file.getValue().length);
            entries.add(json);
        }
        Collections.sort(entries, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) a.get("file_name")).compareTo((String) b.get("file_name"));
            }
        });
        List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
        for (String dir : dirs) {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("file_name", dir);
            json.put("path", prefix + dir);
            json.put("isdir", 1);
            json.put("size", 0);
            answer.add(json);
        }
        if (answer.isEmpty() && entries.isEmpty() && !"/".equals(prefix)) {
            throw new CloudError(Errno.PARAM, "no such folder in the archive");
        }
        answer.addAll(entries);
        return Call.ok().with("list", answer);
    }

    private static Object unzip(Call call) {
        Map<String, byte[]> files = read(call, call.required("path"));
        String subpath = call.param("subpath", "/");
        String toPath = call.required("topath");
        Map<String, byte[]> chosen = new LinkedHashMap<String, byte[]>();
        if (files.containsKey(subpath)) {
            String name = subpath.substring(subpath.lastIndexOf('/') + 1);
            chosen.put(name, files.get(subpath));
        } else {
            String prefix = folder(subpath);
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                if (file.getKey().startsWith(prefix)) {
                    chosen.put(file.getKey().substring(prefix.length()), file.getValue());
                }
            }
        }
        if (chosen.isEmpty()) {
            throw new CloudError(Errno.PARAM, "nothing to unzip at " + subpath);
        }
        String target = toPath.endsWith("/") ? toPath : toPath + "/";
        if (!"/".equals(Paths.normalize(toPath))) {
            call.account().mkdir(toPath, "overwrite");
        }
        List<String> made = new ArrayList<String>();
        for (Map.Entry<String, byte[]> file : chosen.entrySet()) {
            String md5 = call.store().putContent(file.getValue());
            made.add(call.account().addFile(target + file.getKey(), file.getValue().length, md5, "newcopy").path());
        }
        return Call.ok().with("list", made).with("taskid", String.valueOf(NEXT_TASK.incrementAndGet()));
    }

    static void register(CloudServer server) {
        server.handle("api/unzip", new Endpoint() {
            @Override
            public Object serve(Call call) {
                try {
                    String method = call.required("method");
                    if ("list".equals(method)) {
                        return list(call);
                    }
                    if ("unzip".equals(method)) {
                        return unzip(call);
                    }
                    return Call.error(Errno.PARAM, "unknown method " + method);
                } catch (CloudError e) {
                    return Call.error(e.errno, e.getMessage());
                }
            }
        });
    }
}
