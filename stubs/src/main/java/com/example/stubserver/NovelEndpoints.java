/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the novel shelf of the
 * reader (NovelApi, on NetworkConfig.getApiHostDomain()). The shelf is kept per account; a cloud
 * book (novel_type 1) is a file of the account, named by its fs_id, so a renamed or deleted file
 * shows in the next listing:
 *
 *   GET novel/list           needmeta, page (from 1)
 *                            -> has_more (1: another page follows), books: [{contentid, novel_id,
 *                               novel_name, novel_size, novel_type, reading_process, mtime,
 *                               novel_thumb, novel_dlink, remote_url, skuid}], newest first,
 *                               PAGE_SIZE a page; books whose file is gone leave the shelf
 *   GET novel/manager        method=add, file_list=["fs_id",...], novel_type,
 *                            [process_list={"fs_id": "percent"}]
 *                            -> books: the added ones (a book already there keeps its novel_id and
 *                               takes the new percent); errno -9 for an fs_id that is no file,
 *                               errno 2 for a type other than 1 and 2
 *                            novel_type 2 (a mall book): file_list=["pid",...], process_list by pid;
 *                               errno 2 for a pid the mall (TradeEndpoints) does not sell. The book
 *                               is named by the product's title; reading it still needs the purchase
 *                               (pmall/file/download)
 *                            method=delete, book_list=["novel_id",...] -> errno 0
 *                            method=update, book_list=["novel_id"], reading_process -> errno 0;
 *                               errno NO_SUCH_BOOK for an id not on the shelf
 *   GET pmall/file/download  pid, sku_id -> dlink: a link to the book file the mall sells under
 *                               pid and sku_id (sell), or to the sound file of TradeEndpoints
 *                               (setSoundFile), only for an account that bought pid (a done order of
 *                               TradeEndpoints) or when the sku is a free child of pid; errno
 *                               NOT_PURCHASED otherwise, errno 2 when the mall sells no such file
 *   GET pmall/file/content   md5 -> the bytes of a sold book file (the dlink)
 */
package com.example.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NovelEndpoints {

    /** Books on a page of novel/list. */
    static final int PAGE_SIZE = 20;

    /** The cloud book type (a file of the account). */
    static final int TYPE_CLOUD = 1;

    /** The mall book type (a product of the mall, by its pid). */
    static final int TYPE_MALL = 2;

    /** No such book on the shelf. */
    static final int NO_SUCH_BOOK = 36001;

    /** The mall book was not bought by this account. */
    static final int NOT_PURCHASED = 36002;

    /** The account's named list that holds its shelf entries. */
    static final String SHELF = "novel_shelf";

    private NovelEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("novel/list", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return list(call);
            }
        });
        server.handle("novel/manager", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String method = call.required("method");
                if ("add".equals(method)) {
                    return add(call);
                }
                if ("delete".equals(method)) {
                    return delete(call);
                }
                if ("update".equals(method)) {
                    return update(call);
                }
                return Call.error(Errno.PARAM, "unknown method " + method);
            }
        });
        server.handle("pmall/file/download", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String pid = call.required("pid");
                String skuId = call.param("sku_id", "");
                TradeEndpoints.Mall mall = TradeEndpoints.mall(call.store());
                if (!mall.owns(call.account().uid, pid) && !mall.isFree(pid, skuId)) {
                    return Call.error(NOT_PURCHASED, "not purchased");
                }
                String md5 = soldBooks(call.store()).getOrDefault(pid + "/" + skuId,
                        mall.soundFiles.get(pid + "/" + skuId));
                if (md5 == null) {
                    return Call.error(Errno.PARAM, "no such file");
                }
                return Call.ok().with("dlink", server.url() + "/pmall/file/content?md5=" + md5);
            }
        });
        server.handle("pmall/file/content", Endpoint.fileContent());
    }

    /** The book files the mall of a store sells: "pid/sku_id" -> md5 of the content. */
    private static final Map<CloudStore, Map<String, String>> SOLD = new java.util.WeakHashMap<CloudStore, Map<String, String>>();

    private static Map<String, String> soldBooks(CloudStore store) {
        synchronized (SOLD) {
            Map<String, String> books = SOLD.get(store);
            if (books == null) {
                books = new java.util.concurrent.ConcurrentHashMap<String, String>();
                SOLD.put(store, books);
            }
            return books;
        }
    }

    /** The mall sells the book file content as the product pid's sku skuId. */
    public static void sell(CloudStore store, String pid, String skuId, byte[] content) {
        soldBooks(store).put(pid + "/" + skuId, store.putContent(content));
    }

    private static Object list(Call call) {
        Account account = call.account();
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
        synchronized (account) {
            List<Map<String, Object>> shelf = account.list(SHELF);
            // newest first
            List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
            for (Iterator<Map<String, Object>> it = shelf.iterator(); it.hasNext(); ) {
                Map<String, Object> entry = it.next();
                Map<String, Object> book = book(call.store(), account, entry);
                if (book == null) {
                    it.remove();
                } else {
                    sorted.add(book);
                }
            }
            java.util.Collections.sort(sorted, new java.util.Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare((Long) b.get("mtime"), (Long) a.get("mtime"));
                }
            });
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < sorted.size() && i < from + PAGE_SIZE; i++) {
                books.add(sorted.get(i));
            }
            boolean more = sorted.size() > from + PAGE_SIZE;
            return Call.ok().with("has_more", more ? 1 : 0).with("books", books);
        }
    }

    private static Object add(Call call) {
        Account account = call.account();
        int type = call.intParam("novel_type", TYPE_CLOUD);
        if (type != TYPE_CLOUD && type != TYPE_MALL) {
            return Call.error(Errno.PARAM, "books of type " + type + " can't be added");
        }
        JsonObject percents = new JsonObject();
        String processList = call.param("process_list");
        if (processList != null && !processList.isEmpty()) {
            try {
                JsonElement parsed = new JsonParser().parse(processList);
                if (!parsed.isJsonObject()) {
                    return Call.error(Errno.PARAM, "process_list is not a JSON object");
                }
                percents = parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                return Call.error(Errno.PARAM, "process_list is not JSON");
            }
        }
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        synchronized (account) {
            String key = type == TYPE_MALL ? "pid" : "fs_id";
            List<Object> ids = new ArrayList<Object>();
            for (JsonElement element : call.jsonArray("file_list")) {
                if (type == TYPE_MALL) {
                    if (TradeEndpoints.mall(call.store()).title(element.getAsString()) == null) {
                        return Call.error(Errno.PARAM, "no such product " + element);
                    }
                    ids.add(element.getAsString());
                    continue;
                }
                long fsId;
                try {
                    fsId = Long.parseLong(element.getAsString());
                } catch (NumberFormatException e) {
                    return Call.error(Errno.PARAM, "bad fs_id " + element);
                }
                CloudFile file = account.byFsId(fsId);
                if (file == null || file.isDir()) {
                    return Call.error(Errno.NO_SUCH_FILE, "no such file " + fsId);
                }
                ids.add(fsId);
            }
            List<Map<String, Object>> shelf = account.list(SHELF);
            long now = System.currentTimeMillis() / 1000;
            for (Object id : ids) {
                Map<String, Object> entry = null;
                for (Map<String, Object> candidate : shelf) {
                    if (id.equals(candidate.get(key))) {
                        entry = candidate;
                    }
                }
                if (entry == null) {
                    entry = new LinkedHashMap<String, Object>();
                    entry.put("novel_id", nextNovelId(shelf));
                    entry.put(key, id);
                    entry.put("type", type);
                    entry.put("process", "");
                    shelf.add(entry);
                }
                JsonElement percent = percents.get(String.valueOf(id));
                if (percent != null && !percent.isJsonNull()) {
                    entry.put("process", percent.getAsString());
                }
                entry.put("mtime", now);
                added.add(book(call.store(), account, entry));
            }
        }
        return Call.ok().with("books", added);
    }

    /** Puts a file of the account on its shelf (as another device of the account would). */
    public static void shelve(Account account, CloudFile file, String process) {
        synchronized (account) {
            List<Map<String, Object>> shelf = account.list(SHELF);
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("novel_id", nextNovelId(shelf));
            entry.put("fs_id", file.fsId);
            entry.put("type", TYPE_CLOUD);
            entry.put("process", process);
            entry.put("mtime", System.currentTimeMillis() / 1000);
            shelf.add(entry);
        }
    }

    /** The reading progress the server keeps for a file's book; null if it is not on the shelf. */
    public static String process(Account account, CloudFile file) {
        synchronized (account) {
            for (Map<String, Object> entry : account.list(SHELF)) {
                if (Long.valueOf(file.fsId).equals(entry.get("fs_id"))) {
                    return (String) entry.get("process");
                }
            }
        }
        return null;
    }

    private static Object delete(Call call) {
        Account account = call.account();
        synchronized (account) {
            List<Map<String, Object>> shelf = account.list(SHELF);
            for (JsonElement element : call.jsonArray("book_list")) {
                Map<String, Object> entry = find(shelf, element.getAsString());
                if (entry != null) {
                    shelf.remove(entry);
                }
            }
        }
        return Call.ok();
    }

    private static Object update(Call call) {
        Account account = call.account();
        String process = call.required("reading_process");
        synchronized (account) {
            List<Map<String, Object>> shelf = account.list(SHELF);
            for (JsonElement element : call.jsonArray("book_list")) {
                Map<String, Object> entry = find(shelf, element.getAsString());
                if (entry == null) {
                    return Call.error(NO_SUCH_BOOK, "no such book " + element.getAsString());
                }
                entry.put("process", process);
                entry.put("mtime", System.currentTimeMillis() / 1000);
            }
        }
        return Call.ok();
    }

    private static Map<String, Object> find(List<Map<String, Object>> shelf, String novelId) {
        for (Map<String, Object> entry : shelf) {
            if (String.valueOf(entry.get("novel_id")).equals(novelId)) {
                return entry;
            }
        }
        return null;
    }

    private static long nextNovelId(List<Map<String, Object>> shelf) {
        long max = 1000;
        for (Map<String, Object> entry : shelf) {
            max = Math.max(max, (Long) entry.get("novel_id"));
        }
        return max + 1;
    }

    /**
     * The JSON of a shelf entry as the app reads it (api.model.Book); null if its file is gone (or
     * the mall no longer sells its product).
     */
    private static Map<String, Object> book(CloudStore store, Account account, Map<String, Object> entry) {
        if (entry.get("pid") != null) {
            String pid = (String) entry.get("pid");
            String title = TradeEndpoints.mall(store).title(pid);
            if (title == null) {
                return null;
            }
            Map<String, Object> book = new LinkedHashMap<String, Object>();
            book.put("contentid", pid);
            book.put("novel_id", entry.get("novel_id"));
            book.put("novel_name", title);
            book.put("novel_size", 0);
            book.put("novel_type", TYPE_MALL);
            book.put("reading_process", entry.get("process"));
            book.put("mtime", entry.get("mtime"));
            book.put("novel_thumb", "");
            book.put("novel_dlink", "");
            book.put("remote_url", "");
            book.put("skuid", "");
            return book;
        }
        CloudFile file = account.byFsId((Long) entry.get("fs_id"));
        if (file == null || file.isDir()) {
            return null;
        }
        Map<String, Object> book = new LinkedHashMap<String, Object>();
        book.put("contentid", file.fsId);
        book.put("novel_id", entry.get("novel_id"));
        book.put("novel_name", file.name());
        book.put("novel_size", file.size());
        book.put("novel_type", entry.get("type"));
        book.put("reading_process", entry.get("process"));
        book.put("mtime", entry.get("mtime"));
        book.put("novel_thumb", "");
        book.put("novel_dlink", "");
        book.put("remote_url", file.path());
        book.put("skuid", "");
        return book;
    }
}
