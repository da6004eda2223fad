/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): cloud paths ("/a/b.txt").
 */
package com.example.stubserver;

final class Paths {

    private Paths() {
    }

    /** "/a/b/" -> "/a/b", "a" -> "/a", "" -> "/"; rejects "..", "." and empty names. */
    static String normalize(String path) {
        if (path == null) {
            throw new Call.BadRequest("missing path");
        }
        String p = path.trim().replace('\\', '/').replaceAll("/+", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        for (String part : p.split("/")) {
            if (part.equals(".") || part.equals("..")) {
                throw new Call.BadRequest("bad path " + path);
            }
        }
        return p;
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static String child(String dir, String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
            throw new Call.BadRequest("bad name " + name);
        }
        return "/".equals(dir) ? "/" + name : dir + "/" + name;
    }

    /** path is dir itself or inside it. */
    static boolean within(String path, String dir) {
        return path.equals(dir) || "/".equals(dir) || path.startsWith(dir + "/");
    }
}
