package com.baidu.netdisk.mypoint;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.mypoint.io.MyPointApi;
import com.baidu.netdisk.mypoint.model.MyPointResponse;

import java.io.IOException;

/**
 * 积分请求在后台线程执行，结果在主线程发给 receiver：结果码 1 成功、2 失败（网络错误带
 * "com.baidu.netdisk.ERROR_NETWORK"，服务器错误带 "com.baidu.netdisk.ERROR"）
 */
public class MyPointManagerImpl implements IMyPoint {

    private static final String TAG = "MyPointManagerImpl";

    @Override
    public void queryMyPoint(Context context, final ResultReceiver receiver, final String bduss, final String uid) {
        run(receiver, new Request() {
            @Override
            public Bundle call() throws Exception {
                MyPointResponse response = new MyPointApi(bduss, uid).queryMyPoint();
                Bundle result = new Bundle();
                result.putParcelable("com.baidu.netdisk.RESULT", response);
                return result;
            }
        });
    }

    @Override
    public void consumePoint(Context context, final ResultReceiver receiver, final String bduss, final String uid,
                             final int points, final int requestId) {
        run(receiver, new Request() {
            @Override
            public Bundle call() throws Exception {
                MyPointResponse response = new MyPointApi(bduss, uid).consumePoint(points, requestId);
                Bundle result = new Bundle();
                result.putParcelable("com.baidu.netdisk.RESULT", response);
                return result;
            }
        });
    }

    private interface Request {
        Bundle call() throws Exception;
    }

    private static void run(final ResultReceiver receiver, final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                int code = 2;
                try {
                    result = request.call();
                    code = 1;
                } catch (RemoteException e) {
                    NetDiskLog.w(TAG, "point request failed", e);
                    result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                } catch (IOException e) {
                    NetDiskLog.w(TAG, "point request failed", e);
                    result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "point request failed", e);
                }
                final int resultCode = code;
                final Bundle resultData = result;
                if (receiver != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            receiver.send(resultCode, resultData);
                        }
                    });
                }
            }
        }, "my-point").start();
    }
}
