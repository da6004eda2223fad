// Stand-in for the vendor certificate-verification SDK (com.baidu.bdcvf.CertVerifier). The SDK
// checks that the running package is signed; here the package's signatures are read from the
// package manager: at least one gives onVerifyOK, none (or an unreadable package) onVerifyFail.
package com.baidu.bdcvf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class CertVerifier {

    public static final int ERROR_NO_SIGNATURE = 1;

    public static final int ERROR_PACKAGE_NOT_FOUND = 2;

    private static final CertVerifier INSTANCE = new CertVerifier();

    public interface ResultListener {
        void onVerifyOK();

        void onVerifyFail(int errorCode);
    }

    private CertVerifier() {
    }

    public static CertVerifier getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void verify(Context context, ResultListener listener) {
        if (listener == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                listener.onVerifyOK();
            } else {
                listener.onVerifyFail(ERROR_NO_SIGNATURE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            listener.onVerifyFail(ERROR_PACKAGE_NOT_FOUND);
        }
    }
}
