/*
 * Sets the card on the server, then writes it into the account's own member row of that group,
 * found by the signed-in account's uk.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

/**
 * Sets the account's name card in a group (EXTRA_GID, EXTRA_NAME); errno 108: the card is not
 * allowed.
 */
public class ModifyGroupNameCardJob extends CloudP2PJob {

    public ModifyGroupNameCardJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ModifyGroupNameCardJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        String card = mIntent.getStringExtra(CloudP2PService.EXTRA_NAME);
        // The local update runs only if check returns, so a rejected card leaves the stored name
        // as it was.
        check(api().setGroupNameCard(gid, card));
        ContentValues values = new ContentValues();
        // The card goes into name as given; unlike GroupStore.storeMembers, there is no fallback
        // to uname when it is empty.
        values.put("name", card);
        mContext.getContentResolver().update(CloudP2PContract.GroupMemberContract.buildGroupMembersUri(gid, mBduss),
                values, "uk=?", new String[] {String.valueOf(AccountUtils.getInstance().getUk())});
        return null;
    }
}
