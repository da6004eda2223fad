package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.AddFollowResponse;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.ui.cloudp2p.AddFriendVerifyActivity;
import com.baidu.netdisk.ui.cloudp2p.VerifyConstants;

/**
 * Adds friends and answers friend requests for a screen. When the user to add asks for a
 * verification first (errno 2163), the verification page opens (with a message, or the user's
 * question); a screen that shows a progress (IProgressDialogListener) is told the add did not
 * go through.
 */
public class AddFollowPresenter {

    /** the server asks for a verification first */
    private static final int NEED_VERIFY = 2163;

    /**
     * A screen that shows a progress while a friend is added.
     */
    public interface IProgressDialogListener {
        void onAddFollowCancel(long uk);
    }

    private final IAddFollowView mView;

    public AddFollowPresenter(IAddFollowView view) {
        mView = view;
    }

    /**
     * Adds uk as a friend.
     *
     * @param source      how the user was found ("normal", "contacts")
     * @param displayName the name the user is shown with
     * @param contactsName the user's name in the phone contacts, or null
     * @param from        where the add comes from ("2" a scanned QR code), or null
     */
    public void addFollow(final long uk, String source, String displayName, String contactsName, String from) {
        Activity activity = mView.getActivity();
        if (activity == null) {
            return;
        }
        CloudP2PGroupService.addFollow(activity.getApplicationContext(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                onAddFollowResult(uk, resultCode, resultData);
            }
        }, uk, null, source, from);
    }

    private void onAddFollowResult(long uk, int resultCode, Bundle resultData) {
        Activity activity = mView.getActivity();
        if (resultCode == 2 && resultData != null
                && resultData.getInt("com.baidu.netdisk.ERROR") == NEED_VERIFY && activity != null
                && !activity.isFinishing()) {
            AddFollowResponse response = resultData.getParcelable(CloudP2PService.RESULT);
            int type = response != null && response.mVerifyType == 2 ? VerifyConstants.statusEnabled
                    : VerifyConstants.statusDefault;
            Bundle extras = new Bundle();
            if (response != null) {
                extras.putString(VerifyConstants.extraQuestion, response.mQuestion);
            }
            AddFriendVerifyActivity.Companion.start(activity, type, uk, "normal", null, extras);
            if (mView instanceof IProgressDialogListener) {
                ((IProgressDialogListener) mView).onAddFollowCancel(uk);
            }
            return;
        }
        mView.onAddFollowFinished(resultCode, resultData, uk);
    }

    /**
     * Answers the friend request messageId of uk: verifyAction 1 accepts, 2 refuses.
     */
    public void handleVerify(Context context, final long uk, final int verifyAction, String messageId) {
        CloudP2PGroupService.acceptRejectFriend(context.getApplicationContext(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mView.onPassFollowFinished(resultCode, resultData, verifyAction, uk);
            }
        }, uk, String.valueOf(verifyAction), messageId);
    }
}
