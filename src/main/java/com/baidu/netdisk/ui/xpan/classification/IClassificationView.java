package com.baidu.netdisk.ui.xpan.classification;

import android.support.annotation.NonNull;

import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * A classification page that also changes the list on the device (adds or removes entries).
 *
 * @param <T> the list's item
 */
public interface IClassificationView<T> extends IClassificationLoadView<T> {

    void onOperateSuccess();

    void onOperateFail(@NonNull ErrorType errorType, int errCode);
}
