/*
 * Stands in for the QingTing FM SDK's error (fm.qingting.qtsdk.QTException): a message with the
 * SDK's error code.
 */
package fm.qingting.qtsdk;

public class QTException extends Exception {

    private final int mErrorCode;

    public QTException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
