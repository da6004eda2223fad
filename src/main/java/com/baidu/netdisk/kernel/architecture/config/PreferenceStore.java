package com.baidu.netdisk.kernel.architecture.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A key-value config file. Values put are seen at once by the getters; they reach the file on
 * {@link #commit()} (written now) or {@link #asyncCommit()} (written in the background).
 */
public class PreferenceStore {

    /** Marks a key that is removed but not yet committed. */
    private static final Object REMOVED = new Object();

    private final Context mContext;

    private final SharedPreferences mPreferences;

    private final Map<String, Object> mPending = new HashMap<String, Object>();

    protected PreferenceStore(Context context, String name) {
        mContext = context;
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * True once the application that the store was opened for is not the running one (a new
     * application in the same process, as under a test host): the singletons then open it anew.
     */
    protected boolean isStale() {
        return mContext != BaseApplication.mContext;
    }

    public synchronized boolean has(String key) {
        if (mPending.containsKey(key)) {
            return mPending.get(key) != REMOVED;
        }
        return mPreferences.contains(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        if (mPending.containsKey(key)) {
            Object value = mPending.get(key);
            return value == REMOVED ? defValue : (Boolean) value;
        }
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int defValue) {
        if (mPending.containsKey(key)) {
            Object value = mPending.get(key);
            return value == REMOVED ? defValue : (Integer) value;
        }
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public synchronized long getLong(String key, long defValue) {
        if (mPending.containsKey(key)) {
            Object value = mPending.get(key);
            return value == REMOVED ? defValue : (Long) value;
        }
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public synchronized String getString(String key, String defValue) {
        if (mPending.containsKey(key)) {
            Object value = mPending.get(key);
            return value == REMOVED ? defValue : (String) value;
        }
        return mPreferences.getString(key, defValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        mPending.put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        mPending.put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        mPending.put(key, value);
    }

    public synchronized void putString(String key, String value) {
        mPending.put(key, value == null ? REMOVED : value);
    }

    public synchronized void remove(String key) {
        mPending.put(key, REMOVED);
    }

    /**
     * Writes the pending changes to the file before returning; false if the write failed.
     */
    public synchronized boolean commit() {
        return edit().commit();
    }

    /**
     * Hands the pending changes to the file in the background; the getters see them at once.
     */
    public synchronized void asyncCommit() {
        edit().apply();
    }

    private synchronized SharedPreferences.Editor edit() {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, Object> entry : mPending.entrySet()) {
            Object value = entry.getValue();
            if (value == REMOVED) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        mPending.clear();
        return editor;
    }
}
