/*
 * Stands in for the QingTing FM SDK (fm.qingting.qtsdk): the app reaches QingTing programs (audio
 * resources of type 101) through it. No QingTing service is reachable from this build, so every
 * request ends in its callback's failure branch: program URLs and play records answer a
 * QTException, a third-party login fails, and an authorisation the user would give is cancelled.
 */
package fm.qingting.qtsdk;

import android.app.Activity;
import android.content.Context;

import fm.qingting.qtsdk.callbacks.QTAuthCallBack;
import fm.qingting.qtsdk.callbacks.QTCallback;
import fm.qingting.qtsdk.entity.Editions;
import fm.qingting.qtsdk.entity.UserToken;

public final class QTSDK {

    /** Error code of a request made while the QingTing service can't be reached. */
    public static final int ERROR_UNAVAILABLE = -1;

    public static boolean Debug;

    private static String sHost;
    private static String sClientId;

    private QTSDK() {
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public static void init(Context context, String clientId) {
        sClientId = clientId;
    }

    public static void addPlayRecord(int timestamp, int channelId, int programId, long duration, long position,
            QTCallback<Void> callback) {
        callback.done(null, unavailable());
    }

    public static void thirdPartLogin(UserToken token, QTAuthCallBack callback) {
        callback.onException(unavailable());
    }

    public static void startAuthorize(Activity activity, QTAuthCallBack callback) {
        callback.onCancel();
    }

    public static void requestProgramUrl(int channelId, int programId, QTCallback<Editions> callback) {
        callback.done(null, unavailable());
    }

    private static QTException unavailable() {
        return new QTException(ERROR_UNAVAILABLE, "QingTing service unavailable (host " + sHost + ", client "
                + sClientId + ")");
    }
}
