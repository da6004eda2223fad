/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): one account's state:
 * its files and folders (with a change log for diff), recycle bin, shares and named lists.
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every public method of Account locks the account, so no two operations on one account
 * interleave. Paths are normalized on entry and kept in a sorted map, where everything under a
 * folder is the contiguous run of keys that start with the folder path and a slash; list and tree
 * walk that run. Each insertion, move, deletion and property change stamps the next seq number,
 * and diff returns live entries and tombstones above a cursor. A delete leaves tombstones for diff
 * and, unless it came from an overwrite, a recycle-bin record whose live objects restore re-adds.
 */
public final class Account {

    /** 2 TiB */
    public static final long DEFAULT_QUOTA = 2L * 1024 * 1024 * 1024 * 1024;

    /** How many diff entries one answer carries at most. */
    static final int DIFF_PAGE = 1000;

    /**
     * Supplies the new fs_ids, share ids and the current time for every entry and share this
     * account makes.
     */
    private final CloudStore store;

    public final String bduss;

    /**
     * Also mixed into each share's short URL.
     */
    public final long uid;

    /** Live files and folders by path (the root "/" is implicit). */
    private final TreeMap<String, CloudFile> files = new TreeMap<String, CloudFile>();

    /** Deleted entries by fs_id, kept for diff. */
    private final Map<Long, CloudFile> tombstones = new LinkedHashMap<Long, CloudFile>();

    /** Change counter: every change gets the next number; diff cursors are these numbers. */
    private long seq;

    /**
     * Checked against used() only by addFile and copy; mkdir, move and restore never check it, and
     * setQuota may set it below current use.
     */
    private long quota = DEFAULT_QUOTA;

    /** The user's points (earned by tasks elsewhere, spent on services such as a quota unlock). */
    private int points;

    /**
     * One record per delete call, oldest first; restore and deleteFromRecycleBin find a record by
     * the fs_id of its top entry.
     */
    private final List<Recycled> recycleBin = new ArrayList<Recycled>();

    /**
     * Keyed by share id, in creation order.
     */
    private final Map<Long, Share> shares = new LinkedHashMap<Long, Share>();

    /**
     * Created on demand by list(String); the maps inside are whatever callers put there.
     */
    private final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<String, List<Map<String, Object>>>();

    /**
     * Package-private, so only code in this package creates accounts.
     */
    Account(CloudStore store, String bduss, long uid) {
        this.store = store;
        this.bduss = bduss;
        this.uid = uid;
    }

    // ---- files

    public synchronized CloudFile get(String path) {
        // Null when nothing is stored at the normalized path.
        return files.get(Paths.normalize(path));
    }

    /**
     * The root counts as a folder without an entry; a missing path or a file is not a folder.
     */
    private boolean isDir(String path) {
        if ("/".equals(path)) {
            return true;
        }
        CloudFile file = files.get(path);
        return file != null && file.isDir;
    }

    /** The direct children of a folder, sorted by order ("name", "time", "size"), folders first. */
    public synchronized List<CloudFile> list(String dir, final String order, final boolean desc) {
        final String d = Paths.normalize(dir);
        // A missing path and a file path fail alike with NO_SUCH_FILE.
        if (!isDir(d)) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such directory " + d);
        }
        List<CloudFile> children = new ArrayList<CloudFile>();
        // Start right after "d/" (after "/" for the root, to avoid "//"); keys below d sort
        // together, so the walk stops at the first path not within d.
        for (CloudFile file : files.tailMap("/".equals(d) ? d : d + "/", false).values()) {
            if (!Paths.within(file.path, d)) {
                break;
            }
            // Deeper descendants are walked but skipped here.
            if (Paths.parent(file.path).equals(d)) {
                children.add(file);
            }
        }
        Collections.sort(children, comparator(order, desc));
        return children;
    }

    /**
     * Folders always lead, and desc does not move them because the early return skips the
     * negation. Order "name" or any unknown order compares names ignoring case; ties on time or
     * size fall back to that name, and desc reverses the whole result. Example: files of 5 and 9
     * bytes with "size" and desc give 9 first, while a folder still comes before both.
     */
    static Comparator<CloudFile> comparator(final String order, final boolean desc) {
        return new Comparator<CloudFile>() {
            @Override
            public int compare(CloudFile a, CloudFile b) {
                if (a.isDir != b.isDir) {
                    return a.isDir ? -1 : 1;
                }
                int c;
                if ("time".equals(order)) {
                    c = Long.compare(a.mtime, b.mtime);
                } else if ("size".equals(order)) {
                    c = Long.compare(a.size, b.size);
                } else {
                    c = 0;
                }
                if (c == 0) {
                    c = a.name().compareToIgnoreCase(b.name());
                }
                return desc ? -c : c;
            }
        };
    }

    /** Files whose name contains key (ignoring case), in dir and, if recursive, below it. */
    public synchronized List<CloudFile> search(String dir, String key, boolean recursive) {
        String d = Paths.normalize(dir);
        if (!isDir(d)) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such directory " + d);
        }
        // Both sides are lowercased so the match ignores case; an empty key matches every entry.
        String k = key.toLowerCase();
        List<CloudFile> found = new ArrayList<CloudFile>();
        // Scans every entry of the account, not only the subtree, so cost grows with the whole
        // tree.
        for (CloudFile file : files.values()) {
            if (!Paths.within(file.path, d) || file.path.equals(d)) {
                continue;
            }
            // Without recursion only direct children of d count.
            if (!recursive && !Paths.parent(file.path).equals(d)) {
                continue;
            }
            if (file.name().toLowerCase().contains(k)) {
                found.add(file);
            }
        }
        // Results come in path order, since files is sorted by path; unlike list there is no
        // sorting.
        return found;
    }

    /** Makes a folder (and its missing parents). ondup as in place(). */
    public synchronized CloudFile mkdir(String path, String ondup) {
        String p = Paths.normalize(path);
        if ("/".equals(p)) {
            throw new CloudError(Errno.FILE_EXISTS, "root exists");
        }
        // Missing parents are made first, each with its own seq, so diff lists them before the new
        // folder; a file in the way of a parent fails FILE_EXISTS.
        ensureDir(Paths.parent(p));
        CloudFile existing = files.get(p);
        // An existing folder is returned as is for any ondup except "newcopy" and "fail", null and
        // "overwrite" included; "fail" refuses. An existing file at p falls through to place,
        // where ondup decides.
        if (existing != null && existing.isDir && !"newcopy".equals(ondup)) {
            if ("fail".equals(ondup)) {
                throw new CloudError(Errno.FILE_EXISTS, "exists " + p);
            }
            return existing;
        }
        String target = place(p, ondup);
        return add(new CloudFile(store.newFsId(), target, true, 0, null, store.now()));
    }

    /** Adds a file (the end of an upload). ondup as in place(). */
    public synchronized CloudFile addFile(String path, long size, String md5, String ondup) {
        String p = Paths.normalize(path);
        if (size < 0) {
            throw new CloudError(Errno.PARAM, "bad size");
        }
        CloudFile existing = files.get(p);
        // Under overwrite the replaced file's size is credited back: with 9 of 10 GB used
        // including a 3 GB file, a 4 GB replacement gives 9 - 3 + 4 = 10, which passes. A folder
        // in the way frees nothing, although overwrite removes its whole subtree.
        long freed = existing != null && !existing.isDir && "overwrite".equals(ondup) ? existing.size : 0;
        if (used() - freed + size > quota) {
            throw new CloudError(Errno.NO_SPACE, "out of space");
        }
        // The quota is checked before parents are made, so a refused upload creates no folders.
        ensureDir(Paths.parent(p));
        String target = place(p, ondup);
        // A null md5 becomes an empty string, so files added here never carry a null md5.
        return add(new CloudFile(store.newFsId(), target, false, size, md5 == null ? "" : md5, store.now()));
    }

    /**
     * Recursing toward the root first creates missing ancestors top-down, with increasing seq
     * numbers.
     */
    private void ensureDir(String dir) {
        if ("/".equals(dir)) {
            return;
        }
        CloudFile file = files.get(dir);
        if (file == null) {
            ensureDir(Paths.parent(dir));
            add(new CloudFile(store.newFsId(), dir, true, 0, null, store.now()));
        } else if (!file.isDir) {
            throw new CloudError(Errno.FILE_EXISTS, "a file is in the way: " + dir);
        }
    }

    /**
     * Every insertion, moves and restores of existing objects included, stamps the next seq so the
     * entry shows up in a later diff; callers clear the path first, since put would replace an
     * entry without a tombstone.
     */
    private CloudFile add(CloudFile file) {
        file.seq = ++seq;
        files.put(file.path, file);
        return file;
    }

    /**
     * Where something named path goes when path is taken: "fail" (or null) refuses, "newcopy" picks
     * a free name "a(1).txt", "overwrite" deletes what is there.
     */
    private String place(String path, String ondup) {
        // A free path is used as is, whatever ondup says.
        if (!files.containsKey(path)) {
            return path;
        }
        if ("overwrite".equals(ondup)) {
            // An overwritten tree gets tombstones for diff but no recycle-bin record, so it cannot
            // be restored.
            removeTree(path, false);
            return path;
        }
        if ("newcopy".equals(ondup)) {
            // Split at the last dot past the first character: "a.tar.gz" gives "a.tar(1).gz",
            // while ".profile" and "readme" get "(1)" at the end.
            String name = Paths.name(path);
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            String parent = Paths.parent(path);
            // Counts up from 1 until a name is free; with "a(1).txt" taken, "a.txt" becomes
            // "a(2).txt".
            for (int i = 1; ; i++) {
                String candidate = Paths.child(parent, base + "(" + i + ")" + ext);
                if (!files.containsKey(candidate)) {
                    return candidate;
                }
            }
        }
        // Any other ondup, null included, refuses.
        throw new CloudError(Errno.FILE_EXISTS, "exists " + path);
    }

    /**
     * The entry first, then, for a folder, every descendant in path order; the keys starting with
     * "path/" are contiguous, so the loop stops at the first one outside them. A missing path
     * gives an empty list.
     */
    private List<CloudFile> tree(String path) {
        List<CloudFile> tree = new ArrayList<CloudFile>();
        CloudFile top = files.get(path);
        if (top == null) {
            return tree;
        }
        tree.add(top);
        if (top.isDir) {
            for (CloudFile file : files.tailMap(path + "/", false).values()) {
                if (!file.path.startsWith(path + "/")) {
                    break;
                }
                tree.add(file);
            }
        }
        return tree;
    }

    /** Removes path and what is below it; to the recycle bin unless dropped. */
    private void removeTree(String path, boolean toRecycleBin) {
        List<CloudFile> tree = tree(path);
        // Reached only for a missing path, since place calls this only for a path it found.
        if (tree.isEmpty()) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such file " + path);
        }
        List<CloudFile> kept = new ArrayList<CloudFile>();
        for (CloudFile file : tree) {
            files.remove(file.path);
            CloudFile tomb = file.copyTo(file.fsId, file.path, file.ctime);
            tomb.mtime = file.mtime;
            tomb.deleted = true;
            // Each removed entry takes its own seq, so deleting a folder holding two files
            // advances seq by three.
            tomb.seq = ++seq;
            // Keyed by fs_id, so deleting a restored entry again replaces its older tombstone.
            tombstones.put(file.fsId, tomb);
            // The live objects, not the tombstones, go to the recycle bin, so restore can re-add
            // them with their fs_ids.
            kept.add(file);
        }
        if (toRecycleBin) {
            recycleBin.add(new Recycled(kept, store.now()));
        }
    }

    public synchronized void delete(String path) {
        String p = Paths.normalize(path);
        if ("/".equals(p)) {
            throw new CloudError(Errno.BAD_TARGET, "can't delete the root");
        }
        removeTree(p, true);
    }

    public synchronized CloudFile rename(String path, String newName, String ondup) {
        String p = Paths.normalize(path);
        return moveTree(p, Paths.child(Paths.parent(p), newName), ondup);
    }

    /** Moves path into the folder dest, under newName (null: its own name). */
    public synchronized CloudFile move(String path, String dest, String newName, String ondup) {
        String p = Paths.normalize(path);
        String d = Paths.normalize(dest);
        // An empty newName also keeps the source's own name.
        String name = newName == null || newName.isEmpty() ? Paths.name(p) : newName;
        return moveTree(p, Paths.child(d, name), ondup);
    }

    private CloudFile moveTree(String from, String to, String ondup) {
        CloudFile top = files.get(from);
        // The root and a missing source fail alike with NO_SUCH_FILE.
        if (top == null || "/".equals(from)) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such file " + from);
        }
        // Moving onto itself changes nothing: no seq, no mtime.
        if (from.equals(to)) {
            return top;
        }
        // A target inside the source would have to contain itself.
        if (Paths.within(to, from)) {
            throw new CloudError(Errno.BAD_TARGET, "can't move into itself: " + to);
        }
        if (!isDir(Paths.parent(to))) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such directory " + Paths.parent(to));
        }
        // If the target exists and holds the source, overwrite would delete the source along with
        // it, so this is refused before place runs.
        if (files.containsKey(to) && Paths.within(from, to)) {
            throw new CloudError(Errno.BAD_TARGET, "can't replace a folder by its own content: " + to);
        }
        // The subtree is captured before place, which may remove an existing target; the checks
        // above keep the target outside the source, so the captured list stays valid.
        List<CloudFile> tree = tree(from);
        String target = place(to, ondup);
        long now = store.now();
        for (CloudFile file : tree) {
            files.remove(file.path);
        }
        // The same objects and fs_ids are re-added under new paths with fresh seq numbers;
        // example: moving "/a" to "/b/a" turns "/a/x.txt" into "/b/a/x.txt", and only the top
        // entry gets a new mtime. No tombstone is made, so diff reports the moved entries once,
        // under their new paths.
        for (CloudFile file : tree) {
            file.path = target + file.path.substring(from.length());
            if (file == top) {
                file.mtime = now;
            }
            add(file);
        }
        return top;
    }

    /** Copies path into the folder dest, under newName (null: its own name); new fs_ids. */
    public synchronized CloudFile copy(String path, String dest, String newName, String ondup) {
        String p = Paths.normalize(path);
        String d = Paths.normalize(dest);
        CloudFile top = files.get(p);
        if (top == null || "/".equals(p)) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such file " + p);
        }
        String name = newName == null || newName.isEmpty() ? Paths.name(p) : newName;
        String to = Paths.child(d, name);
        if (Paths.within(to, p)) {
            throw new CloudError(Errno.BAD_TARGET, "can't copy into itself: " + to);
        }
        // Checked after the self-copy test, so a missing destination inside the source still
        // reports BAD_TARGET.
        if (!isDir(d)) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such directory " + d);
        }
        List<CloudFile> tree = tree(p);
        // The quota counts every entry of the subtree; under overwrite the target it replaces is
        // not credited back, unlike in addFile.
        long size = 0;
        for (CloudFile file : tree) {
            size += file.size;
        }
        if (used() + size > quota) {
            throw new CloudError(Errno.NO_SPACE, "out of space");
        }
        if (files.containsKey(to) && Paths.within(p, to)) {
            throw new CloudError(Errno.BAD_TARGET, "can't replace a folder by its own content: " + to);
        }
        // place runs after every check, so a refused copy removes nothing.
        String target = place(to, ondup);
        long now = store.now();
        CloudFile copied = null;
        for (CloudFile file : tree) {
            // Each copy gets a new fs_id, the mirrored path and now as its time; tree lists the
            // top first, so copied ends up as the new top.
            CloudFile copy = add(file.copyTo(store.newFsId(), target + file.path.substring(p.length()), now));
            if (copied == null) {
                copied = copy;
            }
        }
        return copied;
    }

    /**
     * Sums the live entries on each call; deleted and recycled entries no longer count, so a
     * delete frees space at once.
     */
    public synchronized long used() {
        long used = 0;
        for (CloudFile file : files.values()) {
            used += file.size;
        }
        return used;
    }

    public synchronized long quota() {
        return quota;
    }

    public synchronized void setQuota(long bytes) {
        quota = bytes;
    }

    public synchronized int points() {
        return points;
    }

    public synchronized void setPoints(int points) {
        this.points = points;
    }

    /** Takes the points off the balance; false (and nothing taken) when the balance is short. */
    public synchronized boolean spendPoints(int amount) {
        // A zero or negative amount is refused too, so the balance only goes down here.
        if (amount <= 0 || amount > points) {
            return false;
        }
        points -= amount;
        return true;
    }

    // ---- diff

    /** The changes after cursor ("" or null: everything there is, with reset). */
    public synchronized Diff diff(String cursor) {
        long from;
        // A null, empty or literal "null" cursor starts over from 0.
        boolean reset = cursor == null || cursor.isEmpty() || "null".equals(cursor);
        if (reset) {
            from = 0;
        } else {
            try {
                from = Long.parseLong(cursor);
            } catch (NumberFormatException e) {
                throw new CloudError(Errno.PARAM, "bad cursor " + cursor);
            }
            // A cursor above seq was never issued by this account; a cursor equal to seq gives an
            // empty answer.
            if (from > seq) {
                throw new CloudError(Errno.PARAM, "unknown cursor " + cursor);
            }
        }
        List<CloudFile> changed = new ArrayList<CloudFile>();
        for (CloudFile file : files.values()) {
            if (file.seq > from) {
                changed.add(file);
            }
        }
        // After a reset the answer holds the current tree only; tombstones come only with a real
        // cursor.
        if (!reset) {
            for (CloudFile tomb : tombstones.values()) {
                if (tomb.seq > from) {
                    changed.add(tomb);
                }
            }
        }
        // Sorting by seq makes the page boundary a seq value; seq numbers are unique because each
        // comes from ++seq.
        Collections.sort(changed, new Comparator<CloudFile>() {
            @Override
            public int compare(CloudFile a, CloudFile b) {
                return Long.compare(a.seq, b.seq);
            }
        });
        boolean hasMore = changed.size() > DIFF_PAGE;
        if (hasMore) {
            changed = new ArrayList<CloudFile>(changed.subList(0, DIFF_PAGE));
        }
        // With more than DIFF_PAGE changes the cursor is the seq of the last entry returned, so
        // the next call resumes after it; otherwise it is the current seq. Example: 1500 changes
        // from cursor 0 give 1000 entries and the 1000th entry's seq, then the other 500 and the
        // current seq.
        long next = hasMore ? changed.get(changed.size() - 1).seq : seq;
        return new Diff(changed, hasMore, reset, String.valueOf(next));
    }

    /** One answer of diff. */
    public static final class Diff {
        public final List<CloudFile> entries;
        public final boolean hasMore;
        public final boolean reset;
        /**
         * A decimal seq to pass to the next diff call.
         */
        public final String cursor;

        Diff(List<CloudFile> entries, boolean hasMore, boolean reset, String cursor) {
            this.entries = entries;
            this.hasMore = hasMore;
            this.reset = reset;
            this.cursor = cursor;
        }
    }

    // ---- recycle bin

    /** What one delete put into the recycle bin: the top entry first. */
    public static final class Recycled {
        /**
         * The live objects as removed, in tree order.
         */
        public final List<CloudFile> files;
        public final long deleteTime;

        Recycled(List<CloudFile> files, long deleteTime) {
            this.files = files;
            this.deleteTime = deleteTime;
        }

        /**
         * Never empty, since removeTree refuses an empty tree before making a record.
         */
        public CloudFile top() {
            return files.get(0);
        }
    }

    /**
     * The list is copied, but the records inside are the account's own.
     */
    public synchronized List<Recycled> recycleBin() {
        return new ArrayList<Recycled>(recycleBin);
    }

    /** Puts a deleted entry (by fs_id of its top) back where it was; ondup "newcopy" if taken. */
    public synchronized CloudFile restore(long fsId) {
        for (int i = 0; i < recycleBin.size(); i++) {
            Recycled recycled = recycleBin.get(i);
            if (recycled.top().fsId != fsId) {
                continue;
            }
            String from = recycled.top().path;
            // Missing parents are recreated as new folders.
            ensureDir(Paths.parent(from));
            // A taken original path gives a "(1)" style name instead of a failure.
            String target = place(from, "newcopy");
            for (CloudFile file : recycled.files) {
                // Dropping the tombstone stops diff reporting the deletion; the entry comes back
                // under its own fs_id with a fresh seq.
                tombstones.remove(file.fsId);
                file.deleted = false;
                file.path = target + file.path.substring(from.length());
                add(file);
            }
            recycleBin.remove(i);
            return recycled.top();
        }
        throw new CloudError(Errno.NO_SUCH_FILE, "not in the recycle bin: " + fsId);
    }

    /**
     * Tombstones stay, so diff still reports these deletions.
     */
    public synchronized void clearRecycleBin() {
        recycleBin.clear();
    }

    /** Deletes one entry (by fs_id of its top) from the recycle bin for good. */
    public synchronized void deleteFromRecycleBin(long fsId) {
        for (int i = 0; i < recycleBin.size(); i++) {
            if (recycleBin.get(i).top().fsId == fsId) {
                recycleBin.remove(i);
                return;
            }
        }
        throw new CloudError(Errno.NO_SUCH_FILE, "not in the recycle bin: " + fsId);
    }

    /** Sets a folder's album type; the folder counts as changed for diff. */
    public synchronized CloudFile setProperty(long fsId, int property) {
        // byFsId finds live entries only.
        CloudFile file = byFsId(fsId);
        if (file == null || file.deleted) {
            throw new CloudError(Errno.NO_SUCH_FILE, "no such file: " + fsId);
        }
        if (!file.isDir) {
            throw new CloudError(Errno.PARAM, "not a folder: " + file.path);
        }
        file.property = property;
        // A new seq makes the folder appear in the next diff.
        file.seq = ++seq;
        return file;
    }

    // ---- shares

    /** A share link of some files. */
    public static final class Share {
        public final long shareId;
        public final List<Long> fsIds;
        public final String shortUrl;
        public final String password;
        /** Days it lasts, 0 = forever. */
        public final int period;
        public final long ctime;

        Share(long shareId, List<Long> fsIds, String shortUrl, String password, int period, long ctime) {
            this.shareId = shareId;
            this.fsIds = fsIds;
            this.shortUrl = shortUrl;
            this.password = password;
            this.period = period;
            this.ctime = ctime;
        }

        public boolean expired(long now) {
            // Example: period 7 and ctime 1000 expire once now passes 1000 + 7 * 86400 = 605800,
            // which needs ctime and now in seconds.
            return period > 0 && now > ctime + period * 86400L;
        }
    }

    /**
     * A linear scan of live entries; tombstones and recycle-bin entries are not found.
     */
    public synchronized CloudFile byFsId(long fsId) {
        for (CloudFile file : files.values()) {
            if (file.fsId == fsId) {
                return file;
            }
        }
        return null;
    }

    public synchronized Share share(List<Long> fsIds, String password, int period) {
        if (fsIds.isEmpty()) {
            throw new CloudError(Errno.PARAM, "nothing to share");
        }
        // The first fs_id that is not live fails, before any share id is taken.
        for (Long fsId : fsIds) {
            if (byFsId(fsId) == null) {
                throw new CloudError(Errno.NO_SUCH_FILE, "no such file " + fsId);
            }
        }
        long id = store.newShareId();
        // The short URL is "s" plus the share id times 7919 plus the uid, in base 36: id 1 and uid
        // 5 give 7924, which is "s644".
        Share share = new Share(id, new ArrayList<Long>(fsIds), "s" + Long.toString(id * 7919 + uid, 36),
                password, period, store.now());
        shares.put(id, share);
        return share;
    }

    public synchronized List<Share> shares() {
        return new ArrayList<Share>(shares.values());
    }

    /**
     * False when no share has that id.
     */
    public synchronized boolean cancelShare(long shareId) {
        return shares.remove(shareId) != null;
    }

    // ---- named lists (playlists, collections, ... of the parts' endpoints)

    /** The named list, made empty on first use; callers synchronize on the account. */
    public synchronized List<Map<String, Object>> list(String name) {
        // Returns the stored list itself, so a caller's changes are kept.
        List<Map<String, Object>> list = lists.get(name);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            lists.put(name, list);
        }
        return list;
    }
}
