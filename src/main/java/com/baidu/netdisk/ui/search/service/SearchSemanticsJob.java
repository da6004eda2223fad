/*
 * Background job that runs one semantic query and reports the outcome to a ResultReceiver. On
 * success it sends code 1 with the SearchResultResponse under com.baidu.netdisk.RESULT; on failure
 * it sends an error.
 */
package com.baidu.netdisk.ui.search.service;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;

/**
 * Asks the server what a search text names and replies 1 with the SearchResultResponse, or 2 with
 * the error (an empty text is not asked).
 */
class SearchSemanticsJob extends BaseJob2 {

    /**
     * Also the key SearchService uses to remove an older query job before it schedules a newer
     * one.
     */
    static final String NAME = "SearchSemanticsJob";

    private final String mQueryText;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    SearchSemanticsJob(String queryText, ResultReceiver receiver, String bduss, String uid) {
        super(NAME);
        mQueryText = queryText;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        // An empty or null text fails with code 2 at once, without a network call.
        if (TextUtils.isEmpty(mQueryText)) {
            send(2, Bundle.EMPTY);
            return;
        }
        try {
            SearchResultResponse response = new SearchSemanticsApi(mBduss, mUid).query(mQueryText);
            Bundle data = new Bundle();
            data.putSerializable("com.baidu.netdisk.RESULT", response);
            // A job cancelled while its request ran sends nothing, so a replaced query cannot
            // answer after the query that replaced it.
            if (!isCancelled()) {
                send(1, data);
            }
        } catch (RemoteException e) {
            // Server and network errors go through the shared helpers. Any other failure, such as
            // a parse error, is logged and sent as code 2 with an empty bundle.
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (Exception e) {
            Logger2.w(NAME, "semantic query failed", e);
            send(2, Bundle.EMPTY);
        }
    }

    /**
     * Without a receiver nobody is waiting, so the result is dropped.
     */
    private void send(int code, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(code, data);
        }
    }
}
