package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds which phone contacts (EXTRA_INFO: a map of phone number to contact name) use the app; the
 * users found are stored. The numbers go encrypted and the answer comes encrypted.
 */
public class SearchContactsJob extends CloudP2PJob {

    public SearchContactsJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SearchContactsJob", context, intent, receiver, bduss, uid);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Bundle request() throws Exception {
        Serializable extra = mIntent.getSerializableExtra(CloudP2PService.EXTRA_INFO);
        Map<String, String> contacts = extra instanceof Map ? new HashMap<String, String>((Map<String, String>) extra)
                : new HashMap<String, String>();
        if (contacts.isEmpty()) {
            return null;
        }
        JSONArray phones = new JSONArray();
        for (String phone : contacts.keySet()) {
            phones.put(phone);
        }
        ArrayList<ContentProviderOperation> operations = api().searchContacts(phones.toString(), contacts);
        applyBatch(mContext, operations);
        Bundle bundle = new Bundle();
        bundle.putInt(CloudP2PService.RESULT, operations.size());
        return bundle;
    }
}
