package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * Sends a friend request with its verification: the message, or the answer to the user's
 * question.
 */
public final class CloudP2PAddFriendHelper {

    private CloudP2PAddFriendHelper() {
    }

    /**
     * @param addType         how the user was found ("normal", "contacts"...)
     * @param displayName     the name the user is shown with, or null
     * @param remark          the name the account gives the user, or null
     * @param scene           where the request comes from, or null
     * @param verifyInfo      the verification message (when there is no question)
     * @param answer          the answer to the user's question
     * @param hasVerifyAnswer whether the answer (not the message) is sent
     * @param vcode           the captcha id, or empty
     * @param captcha         the captcha answer, or empty
     */
    public static void sendAddFriendRequest(Context context, ResultReceiver receiver, long uk, String addType,
            String displayName, String remark, String scene, String verifyInfo, String answer,
            boolean hasVerifyAnswer, String vcode, String captcha) {
        CloudP2PGroupService.addFollow(context.getApplicationContext(), receiver, uk,
                hasVerifyAnswer ? answer : verifyInfo, addType, scene);
    }
}
