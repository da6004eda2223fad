package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.presenter.AccountPresenter;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;
import com.baidu.netdisk.share.personalpage.service.PersonalPageService;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetSignatureFinish;
import com.baidu.netdisk.ui.widget.TwoTextItemView;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;

/**
 * The profile data of a user page: the signed-in account's info, a user's signature (from the
 * user's personal page) and the VIP line of the account.
 */
public class PersonalInfoPresenter {

    private final IGetSignatureFinish mView;

    public PersonalInfoPresenter(IGetSignatureFinish view) {
        mView = view;
    }

    /**
     * Brings the signed-in account's nickname, avatar and level up to date with the server.
     */
    public void loadPersonalInfo() {
        new AccountPresenter(BaseApplication.getContext()).refresh();
    }

    /**
     * Asks for the signed-in user's own signature.
     */
    public void getSelfSignature() {
        getSignature(String.valueOf(AccountUtils.getInstance().getUk()));
    }

    /**
     * Asks for the signature of the user uk; the view hears it (empty when the user has none).
     */
    public void getSignature(String uk) {
        PersonalPageService.getUserInfo(BaseApplication.getContext(),
                new SignatureReceiver(this, new Handler(Looper.getMainLooper())), uk);
    }

    /**
     * Shows the account's membership (0 none, 1 VIP, 2 SVIP) on the VIP line.
     */
    public void bindVipStatus(TwoTextItemView item, int vipType) {
        int text;
        switch (vipType) {
            case 2:
                text = R.string.personal_info_vip_status_svip;
                break;
            case 1:
                text = R.string.personal_info_vip_status_vip;
                break;
            default:
                text = R.string.personal_info_vip_status_none;
                break;
        }
        item.setValueText(item.getContext().getString(text));
    }

    private static class SignatureReceiver extends BaseResultReceiver<PersonalInfoPresenter> {

        SignatureReceiver(@NonNull PersonalInfoPresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull PersonalInfoPresenter presenter, @Nullable Bundle resultData) {
            super.onSuccess(presenter, resultData);
            UserInfo info = resultData == null ? null : (UserInfo) resultData.getParcelable("com.baidu.netdisk.RESULT");
            if (info != null && presenter.mView != null) {
                presenter.mView.onGetSignatureFinish(info.intro == null ? "" : info.intro);
            }
        }
    }
}
