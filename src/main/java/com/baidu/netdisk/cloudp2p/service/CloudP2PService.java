package com.baidu.netdisk.cloudp2p.service;

/**
 * The intent extras of the friends, groups and chats requests, which CloudP2PGroupService puts
 * and the jobs of CloudP2PIntentHandler read.
 */
public final class CloudP2PService {

    private CloudP2PService() {
    }

    /** the value a request carries: a text, a json string or a flag */
    public static final String EXTRA_INFO = "com.baidu.netdisk.cloundp2p.extra.EXTRA_INFO";

    public static final String EXTRA_UK = "com.baidu.netdisk.cloundp2p.extra.EXTRA_UK";

    /** long[] of users */
    public static final String EXTRA_UKS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_UKS";

    public static final String EXTRA_GID = "com.baidu.netdisk.cloundp2p.extra.EXTRA_GID";

    public static final String EXTRA_TO_UK_OR_GID = "com.baidu.netdisk.cloundp2p.extra.EXTRA_TO_UK_OR_GID";

    /** ArrayList of String: the users or groups a message goes to */
    public static final String EXTRA_TO_IDS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_TO_IDS";

    /** 3: to users, 4: to groups */
    public static final String EXTRA_TYPE_SEND = "com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE_SEND";

    public static final String EXTRA_MSG_ID = "com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG_ID";

    public static final String EXTRA_MSG_TYPE = "com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG_TYPE";

    /** a String (text) or a MsgRichTextBean */
    public static final String EXTRA_MSG = "com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG";

    public static final String EXTRA_CONVERSATION_NAME = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CONVERSATION_NAME";

    public static final String EXTRA_CONVERSATION_AVATAR = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CONVERSATION_AVATAR";

    /** where picked files come from: 0 and 2 the cloud drive, 1 this device */
    public static final String EXTRA_FILE_SOURCE = "com.baidu.netdisk.cloundp2p.extra.EXTRA_FILE_SOURCE";

    public static final String EXTRA_IS_ORIGIN_PHOTO = "com.baidu.netdisk.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO";

    /** long[] of messages */
    public static final String EXTRA_MSG_IDS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_MSG_IDS";

    public static final String EXTRA_FSIDS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_FSIDS";

    public static final String EXTRA_NETDISK_FILES = "com.baidu.netdisk.EXTRA_NETDISK_FILES";

    public static final String EXTRA_START = "com.baidu.netdisk.cloundp2p.extra.EXTRA_START";

    public static final String EXTRA_LIMIT = "com.baidu.netdisk.cloundp2p.extra.EXTRA_LIMIT";

    /** true: newer messages than the cursor, false: older ones */
    public static final String EXTRA_FORWARD = "com.baidu.netdisk.cloundp2p.extra.EXTRA_FORWARD";

    public static final String EXTRA_CURSOR = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CURSOR";

    public static final String EXTRA_FROM = "com.baidu.netdisk.cloundp2p.extra.EXTRA_FROM";

    public static final String EXTRA_NAME = "com.baidu.netdisk.cloundp2p.extra.EXTRA_NAME";

    public static final String EXTRA_DESC = "com.baidu.netdisk.cloundp2p.extra.EXTRA_DESC";

    public static final String EXTRA_NOTICE = "com.baidu.netdisk.cloundp2p.extra.EXTRA_NOTICE";

    public static final String EXTRA_AVATAR = "com.baidu.netdisk.cloundp2p.extra.EXTRA_AVATAR";

    public static final String EXTRA_INVITE_STATUS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_INVITE_STATUS";

    public static final String EXTRA_SEARCH_STATUS = "com.baidu.netdisk.cloundp2p.extra.EXTRA_SEARCH_STATUS";

    public static final String EXTRA_SIGN = "com.baidu.netdisk.cloundp2p.extra.EXTRA_SIGN";

    public static final String EXTRA_INVITE_UK = "com.baidu.netdisk.cloundp2p.extra.EXTRA_INVITE_UK";

    public static final String EXTRA_INVITE_TIME = "com.baidu.netdisk.cloundp2p.extra.EXTRA_INVITE_TIME";

    /** whether a join request only reads the group of the invitation (true) or joins it */
    public static final String EXTRA_QUERY_ONLY = "com.baidu.netdisk.cloundp2p.extra.EXTRA_QUERY_ONLY";

    public static final String EXTRA_KEY = "com.baidu.netdisk.cloundp2p.extra.EXTRA_KEY";

    public static final String EXTRA_ENCRYPT = "com.baidu.netdisk.cloundp2p.extra.EXTRA_ENCRYPT";

    public static final String EXTRA_VCODE = "com.baidu.netdisk.cloundp2p.extra.EXTRA_VCODE";

    public static final String EXTRA_CAPTCHA = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CAPTCHA";

    public static final String EXTRA_CATEGORY = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CATEGORY";

    public static final String EXTRA_OPEN = "com.baidu.netdisk.cloundp2p.extra.EXTRA_OPEN";

    public static final String EXTRA_CONTACT_ID = "com.baidu.netdisk.cloundp2p.extra.EXTRA_CONTACT_ID";

    public static final String EXTRA_FORCE_REFRESH = "com.baidu.netdisk.FORCE_REFRESH";

    public static final String RESULT = "com.baidu.netdisk.RESULT";
}
