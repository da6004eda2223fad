package com.baidu.netdisk.recent.ui.presenter;

import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recently used records with their files as the server last sent them, by record id, newest
 * first; kept in memory for the home list and its detail pages, and trimmed when files are deleted
 * or renamed.
 */
public class RecentlyUsedDetailCache {

    private static final RecentlyUsedDetailCache INSTANCE = new RecentlyUsedDetailCache();

    private final LinkedHashMap<String, RecentFileGroupItem> mRecords = new LinkedHashMap<String, RecentFileGroupItem>();

    public static RecentlyUsedDetailCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cache with a whole list of records.
     */
    public synchronized void updateDetails(List<RecentFileGroupItem> records) {
        mRecords.clear();
        put(records, false);
    }

    /**
     * Adds records that came after the cached ones (a diff); a record already cached is replaced.
     */
    public synchronized void addAll(List<RecentFileGroupItem> records) {
        put(records, true);
    }

    /**
     * Drops the records with these ids.
     */
    public synchronized void remove(String[] recordIds) {
        if (recordIds == null) {
            return;
        }
        for (String id : recordIds) {
            mRecords.remove(id);
        }
    }

    public synchronized void clear() {
        mRecords.clear();
    }

    /**
     * Takes the files with these file ids out of every record; a record left without files goes.
     */
    public synchronized void deleteByFsid(String[] fsIds) {
        if (fsIds == null || fsIds.length == 0) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (String fsId : fsIds) {
            ids.add(fsId);
        }
        Iterator<RecentFileGroupItem> records = mRecords.values().iterator();
        while (records.hasNext()) {
            RecentFileGroupItem record = records.next();
            if (record.files == null) {
                continue;
            }
            Iterator<CloudFile> files = record.files.iterator();
            while (files.hasNext()) {
                if (ids.contains(String.valueOf(files.next().id))) {
                    files.remove();
                }
            }
            if (record.files.isEmpty()) {
                records.remove();
            }
        }
    }

    /**
     * A file was renamed from oldPath to newPath: every cached copy of it takes the new path and
     * name.
     */
    public synchronized void updateFileName(String oldPath, String newPath, String newFileName) {
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        for (RecentFileGroupItem record : mRecords.values()) {
            if (record.files == null) {
                continue;
            }
            for (CloudFile file : record.files) {
                if (oldPath.equals(file.path)) {
                    file.path = newPath;
                    file.filename = newFileName;
                }
            }
        }
    }

    private void put(List<RecentFileGroupItem> records, boolean newer) {
        if (records == null) {
            return;
        }
        if (!newer) {
            for (RecentFileGroupItem record : records) {
                if (record != null && !TextUtils.isEmpty(record.recordId)) {
                    mRecords.put(record.recordId, record);
                }
            }
            return;
        }
        // Newer records go before the cached ones.
        Map<String, RecentFileGroupItem> old = new LinkedHashMap<String, RecentFileGroupItem>(mRecords);
        mRecords.clear();
        for (RecentFileGroupItem record : records) {
            if (record != null && !TextUtils.isEmpty(record.recordId)) {
                old.remove(record.recordId);
                mRecords.put(record.recordId, record);
            }
        }
        mRecords.putAll(old);
    }
}
