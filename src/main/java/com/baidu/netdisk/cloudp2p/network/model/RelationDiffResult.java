package com.baidu.netdisk.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

/**
 * A page of relation changes, as the operations that store them.
 */
public class RelationDiffResult {

    public String mCursor;

    public boolean mHasMore;

    public ArrayList<ContentProviderOperation> relationList;
}
