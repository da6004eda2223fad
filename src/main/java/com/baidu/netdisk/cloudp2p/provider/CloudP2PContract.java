package com.baidu.netdisk.cloudp2p.provider;

import android.net.Uri;

import java.util.List;

/**
 * The uris of the cloud p2p (friends, groups and chats) database. Every uri carries the account it
 * belongs to as the query parameter "bduss"; the provider keeps one database per account. A
 * conversation uri ends with the id of the other side (a user's uk or a group id), so
 * ContentUris.parseId gives that id, and "messages" appended to it addresses its messages:
 * <pre>
 *   people/UK                      one-to-one conversation with UK (its settings and messages)
 *   people/UK/messages[/detail]    its messages; an insert with "fsid" is a file of a message
 *   people/UK/messages/MSG/files   the files of one message
 *   people/UK/files                all files sent in that conversation
 *   groups                         the groups the account is in
 *   groups/GID                     one group: its info row
 *   groups/GID/members             its members
 *   groups/GID/messages[/detail]   its messages (as above)
 *   conversations                  the conversation list (one row per chat, plus guide rows)
 * </pre>
 */
public class CloudP2PContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.cloudp2p";

    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PARAM_BDUSS = "bduss";

    static final String PATH_PEOPLE = "people";

    static final String PATH_GROUPS = "groups";

    static final String PATH_MESSAGES = "messages";

    static final String PATH_DETAIL = "detail";

    static final String PATH_FILES = "files";

    static final String PATH_MEMBERS = "members";

    static final String PATH_CONVERSATIONS = "conversations";

    static final String PATH_DRAFTS = "drafts";

    static final String PATH_CONTACTS = "contacts";

    static final String PATH_NEW_FRIENDS = "new_friends";

    static final String PATH_RECOMMENDS = "recommends";

    static final String PATH_UNREAD = "unread";

    static final String PATH_SETTINGS = "settings";

    static final String PATH_UPLOADS = "uploads";

    static final String PATH_PROGRESS = "progress";

    static final String PATH_DOWNLOAD_TASKS = "download_tasks";

    static final String PATH_USER_LATEST_TIME = "user_latest_time";

    static final String PATH_GROUP_LATEST_TIME = "group_latest_time";

    static final String PATH_PEOPLE_MESSAGES = "people_messages";

    static final String PATH_GROUP_MESSAGES = "group_messages";

    static final String PATH_ALL_MESSAGES = "all_messages";

    static final String PATH_IMAGES = "images";

    static final String PATH_CLOSE = "close";

    static Uri build(String bduss, String... segments) {
        Uri.Builder builder = BASE_CONTENT_URI.buildUpon();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.appendQueryParameter(PARAM_BDUSS, bduss).build();
    }

    static Uri people(long uk, String bduss, String... more) {
        String[] segments = new String[more.length + 2];
        segments[0] = PATH_PEOPLE;
        segments[1] = String.valueOf(uk);
        System.arraycopy(more, 0, segments, 2, more.length);
        return build(bduss, segments);
    }

    static Uri group(long gid, String bduss, String... more) {
        String[] segments = new String[more.length + 2];
        segments[0] = PATH_GROUPS;
        segments[1] = String.valueOf(gid);
        System.arraycopy(more, 0, segments, 2, more.length);
        return build(bduss, segments);
    }

    private static boolean startsWith(Uri uri, String first) {
        if (uri == null) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        return !segments.isEmpty() && first.equals(segments.get(0));
    }

    /**
     * The columns holding the preview thumbnails of a message with several images, in order.
     */
    public interface ImagePreviewColumns {
        String[] IMAGE_PREV_URL_COLUMNS = {
                "image_prev_url1", "image_prev_url2", "image_prev_url3",
                "image_prev_url4", "image_prev_url5", "image_prev_url6"
        };
    }

    /**
     * The conversation list.
     */
    public static class ConversationContract {

        public static Uri getUri(String bduss) {
            return build(bduss, PATH_CONVERSATIONS);
        }

        public static Uri buildConversationsUri(String bduss) {
            return build(bduss, PATH_CONVERSATIONS);
        }

        /**
         * The unsent text of the conversation with the user or group uk.
         */
        public static Uri buildDraftUri(String bduss, long uk) {
            return build(bduss, PATH_DRAFTS, String.valueOf(uk));
        }
    }

    /**
     * Group conversations: the group, its messages and their files.
     */
    public static class ConversationContract2 {

        public static Uri buildMessagesUri(long gid, String bduss) {
            return group(gid, bduss, PATH_MESSAGES);
        }

        /**
         * @param withFiles whether the rows also carry the first file of each message (the query
         *                  is the same: every message row has its file summary columns)
         */
        public static Uri buildMessagesUri(long gid, String bduss, boolean withFiles) {
            return group(gid, bduss, PATH_MESSAGES);
        }

        public static Uri buildMessagesDetailUri(long gid, String bduss) {
            return group(gid, bduss, PATH_MESSAGES, PATH_DETAIL);
        }

        public static Uri buildMessageFilesUri(long gid, long msgId, String bduss) {
            return group(gid, bduss, PATH_MESSAGES, String.valueOf(msgId), PATH_FILES);
        }

        /**
         * The messages of every group.
         */
        public static Uri buildAllMessagesUri(String bduss) {
            return build(bduss, PATH_GROUP_MESSAGES);
        }

        /**
         * Per group, the time of the newest message fetched.
         */
        public static Uri buildGroupLatestTimeUri(String bduss) {
            return build(bduss, PATH_GROUP_LATEST_TIME);
        }
    }

    /**
     * One-to-one conversations: messages, their files and the per-user settings.
     */
    public static class ChatMessagesContract {

        /**
         * The settings of the user uk (is_ignore_notify); an insert replaces them.
         */
        public static Uri buildUri(long uk, String bduss) {
            return people(uk, bduss, PATH_SETTINGS);
        }

        public static Uri buildBlacklistUri(long uk, String bduss) {
            return people(uk, bduss, PATH_SETTINGS);
        }

        public static Uri buildMessagesUri(long uk, String bduss) {
            return people(uk, bduss, PATH_MESSAGES);
        }

        public static Uri buildMessagesDetailUri(long uk, String bduss) {
            return people(uk, bduss, PATH_MESSAGES, PATH_DETAIL);
        }

        public static Uri buildMessageFilesUri(long uk, long msgId, String bduss) {
            return people(uk, bduss, PATH_MESSAGES, String.valueOf(msgId), PATH_FILES);
        }

        /**
         * The messages of every one-to-one conversation.
         */
        public static Uri buildAllMessagesUri(String bduss) {
            return build(bduss, PATH_PEOPLE_MESSAGES);
        }

        /**
         * Per user, the time of the newest message fetched.
         */
        public static Uri buildUserLatestTimeUri(String bduss) {
            return build(bduss, PATH_USER_LATEST_TIME);
        }
    }

    /**
     * The conversation of a user, the account's contacts and the lists around them.
     */
    public static class ConversationMessagesContract {

        /**
         * The conversation with the user uk.
         */
        public static Uri buildUri(long uk, String bduss) {
            return people(uk, bduss);
        }

        public static Uri buildConversationUri(long uk, String bduss) {
            return people(uk, bduss);
        }

        public static Uri buildFriendConversationUri(long uk, String bduss) {
            return people(uk, bduss);
        }

        public static Uri buildDetailUri(long uk, String bduss) {
            return people(uk, bduss);
        }

        /**
         * Whether the uri addresses a one-to-one conversation (or something below it).
         */
        public static boolean isPeopleUri(Uri uri) {
            return startsWith(uri, PATH_PEOPLE);
        }

        /**
         * The messages of every conversation, people and groups.
         */
        public static Uri buildMessagesUri(String bduss) {
            return build(bduss, PATH_ALL_MESSAGES);
        }

        /**
         * Every user the account knows: follows, friends, group members met.
         */
        public static Uri buildContactsUri(String bduss) {
            return build(bduss, PATH_CONTACTS);
        }

        /**
         * Friend requests and new follows.
         */
        public static Uri buildNewFriendUri(String bduss) {
            return build(bduss, PATH_NEW_FRIENDS);
        }

        public static Uri getUnreadFollowUri(String bduss) {
            return build(bduss, PATH_NEW_FRIENDS);
        }

        /**
         * Users recommended to follow.
         */
        public static Uri getUnreadRecommendUri(String bduss) {
            return build(bduss, PATH_RECOMMENDS);
        }
    }

    /**
     * Group conversations.
     */
    public static class ConversationUriBuilder {

        /**
         * The conversation of the group gid.
         */
        public static Uri buildUri(long gid, String bduss) {
            return group(gid, bduss);
        }

        public static Uri buildGroupUri(long gid, String bduss) {
            return group(gid, bduss);
        }

        public static Uri buildGroupConversationUri(long gid, String bduss) {
            return group(gid, bduss);
        }

        public static Uri buildConversationUri(long gid, String bduss) {
            return group(gid, bduss);
        }

        /**
         * The groups of the account.
         */
        public static Uri buildGroupsUri(String bduss) {
            return build(bduss, PATH_GROUPS);
        }

        public static boolean isGroupUri(Uri uri) {
            return startsWith(uri, PATH_GROUPS);
        }
    }

    public static class Groups {

        public static Uri buildUri(long gid, String bduss) {
            return group(gid, bduss);
        }
    }

    public static class GroupMessagesContract {

        public static Uri buildUri(long gid, String bduss, boolean withFiles) {
            return group(gid, bduss, PATH_MESSAGES);
        }
    }

    public static class PeopleMessagesContract {

        public static Uri buildUri(long uk, String bduss, boolean withFiles) {
            return people(uk, bduss, PATH_MESSAGES);
        }
    }

    /**
     * The messages of every group.
     */
    public static class GroupChatMessages {

        public static Uri buildMessagesUri(String bduss) {
            return build(bduss, PATH_GROUP_MESSAGES);
        }
    }

    public static class GroupMemberContract {

        /** role of the group's creator */
        public static final int ROLE_OWNER = 1;

        /** role of any other member */
        public static final int ROLE_MEMBER = 0;

        public static final int OWNER_ROLE = ROLE_OWNER;

        public static Uri buildGroupMembersUri(long gid, String bduss) {
            return group(gid, bduss, PATH_MEMBERS);
        }
    }

    /**
     * The files sent in group conversations.
     */
    public static class GroupFilesContract {

        public static Uri buildFilesUri(long gid, String bduss) {
            return group(gid, bduss, PATH_FILES);
        }

        public static Uri buildFileListUri(long gid, String bduss, boolean withMessage) {
            return group(gid, bduss, PATH_FILES);
        }

        /**
         * The files below a conversation uri (people or group).
         */
        public static Uri appendFilesPath(Uri conversationUri) {
            return conversationUri.buildUpon().appendPath(PATH_FILES).build();
        }
    }

    /**
     * The files sent in one-to-one conversations.
     */
    public static class PeopleFilesContract {

        public static Uri buildFilesUri(long uk, String bduss) {
            return people(uk, bduss, PATH_FILES);
        }

        public static Uri buildFileListUri(long uk, String bduss, boolean withMessage) {
            return people(uk, bduss, PATH_FILES);
        }
    }

    /**
     * Rows of the messages of conversation cid (people or group) whose images are previewed.
     */
    public static class ImageMessagesContract {

        public static Uri buildUri(long cid, String bduss) {
            return build(bduss, PATH_IMAGES, String.valueOf(cid));
        }
    }

    /**
     * The follow list (contacts), the files being uploaded for messages, and change notices of
     * one message.
     */
    public static class FollowsUriBuilder {

        public static Uri buildFollowsUri(String bduss) {
            return build(bduss, PATH_CONTACTS);
        }

        public static Uri buildUploadUri(String bduss) {
            return build(bduss, PATH_UPLOADS);
        }

        /**
         * The uploads, for progress updates (observers of the upload list are not told).
         */
        public static Uri buildUploadProgressUri(String bduss) {
            return build(bduss, PATH_UPLOADS, PATH_PROGRESS);
        }

        public static Uri buildGroupMessageUri(String bduss, long gid, long msgId, boolean notify) {
            return group(gid, bduss, PATH_MESSAGES, String.valueOf(msgId));
        }

        public static Uri buildPeopleMessageUri(String bduss, long uk, long msgId, boolean notify) {
            return people(uk, bduss, PATH_MESSAGES, String.valueOf(msgId));
        }
    }

    public static class FollowListContract {

        public static Uri buildFollowListUri(String bduss) {
            return build(bduss, PATH_CONTACTS);
        }
    }

    /**
     * Unread counts per conversation, for notifications.
     */
    public static class UnreadMessagesContract {

        public static Uri getUri(String bduss) {
            return build(bduss, PATH_UNREAD);
        }

        public static Uri buildUnreadUri(String bduss) {
            return build(bduss, PATH_UNREAD);
        }
    }

    /**
     * Downloads started from files of messages.
     */
    public static class DownloadTaskContract {

        public static Uri buildDownloadTaskUri(String bduss) {
            return build(bduss, PATH_DOWNLOAD_TASKS);
        }
    }

    /**
     * An update on this uri closes the account's database.
     */
    public static class DatabaseContract {

        public static Uri buildCloseUri(String bduss) {
            return build(bduss, PATH_CLOSE);
        }
    }
}
