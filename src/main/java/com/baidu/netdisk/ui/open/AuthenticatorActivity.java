package com.baidu.netdisk.ui.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;

/**
 * The page an app that uses the drive's open service opens before it binds the service: it signs
 * the user in when not signed in yet, then answers RESULT_OK once signed in, else RESULT_CANCELED.
 * The code lock does not cover it.
 */
public class AuthenticatorActivity extends Activity {

    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountUtils.getInstance().isLogin()) {
            finishWith(RESULT_OK);
        } else if (savedInstanceState == null) {
            LoginRegisterCaller.startLoginRegister(this, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            finishWith(AccountUtils.getInstance().isLogin() ? RESULT_OK : RESULT_CANCELED);
        }
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
