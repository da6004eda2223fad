/*
 * Both interface calls queue a Runnable on one shared single-thread executor, so points requests
 * run one at a time, in the order they were submitted, off the caller's thread. Each call builds
 * its HttpRequest with the inner Request class from the given bduss and uid. It then hands the
 * request to send, which executes it, parses a MyPointResponse and reports the outcome to the
 * receiver.
 */
package com.baidu.netdisk.mypoint;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.mypoint.model.MyPointResponse;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the points server (mypoint/query, mypoint/consume) on a background thread, one request
 * after the other, and answers the receiver.
 */
public class MyPointManagerImpl implements IMyPoint {

    private static final String TAG = "MyPointManagerImpl";

    /**
     * The executor is static and has one thread. A consume queued after a query waits until the
     * query's answer has been sent, whichever instance queued them.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void queryMyPoint(@NonNull Context context, @Nullable final ResultReceiver receiver,
                             @NonNull final String bduss, @NonNull final String uid) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The request is built on the executor thread, not on the caller's.
                send(receiver, new Request(bduss, uid).query());
            }
        });
    }

    @Override
    public void consumePoint(@NonNull Context context, @Nullable final ResultReceiver receiver,
                             @NonNull final String bduss, @NonNull final String uid, final int points,
                             final int requestId) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(receiver, new Request(bduss, uid).consume(points, requestId));
            }
        });
    }

    /**
     * A null receiver still runs the request. Only the success bundle and the generic failure code
     * are skipped then.
     */
    private static void send(@Nullable ResultReceiver receiver, HttpRequest request) {
        try {
            MyPointResponse response = new NetworkClient<MyPointResponse>().execute(request,
                    new SingleResponseParser<MyPointResponse>(new MyPointResponse()));
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                receiver.send(1, bundle);
            }
        } catch (IOException e) {
            NetDiskLog.w(TAG, "points request", e);
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            NetDiskLog.w(TAG, "points request", e);
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (Exception e) {
            NetDiskLog.w(TAG, "points request", e);
            if (receiver != null) {
                receiver.send(2, new Bundle());
            }
        }
    }

    private static final class Request extends BaseNetworkRequest {

        Request(String bduss, String uid) {
            super(bduss, uid);
        }

        HttpRequest query() {
            // The query sends no parameters of its own.
            return buildGetRequest(NetworkConfig.getBaseUrl() + "mypoint/query");
        }

        HttpRequest consume(int points, int requestId) {
            // Both numbers are sent as decimal text. For example, points 50 and requestId 7 give
            // points=50 and request_id=7.
            RequestParams params = new RequestParams();
            params.add("points", String.valueOf(points));
            params.add("request_id", String.valueOf(requestId));
            return buildPostRequest(NetworkConfig.getBaseUrl() + "mypoint/consume", params);
        }
    }
}
