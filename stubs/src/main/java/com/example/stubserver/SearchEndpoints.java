/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the search page's
 * semantic query. The album server knows the classes recognised in the account's stored photos
 * (persons by name, places, things); recognise() records one, as the album's recognition would.
 *
 *   GET  api/search/semantics  query  -> query: {person: [..], location: [..], thing: [..],
 *                                        time: [{from, to}]}
 *        The text read as the classes of the account's photos it names and the times it names
 *        (YYYY年, YYYY年M月, M月, 今年, 去年, 前年: seconds, both bounds inclusive, in the server's
 *        time zone). A word that names no class of a stored photo is read as a thing, which then
 *        matches no photo of the user's.
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchEndpoints {

    private static final String CLASSES = "album_classes";

    private static final String[] KINDS = {"person", "location", "thing"};

    private static final Pattern TIME = Pattern.compile("(\\d{4})\\s*年?\\s*(?:(\\d{1,2})\\s*月)?|(\\d{1,2})\\s*月|今年|去年|前年");

    private static final Pattern FILLER = Pattern.compile("[\\s,，、的和与跟在]+|照片|图片|相片");

    private SearchEndpoints() {
    }

    /** Records a class (kind person, location or thing) recognised in a stored photo of the account. */
    public static void recognise(Account account, CloudFile photo, String kind, String name) {
        synchronized (account) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("fs_id", photo.fsId);
            entry.put("kind", kind);
            entry.put("name", name);
            account.list(CLASSES).add(entry);
        }
    }

    static void register(CloudServer server) {
        server.handle("api/search/semantics", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Account account = call.account();
                Map<String, List<Object>> query = new LinkedHashMap<String, List<Object>>();
                for (String kind : KINDS) {
                    query.put(kind, new ArrayList<Object>());
                }
                List<Object> times = new ArrayList<Object>();
                String rest = readTimes(call.required("query"), call.store().now(), times);
                Map<String, String> known = classes(account);
                for (String chunk : FILLER.split(rest)) {
                    readWords(chunk, known, query);
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>(query);
                reply.put("time", times);
                return Call.ok().with("query", reply);
            }
        });
    }

    /** name -> kind of the classes of the account's photos that are still stored. */
    private static Map<String, String> classes(Account account) {
        Map<String, String> known = new LinkedHashMap<String, String>();
        synchronized (account) {
            for (Map<String, Object> entry : account.list(CLASSES)) {
                String name = (String) entry.get("name");
                if (!known.containsKey(name) && account.byFsId((Long) entry.get("fs_id")) != null) {
                    known.put(name, (String) entry.get("kind"));
                }
            }
        }
        return known;
    }

    /** Splits a chunk into the longest known names; the runs between them are unknown words (things). */
    private static void readWords(String chunk, Map<String, String> known, Map<String, List<Object>> query) {
        StringBuilder unknown = new StringBuilder();
        int i = 0;
        while (i < chunk.length()) {
            String name = null;
            for (String candidate : known.keySet()) {
                if (chunk.startsWith(candidate, i) && (name == null || candidate.length() > name.length())) {
                    name = candidate;
                }
            }
            if (name == null) {
                unknown.append(chunk.charAt(i++));
                continue;
            }
            addUnknown(unknown, query);
            add(query.get(known.get(name)), name);
            i += name.length();
        }
        addUnknown(unknown, query);
    }

    private static void addUnknown(StringBuilder unknown, Map<String, List<Object>> query) {
        if (unknown.length() > 0) {
            add(query.get("thing"), unknown.toString());
            unknown.setLength(0);
        }
    }

    private static void add(List<Object> words, String word) {
        if (!words.contains(word)) {
            words.add(word);
        }
    }

    /** Adds the spans the text names to times; returns the text without them. */
    private static String readTimes(String text, long now, List<Object> times) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now * 1000);
        int thisYear = calendar.get(Calendar.YEAR);
        Matcher matcher = TIME.matcher(text);
        StringBuffer rest = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            if (matcher.group(1) != null) {
                int year = Integer.parseInt(matcher.group(1));
                times.add(matcher.group(2) == null ? span(year, 0, 12) : span(year, Integer.parseInt(matcher.group(2)) - 1, 1));
            } else if (matcher.group(3) != null) {
                times.add(span(thisYear, Integer.parseInt(matcher.group(3)) - 1, 1));
            } else {
                times.add(span(thisYear - ("今年".equals(word) ? 0 : "去年".equals(word) ? 1 : 2), 0, 12));
            }
            matcher.appendReplacement(rest, " ");
        }
        matcher.appendTail(rest);
        return rest.toString();
    }

    /** months months from the first of the month, in seconds, both bounds inclusive. */
    private static Map<String, Object> span(int year, int month, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        long from = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.MONTH, months);
        Map<String, Object> span = new LinkedHashMap<String, Object>();
        span.put("from", from);
        span.put("to", calendar.getTimeInMillis() / 1000 - 1);
        return span;
    }
}
