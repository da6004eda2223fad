/*
 * Turns the member ids into a json array and asks the server to create the group. It then stores
 * the group and adds its chat before answering. The static create takes any CloudP2PJob, whose api
 * and storage it uses; request only reads the extras and delegates to it.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.network.model.SpecialCreateGroupResponse;

import org.json.JSONArray;

import java.util.Collections;

/**
 * Creates a group of the account and the users EXTRA_UKS (named EXTRA_NAME, or after them); the
 * group and its chat are stored. The receiver gets the group's id (EXTRA_GID), name (EXTRA_NAME)
 * and the answer (RESULT).
 */
public class CreateGroupJob extends CloudP2PJob {

    public CreateGroupJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CreateGroupJob", context, intent, receiver, bduss, uid);
    }

    static Bundle create(CloudP2PJob job, long[] uks, String name) throws Exception {
        JSONArray array = new JSONArray();
        // A null member list still sends an empty array, "[]".
        if (uks != null) {
            for (long uk : uks) {
                array.put(uk);
            }
        }
        SpecialCreateGroupResponse response = check(job.api().createGroup(array.toString(), name,
                SpecialCreateGroupResponse.class));
        GroupInfoBean group;
        // Prefers the first full group record in the answer. When there is none, a minimal record
        // is built from the answer's top-level id, name and number, so storing and the bundle
        // always have a group.
        if (response.mGroupInfo != null && !response.mGroupInfo.isEmpty()) {
            group = response.mGroupInfo.get(0);
        } else {
            group = new GroupInfoBean();
            group.mGroupId = response.mGroupId;
            group.mGroupName = response.mGroupName;
            group.mGroupNumber = response.mGroupNumber;
        }
        // Runs only after check passed, so a refused creation stores nothing.
        GroupStore.storeGroups(job, Collections.singletonList(group));
        GroupStore.addConversation(job, group);
        Bundle bundle = result(response);
        bundle.putLong(CloudP2PService.EXTRA_GID, group.mGroupId);
        bundle.putString(CloudP2PService.EXTRA_NAME, group.mGroupName);
        return bundle;
    }

    @Override
    protected Bundle request() throws Exception {
        return create(this, mIntent.getLongArrayExtra(CloudP2PService.EXTRA_UKS),
                mIntent.getStringExtra(CloudP2PService.EXTRA_NAME));
    }
}
