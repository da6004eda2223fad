/*
 * Runs the nickname edit flow. showSetNicknameDialog builds an input dialog prefilled with the
 * current nickname, and both the OK button and the keyboard's done action lead to setName. setName
 * closes at once when the trimmed input is unchanged; otherwise it switches the dialog to loading
 * and sends the update through CloudP2PGroupService. The static SetNicknameResultReceiver receives
 * the outcome and reaches back into the presenter's dialog and view.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisk.ui.widget.AboveInputDialog;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 设置昵称
 */

public class SetNicknamePresenter {

    /**
     * Created by showSetNicknameDialog and read by setName and the result receiver, so those rely
     * on the dialog having been shown first.
     */
    private AboveInputDialog dialog;

    private ISetNickNameView view;

    public SetNicknamePresenter(ISetNickNameView view) {
        this.view = view;
    }

    public void showSetNicknameDialog() {
        // Without a view or an activity no dialog is built, and the dialog field keeps its
        // previous value.
        if (view == null || view.getActivity() == null) {
            return;
        }
        dialog = new AboveInputDialog(view.getActivity(), view.getActivity());
        dialog.setDialogTitle(R.string.set_nick_name);
        dialog.setRightBtnText(R.string.ok);
        dialog.setEditMaxLength(24, 2);
        dialog.getEditText().setHint("90天内仅可修改一次昵称哦");
        // Captured once as the baseline: edits are compared with this value, not with the
        // account's nickname at click time.
        final String nickname = AccountUtils.getInstance().getNickName();
        if (!TextUtils.isEmpty(nickname)) {
            dialog.setEditContent(nickname);
        }
        dialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                setName(nickname);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        dialog.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setName(nickname);
                }
                // Returning false leaves the done event unconsumed, so the editor still applies
                // its default handling.
                return false;
            }
        });
        dialog.show();

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("set_nickname_dialog_show");
    }

    /**
     * For example, old name abc and input " abc " trim to equal values, so the dialog closes with
     * a success toast and no request is sent. Empty input never counts as unchanged and goes on to
     * the network path.
     */
    private void setName(String oldName) {
        String newName = dialog.getEditText().getText().toString().trim();
        dialog.hideSoftKeyboard();
        if (!TextUtils.isEmpty(newName) && newName.equals(oldName)) {
            dialog.dismiss();
            ToastUtil2.showToast(R.string.p2pshare_change_name_success);
        } else {
            // When offline the dialog stays open and only a network toast appears.
            if (new NetworkChecker(view.getActivity()).isNetworkAvailable()) {
                dialog.switch2LoadingMode();
                setNickName(newName);
            } else {
                ToastUtil2.showToast(R.string.p2pshare_change_name_error_network);
            }
        }
    }

    private void setNickName(final String name) {
        NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_045");
        // Adds an operation record tagged by the host screen; other hosts get only the generic
        // event.
        if (view instanceof ConversationActivity) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("update_nickname", "conversation_page");
        } else if (view instanceof AboutMeActivity) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("update_nickname", "about_me_tab");
        }
        // new Handler() binds to the calling thread's Looper, here the thread that ran the click
        // or editor action, so the receiver callbacks run there.
        CloudP2PGroupService.updateNickname(view.getActivity(), new SetNicknameResultReceiver(this, new Handler(), null), name);
    }

    /**
     * Static, so it holds no implicit outer reference; the presenter arrives as the first argument
     * of each callback.
     */
    private static class SetNicknameResultReceiver extends BaseResultReceiver<SetNicknamePresenter> {

        SetNicknameResultReceiver(@NonNull SetNicknamePresenter setNicknamePresenter, @NonNull Handler
                handler, ReceiverCallback callback) {
            super(setNicknamePresenter, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull SetNicknamePresenter setNicknamePresenter, @Nullable Bundle resultData) {
            ToastUtil2.showToast(R.string.p2pshare_change_name_success);
            setNicknamePresenter.dialog.dismiss();
            setNicknamePresenter.view.onSetNickNameFinished();
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_046");
        }

        @Override
        protected boolean onFailed(@NonNull SetNicknamePresenter setNicknamePresenter, @NonNull ErrorType errorType, int errno, @NonNull Bundle
                resultData) {
            Logger2.d("SetNicknamePresenter", "errType: " + errorType + " errno: " + errno);
            String alertMessage = null;
            setNicknamePresenter.dialog.switch2NormalMode();
            if (errorType.equals(ErrorType.NETWORK_ERROR)) {
                ToastUtil2.showToast(R.string.p2pshare_change_name_error_network);
                return true;
            }
            alertMessage = resultData.getString("com.baidu.netdisk.server_alert_message");
            switch (errno) {
                case -101:
                    setNicknamePresenter.dialog.setErrorInfo(R.string.p2pshare_change_name_error_conflict);
                    break;
                case -102:
                    setNicknamePresenter.dialog.setErrorInfo(R.string.p2pshare_change_name_error_word);
                    break;

                case -6:
                    Logger2.d("SetNicknamePresenter", "bduss无效");
                    break;
                case -103:
                    setNicknamePresenter.dialog.setErrorInfo(R.string.p2pshare_change_name_error_format);
                    break;
                case 110:
                    // the server's own message takes precedence
                    if (TextUtils.isEmpty(alertMessage)) {
                        alertMessage = BaseApplication.getContext().getResources().getString(R.string.setnk_modify_frequent_limit);
                    }
                    break;
                default:
                    Logger2.d("SetNicknamePresenter", "");
            }

            if (!TextUtils.isEmpty(alertMessage)) {
                ToastUtil2.showToast(alertMessage);
            }
            return true;
        }
    }

}
