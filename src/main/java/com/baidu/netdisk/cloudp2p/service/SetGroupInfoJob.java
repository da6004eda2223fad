package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Changes settings of a group (EXTRA_GID): name, notice, description, avatar (empty ones stay),
 * who may invite and whether it can be found (negative ones stay); then the group is fetched
 * again.
 */
public class SetGroupInfoJob extends CloudP2PJob {

    public SetGroupInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SetGroupInfoJob", context, intent, receiver, bduss, uid);
    }

    private String text(String extra) {
        String value = mIntent.getStringExtra(extra);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private Integer status(String extra) {
        int value = mIntent.getIntExtra(extra, -1);
        return value < 0 ? null : value;
    }

    @Override
    protected Bundle request() throws Exception {
        long gid = mIntent.getLongExtra(EXTRA_GID, 0L);
        check(api().setGroupInfo(gid, text(EXTRA_NAME), text(EXTRA_NOTICE), text(EXTRA_DESC),
                status(EXTRA_INVITE_STATUS), text(EXTRA_AVATAR), status(EXTRA_SEARCH_STATUS)));
        GetSingleGroupInfoJob.refresh(this, gid);
        return null;
    }
}
