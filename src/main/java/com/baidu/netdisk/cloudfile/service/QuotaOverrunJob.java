/*
 * Fetches the quota overrun state with a GET to the base url plus "quota/overrun" and parses it
 * with QuotaOverrunParser. The nested Request only builds that HTTP request from the account's
 * bduss and uid. execute makes the network call and puts the parsed object into the bundle it
 * sends to the receiver.
 */
package com.baidu.netdisk.cloudfile.service;

import android.os.Bundle;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse;
import com.baidu.netdisk.cloudfile.io.parser.QuotaOverrunParser;

/**
 * Asks the server whether the user's files exceed the space (and what space was added); the
 * QuotaOverrunResponse comes back in RESULT.
 */
class QuotaOverrunJob extends CloudFileJob {

    QuotaOverrunJob(ServiceRequest request) {
        super(CloudFileService.ACTION_QUOTA_OVERRUN, request);
    }

    @Override
    protected void execute() throws Exception {
        // The cast relies on QuotaOverrunParser producing a QuotaOverrunResponse. Any exception
        // from the call leaves execute before sendSuccess is reached.
        QuotaOverrunResponse response = (QuotaOverrunResponse) new NetworkClient<Object>().execute(
                new Request(mBduss, mUid).build(), new QuotaOverrunParser());
        Bundle bundle = new Bundle();
        bundle.putParcelable(CloudFileService.EXTRA_RESULT, response);
        sendSuccess(bundle);
    }

    private static final class Request extends BaseNetworkRequest {

        Request(String bduss, String uid) {
            super(bduss, uid);
        }

        com.baidu.netdisk.kernel.architecture.net.HttpRequest build() {
            return buildGetRequest(NetworkConfig.getBaseUrl() + "quota/overrun");
        }
    }
}
