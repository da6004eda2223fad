/*
 * Sends the uks as a JSON array to the server, then updates local data. If the list includes the
 * signed-in account, the whole group is forgotten; otherwise each listed member row is deleted.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;

import org.json.JSONArray;

/**
 * Removes users (EXTRA_UKS) from a group (EXTRA_GID); removing the account itself leaves the group,
 * which is then forgotten here.
 */
public class RemoveGroupUserJob extends CloudP2PJob {

    public RemoveGroupUserJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("RemoveGroupUserJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(CloudP2PService.EXTRA_GID, 0L);
        long[] uks = mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS);
        JSONArray array = new JSONArray();
        // self turns true when any uk equals the account's; for example, uks {5, 8} with the
        // account's uk 8 sets it.
        boolean self = false;
        long selfUk = AccountUtils.getInstance().getUk();
        if (uks != null) {
            for (long uk : uks) {
                array.put(uk);
                self |= uk == selfUk;
            }
        }
        // Local changes follow only after check returns; a null uks sends [] and changes nothing
        // here.
        check(api().removeGroupUsers(gid, array.toString()));
        // Forgetting the group already removes all of its member rows, so the per-member deletes
        // are skipped.
        if (self) {
            GroupStore.forget(this, gid);
        } else if (uks != null) {
            for (long uk : uks) {
                mContext.getContentResolver().delete(CloudP2PContract.GroupMemberContract.buildGroupMembersUri(gid, mBduss),
                        "uk=?", new String[] {String.valueOf(uk)});
            }
        }
        return null;
    }
}
