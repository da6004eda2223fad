/*
 * Stands in for the QingTing FM SDK's sign-in callback (fm.qingting.qtsdk.callbacks.QTAuthCallBack).
 */
package fm.qingting.qtsdk.callbacks;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.entity.UserToken;

public interface QTAuthCallBack {
    void onComplete(UserToken userToken);

    void onCancel();

    void onException(QTException e);
}
