/*
 * Dispatches a service result first to the holder's hooks and then to the optional
 * ReceiverCallback. onReceiveResult checks that the weakly held holder is still alive and that
 * onInterceptResult does not drop the result, then picks onSuccess, onFailed or onOperating by
 * result code. On failure, getErrorType classifies the Bundle, and the callback runs only when
 * onFailed returns false. Progress results never reach the callback, and unknown codes are
 * ignored.
 */
package com.baidu.netdisk.util.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.constant.AccountErrorCodes;

import java.lang.ref.WeakReference;

/**
 * 服务结果的接收者：结果码 1 成功、2 失败、3 进行中。
 * 只弱引用持有者，持有者已回收时丢弃结果；onInterceptResult 返回 true 时也丢弃。
 * 失败时从 Bundle 判定 ErrorType 和 errno，onFailed 返回 false（未自行处理）时再交给 ReceiverCallback 显示失败提示。
 *
 * @param <T> 持有者
 */
public class BaseResultReceiver<T> extends ResultReceiver {
    /**
     * Weak so that a pending result does not keep its holder alive; once the holder is collected,
     * every later result is dropped.
     */
    private final WeakReference<T> mReference;

    @Nullable
    private final ReceiverCallback mCallback;

    public BaseResultReceiver(@NonNull T reference, Handler handler, @Nullable ReceiverCallback callback) {
        // The handler passed to ResultReceiver decides the thread on which onReceiveResult runs.
        super(handler);
        mReference = new WeakReference<>(reference);
        mCallback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        T reference = mReference.get();
        if (reference == null || onInterceptResult(reference, resultCode, resultData)) {
            return;
        }
        switch (resultCode) {
            case 1:
                onSuccess(reference, resultData);
                if (mCallback != null) {
                    mCallback.handleSuccess(resultData);
                }
                break;
            case 2:
                // A null Bundle becomes an empty one, so getErrorType and the failure hooks always
                // get a Bundle; errno then reads 0.
                Bundle data = resultData == null ? new Bundle() : resultData;
                ErrorType errorType = getErrorType(data);
                int errno = data.getInt("com.baidu.netdisk.ERROR");
                if (!onFailed(reference, errorType, errno, data) && mCallback != null) {
                    mCallback.handleFailed(errorType, errno, data);
                }
                break;
            case 3:
                onOperating(reference, resultData);
                break;
            default:
                break;
        }
    }

    @NonNull
    static ErrorType getErrorType(@NonNull Bundle data) {
        // Order matters: the network flag wins over any errno or ban info. For example, a Bundle
        // that holds both ERROR_NETWORK and ERROR_INFO is a NETWORK_ERROR.
        if (data.containsKey("com.baidu.netdisk.ERROR_NETWORK")) {
            return ErrorType.NETWORK_ERROR;
        }
        int errno = data.getInt("com.baidu.netdisk.ERROR");
        if (data.containsKey("com.baidu.netdisk.ERROR_INFO") || AccountErrorCodes.isBanError(errno)) {
            return ErrorType.ACCOUNT_BAN_ERROR;
        }
        // Checked only after the ban test, so these two codes count as ACCOUNT_COMMON_ERROR only
        // when isBanError rejects them.
        if (errno == -6 || errno == -25) {
            return ErrorType.ACCOUNT_COMMON_ERROR;
        }
        // Any errno not caught above, including the 0 read from a Bundle without the key, ends
        // here.
        return ErrorType.SERVER_ERROR;
    }

    /**
     * @return true 时丢弃这个结果
     */
    protected boolean onInterceptResult(@NonNull T reference, int resultCode, @Nullable Bundle resultData) {
        return false;
    }

    protected void onSuccess(@NonNull T reference, @Nullable Bundle resultData) {
    }

    /**
     * @return true 时已自行处理，不再由 ReceiverCallback 显示失败提示
     */
    protected boolean onFailed(@NonNull T reference, @NonNull ErrorType errType, int errno, @NonNull Bundle resultData) {
        return false;
    }

    protected void onOperating(@NonNull T reference, @Nullable Bundle resultData) {
    }
}
