package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.secondpwd.SetSecondPwdActivity;

/**
 * Account security: the account signed in, its bound phone number (shown masked) and the safe
 * box's second password, which can be set from here.
 */
public class AccountSecurityFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_SET_SECOND_PWD = 1;

    /** Statistics source of the set-password page: account security. */
    private static final int FROM_ACCOUNT_SECURITY = 5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_security, container, false);
        AccountUtils account = AccountUtils.getInstance();
        ((TextView) root.findViewById(R.id.account_security_name)).setText(account.getUserName());
        String phone = account.getPhoneNumber();
        ((TextView) root.findViewById(R.id.account_security_phone)).setText(TextUtils.isEmpty(phone)
                ? getString(R.string.account_security_phone_unbound) : maskPhone(phone));
        root.findViewById(R.id.account_security_second_pwd).setOnClickListener(this);
        return root;
    }

    /**
     * 13800138000 shows as 138****8000; a number too short to mask shows as it is.
     */
    static String maskPhone(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_security_second_pwd && getActivity() != null) {
            SetSecondPwdActivity.startSetPasswdSafeBoxActivity(getActivity(), REQUEST_SET_SECOND_PWD,
                    FROM_ACCOUNT_SECURITY);
        }
    }
}
