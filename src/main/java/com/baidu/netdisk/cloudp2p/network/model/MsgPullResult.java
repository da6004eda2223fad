package com.baidu.netdisk.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a message pull gives: the operations that store it and the counts and cursors around it.
 */
public class MsgPullResult {

    /** unread messages per user or group */
    public HashMap<Long, Integer> unreadCounts = new HashMap<Long, Integer>();

    /** the users that sent messages */
    public ArrayList<Long> ukList = new ArrayList<Long>();

    public ArrayList<String> groupIds = new ArrayList<String>();

    /** all unread messages */
    public long size;

    public long minCursor;

    public long maxCursor;

    /** where the next pull of the sessions starts */
    public long sessionCursor;

    public ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    public HashMap<String, Boolean> hasMoreMap = new HashMap<String, Boolean>();
}
