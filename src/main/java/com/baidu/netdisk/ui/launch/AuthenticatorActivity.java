package com.baidu.netdisk.ui.launch;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;

/**
 * The sign-in page the system's account settings open to add the app's account: it signs the
 * user in (when not signed in yet) and hands the account back to the system. The code lock does
 * not cover it.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountUtils.getInstance().isLogin()) {
            finishWithAccount();
        } else if (savedInstanceState == null) {
            LoginRegisterCaller.startLoginRegister(this, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        if (AccountUtils.getInstance().isLogin()) {
            finishWithAccount();
        } else {
            finish();
        }
    }

    private void finishWithAccount() {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, AccountUtils.getInstance().getDisplayName());
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, getPackageName());
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
