package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Accepts (type "1") or refuses (type "2") the friend request msgId of the user uk; the stored
 * request takes the answer, and an accepted user is fetched as a friend.
 */
public class AcceptRejectFriendJob extends CloudP2PJob {

    private final long mUk;

    private final String mType;

    private final String mMsgId;

    public AcceptRejectFriendJob(Context context, ResultReceiver receiver, String bduss, String uid, long uk,
            String type, String msgId) {
        super("AcceptRejectFriendJob", context, null, receiver, bduss, uid);
        mUk = uk;
        mType = type;
        mMsgId = msgId;
    }

    @Override
    protected Bundle request() throws Exception {
        check(api().acceptRejectFriend(mUk, mType, mMsgId));
        boolean accepted = "1".equals(mType);
        helper().updateNewFriendStatus(mContext, accepted ? 1 : 2, mUk);
        if (accepted) {
            GetUserInfoJob.fetch(this, new long[] {mUk});
        }
        Bundle bundle = new Bundle();
        bundle.putInt(CloudP2PService.RESULT, accepted ? 1 : 2);
        return bundle;
    }
}
