/*
 * Stands in for the QingTing FM SDK's request callback (fm.qingting.qtsdk.callbacks.QTCallback):
 * the answer or the error of one request.
 */
package fm.qingting.qtsdk.callbacks;

import fm.qingting.qtsdk.QTException;

public interface QTCallback<T> {
    void done(T result, QTException e);
}
