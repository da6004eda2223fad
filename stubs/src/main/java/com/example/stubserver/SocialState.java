/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the state of the friends,
 * groups and chats API (SocialEndpoints): users, follows, friend requests, groups and messages,
 * shared by all accounts of one CloudStore, so that what one account sends another one lists.
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SocialState {

    /** The social state of a store. */
    public static SocialState of(CloudStore store) {
        return store.state(SocialState.class, () -> new SocialState(store));
    }

    final CloudStore store;

    /** users by uk (an account's uk is its uid) */
    final Map<Long, User> users = new LinkedHashMap<Long, User>();

    /** the accounts of the users */
    final Map<Long, Account> accounts = new HashMap<Long, Account>();

    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();

    final List<Message> messages = new ArrayList<Message>();

    /** captcha id -> answer */
    final Map<String, String> captchas = new HashMap<String, String>();

    private long lastCursor;

    private long nextMsgId = 10000;

    private long nextGid = 600000;

    private long nextRelationSeq = 1;

    private SocialState(CloudStore store) {
        this.store = store;
    }

    /** The answers of the captchas handed out and not yet answered (what their pictures show). */
    public synchronized List<String> captchaAnswers() {
        return new ArrayList<String>(captchas.values());
    }

    /** A user of the service. */
    static final class User {
        final long uk;
        String uname;
        String nickName;
        String avatar;
        String intro;
        /** when the nickname was last changed (ms), 0 never */
        long nicknameTime;
        /** how others add the user: 0 freely, 1 with a message, 2 answering the question */
        int verifyStatus;
        String question;
        String answer;
        final List<String> labels = new ArrayList<String>();
        /** whether others find the user by labels */
        boolean labelsSearchable = true;
        /** the users this one follows */
        final Set<Long> follows = new HashSet<Long>();
        /** the names this user gave others */
        final Map<Long, String> remarks = new HashMap<Long, String>();
        final Set<Long> blacks = new HashSet<Long>();
        /** requests and follows to this user, newest last */
        final List<NewFollow> newFollows = new ArrayList<NewFollow>();
        /** relation changes seen by this user: seq -> other uk */
        final LinkedHashMap<Long, Long> relationLog = new LinkedHashMap<Long, Long>();
        /** official accounts muted (1) or not (0) */
        final Map<Long, Integer> officialIgnore = new HashMap<Long, Integer>();
        final Map<Integer, Long> switches = new HashMap<Integer, Long>();
        /** per session: the cursor up to which it is read */
        final Map<String, Long> readCursor = new HashMap<String, Long>();
        /** per session: the cursor up to which it was deleted */
        final Map<String, Long> deletedCursor = new HashMap<String, Long>();
        /** searches since the last captcha */
        int searches;

        User(long uk) {
            this.uk = uk;
            this.uname = "user" + uk;
        }

        String displayName() {
            return nickName == null || nickName.isEmpty() ? uname : nickName;
        }
    }

    /** A request or follow the user got. */
    static final class NewFollow {
        long fromUk;
        /** 0 asks to be a friend, 1 added the user, 3 refused the user's request */
        int type;
        /** 0 not answered, 1 accepted, 2 refused */
        int status;
        String msg;
        long msgId;
        long ctime;
    }

    /** A group. */
    static final class Group {
        long gid;
        long number;
        String name;
        String desc;
        String notice;
        long ownerUk;
        long ctime;
        int maxCount = 200;
        int inviteStatus;
        int searchStatus;
        /** uk -> member, in joining order */
        final LinkedHashMap<Long, Member> members = new LinkedHashMap<Long, Member>();
        final Map<Long, Integer> saved = new HashMap<Long, Integer>();
    }

    static final class Member {
        long uk;
        String card;
        long ctime;
    }

    /** A message of a chat with a user (sendType 3) or of a group (4). */
    static final class Message {
        long msgId;
        long cursor;
        int sendType;
        long fromUk;
        long toUk;
        long gid;
        /** 1 text, 2 files, 3 rich text, 18 notice */
        int msgType;
        String msg;
        /** the rich text as json */
        String richText;
        List<Map<String, Object>> files;
        final Set<Long> deletedFor = new HashSet<Long>();

        String session() {
            return sendType == 4 ? groupSession(gid) : peopleSession(fromUk, toUk);
        }
    }

    static String peopleSession(long a, long b) {
        return "p" + Math.min(a, b) + "_" + Math.max(a, b);
    }

    static String groupSession(long gid) {
        return "g" + gid;
    }

    /** The user of an account, made on its first call. */
    synchronized User user(Account account) {
        User user = users.get(account.uid);
        if (user == null) {
            user = new User(account.uid);
            users.put(account.uid, user);
            accounts.put(account.uid, account);
        }
        return user;
    }

    /** The user of an account of the store (known before its first call), or null. */
    synchronized User find(long uk) {
        Account account = users.containsKey(uk) ? null : store.accountByUid(uk);
        return account != null ? user(account) : users.get(uk);
    }

    /** A new message cursor: the time in ms, always later than the last one. */
    synchronized long nextCursor() {
        long now = System.currentTimeMillis();
        lastCursor = Math.max(now, lastCursor + 1);
        return lastCursor;
    }

    synchronized long nextMsgId() {
        return nextMsgId++;
    }

    synchronized long nextGid() {
        return nextGid++;
    }

    /** Notes a changed relation between two users for both of their diffs. */
    synchronized void relationChanged(User a, User b) {
        a.relationLog.put(nextRelationSeq++, b.uk);
        b.relationLog.put(nextRelationSeq++, a.uk);
    }

    /** 0 none, 1 a follows b, 2 both follow each other */
    static int followFlag(User a, User b) {
        if (!a.follows.contains(b.uk)) {
            return 0;
        }
        return b.follows.contains(a.uk) ? 2 : 1;
    }

    /** Whether the user may see the message (a party of it, a member of its group, not deleted). */
    synchronized boolean visible(User user, Message message) {
        if (message.deletedFor.contains(user.uk)) {
            return false;
        }
        Long deleted = user.deletedCursor.get(message.session());
        if (deleted != null && message.cursor <= deleted) {
            return false;
        }
        if (message.sendType == 4) {
            Group group = groups.get(message.gid);
            return group != null && group.members.containsKey(user.uk);
        }
        return message.fromUk == user.uk || message.toUk == user.uk;
    }
}
