package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisk.kernel.util.crypto.EncodeUtil;
import com.baidu.netdisk.kernel.util.crypto.EncryptUtil;

import org.json.JSONArray;

import java.util.ArrayList;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Searches a user by account name, uk or phone number (sent encrypted); the users found are
 * stored. RESULT is the answer, also when it asks for a captcha (needVcode).
 */
public class SearchUserJob extends CloudP2PJob {

    public SearchUserJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SearchUserJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        boolean encrypt = mIntent.getIntExtra(EXTRA_ENCRYPT, 0) == 1;
        String keys = new JSONArray().put(mIntent.getStringExtra(EXTRA_KEY)).toString();
        if (encrypt) {
            keys = EncodeUtil.encode(EncryptUtil.encrypt(keys, "UTF-8"));
        }
        Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> result = api().searchUser(keys,
                encrypt ? 1 : 0, mIntent.getStringExtra(EXTRA_VCODE), mIntent.getStringExtra(EXTRA_CAPTCHA));
        applyBatch(mContext, result.second);
        return result(result.first);
    }
}
