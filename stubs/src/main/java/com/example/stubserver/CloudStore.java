/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): all the state the server
 * keeps, per account (files and folders, recycle bin, shares, named lists). Lives as long as the
 * server; everything is in memory.
 */
package com.example.stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class CloudStore {

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** The contents of uploaded files, by md5 (files with one md5 share one content). */
    private final Map<String, byte[]> contents = new LinkedHashMap<String, byte[]>();

    private final AtomicLong nextFsId = new AtomicLong(100000L);

    private final AtomicLong nextUid = new AtomicLong(1000L);

    private final AtomicLong nextShareId = new AtomicLong(5000L);

    /** The newest release of the app the update check offers (VersionEndpoints). */
    public final VersionEndpoints.Release release = new VersionEndpoints.Release();

    /** What the endpoints of a kind keep besides the accounts, by the type of their state. */
    private final Map<Class<?>, Object> states = new HashMap<Class<?>, Object>();

    /** The clock of the store, in seconds (tests may move it). */
    private volatile long now = -1;

    /** The account of a BDUSS; made on first use (the sign-in stand-in lets any user in). */
    public synchronized Account account(String bduss) {
        Account account = accounts.get(bduss);
        if (account == null) {
            account = new Account(this, bduss, uidOf(bduss));
            accounts.put(bduss, account);
        }
        return account;
    }

    /**
     * The uid of a new account: for a bduss of the app's sign-in stand-in (LoginRegisterActivity: the hex
     * of a SHA-256) the uid that sign-in gives it (its first 31 bits, plus one); else the next number.
     */
    private long uidOf(String bduss) {
        if (bduss.matches("[0-9a-f]{64}")) {
            return (Long.parseLong(bduss.substring(0, 8), 16) & 0x7fffffffL) + 1;
        }
        return nextUid.getAndIncrement();
    }

    /** The state of the type that endpoints keep in this store; made the first time it is asked for. */
    public synchronized <T> T state(Class<T> type, Supplier<T> make) {
        Object state = states.get(type);
        if (state == null) {
            state = make.get();
            states.put(type, state);
        }
        return type.cast(state);
    }

    /** Keeps an uploaded content and returns its md5. */
    public synchronized String putContent(byte[] content) {
        String md5 = md5(content);
        contents.put(md5, content);
        return md5;
    }

    /**
     * Passwords of protected archives, by their md5 (the archives' own encryption is not read
     * here: a test or the start protects an archive with protectArchive).
     */
    private final Map<String, String> archivePasswords = new LinkedHashMap<String, String>();

    public synchronized void protectArchive(String md5, String password) {
        archivePasswords.put(md5, password);
    }

    /** The password of the archive of this md5, null when it has none. */
    public synchronized String archivePassword(String md5) {
        return md5 == null ? null : archivePasswords.get(md5);
    }

    /** The content of this md5; null if nothing with it was uploaded. */
    public synchronized byte[] content(String md5) {
        return md5 == null ? null : contents.get(md5);
    }

    static String md5(byte[] content) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(content);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every account the store has made so far. */
    public synchronized java.util.List<Account> accounts() {
        return new java.util.ArrayList<Account>(accounts.values());
    }

    /** The account with this uid (uk), or null. */
    public synchronized Account accountByUid(long uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    long newFsId() {
        return nextFsId.getAndIncrement();
    }

    long newShareId() {
        return nextShareId.getAndIncrement();
    }

    /** Seconds since 1970: the wall clock, or the time set by setNow. */
    public long now() {
        return now >= 0 ? now : System.currentTimeMillis() / 1000;
    }

    public void setNow(long seconds) {
        now = seconds;
    }
}
