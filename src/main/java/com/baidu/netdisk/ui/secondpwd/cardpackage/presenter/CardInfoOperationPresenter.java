/*
 * Presents a menu of actions for one card, identified by a type and an id, and carries out the
 * chosen action: download, privacy share, edit, move out or delete. A menu item's integer code is
 * routed by onItemClick. Move and delete each ask for confirmation, show a loading dialog and send
 * a request whose result comes back through a paired receiver and callback. On success the host
 * activity is finished with a result flag. Privacy share reads the card's images on a background
 * thread before it opens the share dialog. The progress dialog is one shared field that every path
 * clears through dismissProgressDialog.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.ShareInfoConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ShareControllerCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.ALog;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.secondpwd.SecondPwdCardApi;
import com.baidu.netdisk.secondpwd.cardpackage.storge.CardPackageContract.CardPackageImage;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.cardpackage.CardInfoEditActivity;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.circular.CardImageParser;
import com.baidu.netdisk.ui.share.ICardPrivacyShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 凭证卡片操作Presenter
 */
public class CardInfoOperationPresenter implements AdapterView.OnItemClickListener {
    private static final String TAG="CardInfoOperationPresenter";
    /**
     * Option codes are the values in the menu map built by showOperationDialog, and they are the
     * cases that onItemClick switches on, so each code must stay unique.
     */
    private static final int CARD_OPERATION_OPTIONS_DOWNLAOD=1;

    private static final int CARD_OPERATION_OPTIONS_PRIVACY_SHARE=2;

    private static final int CARD_OPERATION_OPTIONS_EDIT=3;
    private static final int CARD_OPERATION_OPTIONS_MOVE=4;

    private static final int CARD_OPERATION_OPTIONS_DELETE=5;
    /**
     * 是否需要验证
     */
    private boolean mIsNeedVerify;
    /**
     * The list menu from showOperationDialog; onItemClick dismisses it, so showOperationDialog
     * must run before any item click.
     */
    private Dialog mDialog;
    /**
     * At most one loading dialog is tracked; a second showProgressDialog call replaces the
     * reference without dismissing the earlier dialog.
     */
    private Dialog mProgressDialog;
    private ICardOperationView mView;
    /**
     * mType and mCardId identify the card in every request, the image query and the edit screen
     * launch.
     */
    private final int mType;
    private final long mCardId;
    /**
     * Server share configuration, read once in the constructor; it controls whether privacy share
     * is offered and can override the share prompt text.
     */
    ShareInfoConfig mConfig;
    private ICardPrivacyShareController mFileShareController;
    private final ReceiverCallback mDeleteResultView;
    private final DeleteCardResultReceiver mDeleteResultReceiver;
    private final ReceiverCallback mMoveResultView;
    private final MoveCardResultReceiver mMoveResultReceiver;
    /**
     * 移动成功tag
     */
    public static final String CARD_MOVE = "CardMove";
    /**
     * 删除成功tag
     */
    public static final String CARD_DELETE="CardDelete";

    /**
     * The no-argument Handler binds to the calling thread's Looper, so construction must happen on
     * a thread that has one, such as the main thread. Each receiver holds this presenter as its
     * owner, and each callback holds the view's activity.
     */
    public CardInfoOperationPresenter(ICardOperationView view,int type,long cardId){
        this.mView=view;
        this.mType=type;
        this.mCardId=cardId;
        mConfig=new ShareInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SHARE_INFO));
        mDeleteResultView=new DeleteCardResultView(mView.getActivity());
        mMoveResultView=new MoveCardResultView(mView.getActivity());
        mDeleteResultReceiver=new DeleteCardResultReceiver(this,new Handler(),mDeleteResultView);
        mMoveResultReceiver = new MoveCardResultReceiver(this,new Handler(),mMoveResultView);
    }

    public void setIsNeedVerify(boolean needVerify){
        this.mIsNeedVerify=needVerify;
    }



    /***
     * 显示操作菜单
     */
    public void showOperationDialog(){
        // LinkedHashMap keeps insertion order, so the menu reads download, privacy share when
        // enabled, edit, move, delete; if two labels resolve to the same string, the later code
        // replaces the earlier one but keeps the first position.
        Map<String,Integer> items=new LinkedHashMap<String,Integer>();
        items.put(mView.getActivity().getResources().getString(R.string.card_operation_options_download),CARD_OPERATION_OPTIONS_DOWNLAOD);
        // Privacy share appears only when the server config flag isShow is set, so its code can be
        // missing from the menu.
        if(mConfig.isShow){
            items.put(mView.getActivity().getResources().getString(R.string.card_operation_options_privacy_share),CARD_OPERATION_OPTIONS_PRIVACY_SHARE);
        }
        items.put(mView.getActivity().getResources().getString(R.string.card_operation_options_edit),CARD_OPERATION_OPTIONS_EDIT);
        items.put(mView.getActivity().getResources().getString(R.string.card_operation_options_move),CARD_OPERATION_OPTIONS_MOVE);
        items.put(mView.getActivity().getResources().getString(R.string.card_operation_options_delete),CARD_OPERATION_OPTIONS_DELETE);
        // The presenter is the item click listener, which ties menu taps to onItemClick.
        mDialog= CommonApiHelper.buildListDialog(mView.getActivity(), -1, -1, -1, -1, null, items, null, 0, this);
        mDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked view's tag carries the option code; a null or empty tag skips the switch
        // entirely, and the menu is still dismissed.
        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
            try {
                // A non-numeric tag throws NumberFormatException, which the catch below logs at
                // debug level and otherwise ignores.
                int selectCell = Integer.parseInt(view.getTag().toString());
                switch (selectCell){
                    case CARD_OPERATION_OPTIONS_DOWNLAOD:
                        mView.downloadCardImages();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_detail_download_click_btn");
                        break;
                    case CARD_OPERATION_OPTIONS_PRIVACY_SHARE:
                        shareCardByPrivacy();
                        break;
                    case CARD_OPERATION_OPTIONS_EDIT:
                        // The verification flag picks between two fixed argument sets for the edit
                        // screen; only the request code and the final boolean differ between the
                        // branches.
                        if(mIsNeedVerify){
                            CardInfoEditActivity.startActivity(mView.getActivity(),48,mType,mCardId, 18, true);

                        }else{
                            CardInfoEditActivity.startActivity(mView.getActivity(),48,mType,mCardId, 17, false);

                        }
                        break;
                    case CARD_OPERATION_OPTIONS_MOVE:
                        // This only starts the confirmation; the move request itself is sent later
                        // through moveCard with a chosen destination.
                        moveOutCardPackage();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_detail_move_click_btn");
                        break;
                    case CARD_OPERATION_OPTIONS_DELETE:
                        deleteCardPackage();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_detail_delete_click_btn");
                        break;
                }
            }catch (Exception e){
                ALog.d(TAG,e.getMessage(),e);
            }
        }
        mDialog.dismiss();
    }

    /***
     * 移出
     */
    public void moveOutCardPackage(){
        // The confirm button opens the folder picker rooted at "/" for a result; no request is
        // sent from here.
        DialogBuilder2 build=new DialogBuilder2();
        build.setTexts(mView.getActivity(),R.string.card_operation_dialog_move_title,
                R.string.card_operation_dialog_move_content,
                R.string.card_operation_move,R.string.card_operation_cancel);
        build.setListener(new DialogCtrListener(){
            @Override
            public void onOkBtnClick() {
                SelectFolderActivity.startActivityForResult(mView.getActivity(),new CloudFile("/"),102,49);
            }

            @Override
            public void onCancelBtnClick() {

            }
        });



    }

    /**
     * Shows the loading dialog before the request is issued, so the move callbacks always have a
     * dialog to dismiss; destPath is passed through unchanged.
     */
    public void moveCard(String destPath){
        showProgressDialog(R.string.move_loading);

        SecondPwdCardApi.moveCard(new ServiceRequest(mView.getActivity(),mMoveResultReceiver),mType,mCardId,destPath);
    }


    /***
     * 删除证件卡片
     */
    public void deleteCardPackage(){
        // The confirm button calls deleteCard; cancel does nothing.
        DialogBuilder2 build=new DialogBuilder2();
        build.setTexts(mView.getActivity(),R.string.card_operation_dialog_delete_title,
                R.string.card_operation_dialog_delete_content,
                R.string.card_operation_delete,R.string.card_operation_cancel);
        build.setListener(new DialogCtrListener(){
            @Override
            public void onOkBtnClick() {
               deleteCard();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
    }

    /***
     * 删除证件卡片
     */
    private void deleteCard(){
        // Same order as moveCard: loading dialog first, then the request, with results going to
        // mDeleteResultReceiver.
        showProgressDialog(R.string.is_deleting);

        SecondPwdCardApi.deleteCard(new ServiceRequest(mView.getActivity(),mDeleteResultReceiver),mType,mCardId);
    }
    private void showProgressDialog(int resId) {
        mProgressDialog = LoadingDialog.show(mView.getActivity(), resId);
        // The back key dismisses the dialog and clears the field; returning false lets the event
        // go on to the dialog's default handling, so the request itself keeps running.
        mProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK==keyCode){
                    dismissProgressDialog();
                }
                return false;
            }
        });
    }

    /**
     * Clearing the reference after dismissing makes repeated calls harmless: the first returns
     * true and later ones return false. This matters because both hideProgress and onResult can
     * reach it for one result.
     */
    private boolean dismissProgressDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Inner (non-static) class so it can reach dismissProgressDialog; it supplies the
     * delete-specific toast and error texts.
     */
    private class DeleteCardResultView extends ReceiverCallback{

        /**
         * 构造方法
         *
         * @param context Context对象
         */
        public DeleteCardResultView(@NonNull Activity context) {
            super(context);
        }

        @Override
        protected void hideProgress() {
            dismissProgressDialog();
        }

        @Override
        protected void onResult(@Nullable Bundle bundle) {
            super.onResult(bundle);
            // hideProgress runs after the base onResult, so the loading dialog is cleared before
            // the success toast.
            hideProgress();
            ToastUtil2.showToast(R.string.card_operation_delete_success);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType,int errorCode,@NonNull Bundle result,@NonNull Activity handler) {
            // A network error gets the generic network message; every other error type gets the
            // delete failure text.
            if (errorType == ErrorType.NETWORK_ERROR) {
                return handler.getString(R.string.network_exception_message);
            }
            return handler.getString(R.string.card_operation_delete_error);
        }
    }

    /**
     * Static nested class that reaches the presenter only through the owner argument the base
     * class passes in.
     */
    private static class DeleteCardResultReceiver extends BaseResultReceiver<CardInfoOperationPresenter> {
        DeleteCardResultReceiver(CardInfoOperationPresenter owner, Handler handler, ReceiverCallback callback) {
            super(owner, handler, callback);
        }

        @Override
        protected boolean onInterceptResult(@NonNull CardInfoOperationPresenter owner,int resultCode,@Nullable Bundle result) {
            // While the activity exists and is not finishing, the base decision stands; when the
            // activity is null or finishing, the base result is inverted, though the base method
            // still runs.
            if (owner.mView.getActivity() != null && !owner.mView.getActivity().isFinishing()) {
                return super.onInterceptResult(owner, resultCode, result);
            }
            return !super.onInterceptResult(owner, resultCode, result);
        }



        @Override
        protected void onSuccess(@NonNull CardInfoOperationPresenter owner,@Nullable Bundle result) {
            super.onSuccess(owner, result);
            // The caller of this activity sees RESULT_OK with CARD_DELETE set to true; the result
            // is set before finishActivity so it is delivered on finish.
            owner.mView.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(CARD_DELETE,true));
            owner.mView.finishActivity();
        }

        @Override
        protected boolean onFailed(@NonNull CardInfoOperationPresenter owner,@NonNull ErrorType errorType,int resultCode,@NonNull Bundle result) {
            // When SecondPwdErrorHandler consumes the code, or the error is an account ban or
            // common account error, the base result is inverted; otherwise it is returned as is.
            // The base method runs in all three branches.
            if (SecondPwdErrorHandler.handleError(owner.mView.getActivity(), resultCode)) {
                return !super.onFailed(owner, errorType, resultCode, result);
            } else if (errorType == ErrorType.ACCOUNT_BAN_ERROR || errorType == ErrorType.ACCOUNT_COMMON_ERROR) {
                return !super.onFailed(owner, errorType, resultCode, result);
            }
            return super.onFailed(owner, errorType, resultCode, result);
        }
    }


    /**
     * Mirrors DeleteCardResultView with the move success and error strings.
     */
    private class MoveCardResultView extends ReceiverCallback{

        /**
         * 构造方法
         *
         * @param context Context对象
         */
        public MoveCardResultView(@NonNull Activity context) {
            super(context);
        }

        @Override
        protected void hideProgress() {
            dismissProgressDialog();
        }

        @Override
        protected void onResult(@Nullable Bundle bundle) {
            super.onResult(bundle);
            // Calls dismissProgressDialog directly instead of hideProgress; both paths lead to the
            // same idempotent dismissal.
            dismissProgressDialog();
            ToastUtil2.showToast(R.string.card_operation_move_success);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType,int errorCode,@NonNull Bundle result,@NonNull Activity handler) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return handler.getString(R.string.network_exception_message);
            }
            return handler.getString(R.string.card_operation_move_error);
        }
    }

    /**
     * Same intercept and failure rules as DeleteCardResultReceiver; only the success extra
     * differs.
     */
    private static class MoveCardResultReceiver extends BaseResultReceiver<CardInfoOperationPresenter> {
        MoveCardResultReceiver(CardInfoOperationPresenter owner, Handler handler, ReceiverCallback callback) {
            super(owner, handler, callback);
        }

        @Override
        protected boolean onInterceptResult(@NonNull CardInfoOperationPresenter owner,int resultCode,@Nullable Bundle result) {
            if (owner.mView.getActivity() != null && !owner.mView.getActivity().isFinishing()) {
                return super.onInterceptResult(owner, resultCode, result);
            }
            return !super.onInterceptResult(owner, resultCode, result);
        }



        @Override
        protected void onSuccess(@NonNull CardInfoOperationPresenter owner,@Nullable Bundle result) {
            super.onSuccess(owner, result);
            // Marks the result with CARD_MOVE set to true so the caller can tell a move from a
            // delete.
            owner.mView.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(CARD_MOVE,true));
            owner.mView.finishActivity();
        }

        @Override
        protected boolean onFailed(@NonNull CardInfoOperationPresenter owner,@NonNull ErrorType errorType,int resultCode,@NonNull Bundle result) {
            // Handled second-password errors and account errors invert the base failure result, as
            // in the delete receiver.
            if (SecondPwdErrorHandler.handleError(owner.mView.getActivity(), resultCode)) {
                return !super.onFailed(owner, errorType, resultCode, result);
            } else if (errorType == ErrorType.ACCOUNT_BAN_ERROR || errorType == ErrorType.ACCOUNT_COMMON_ERROR) {
                return !super.onFailed(owner, errorType, resultCode, result);
            }
            return super.onFailed(owner, errorType, resultCode, result);
        }
    }


    /**
     * The image query runs in doInBackground off the main thread; building the share option and
     * dialog runs in onPostExecute, on the thread AsyncTask delivers results to.
     */
    private void shareCardByPrivacy(){

            new NetAsyncTask<Void, Void, ArrayList<CloudFile>>(){

                @Override
                protected ArrayList<CloudFile> doInBackground(Void... voids) {
                    Cursor cursor=null;
                    ArrayList<CloudFile> shareList=new ArrayList<CloudFile>();
                    try{
                        // The URI is scoped by card type, card id and the current account's
                        // getBduss value; rows come back sorted by order_index so the shared files
                        // keep the card's image order.
                        cursor = BaseApplication.getContext().getContentResolver().query(
                                CardPackageImage.getUri(mType, mCardId,AccountUtils.getInstance().getBduss()),
                                CardPackageImage.Query.PROJECTION, null, null, "order_index ASC ");
                        // A null cursor or zero rows yields null rather than an empty list, and
                        // that null is what setFiles receives in onPostExecute.
                        if(cursor==null||cursor.getCount()==0){
                            return null ;
                        }else{
                            if(cursor.moveToFirst()){
                                do{
                                    // Rows whose parser yields no CloudFile are skipped, so the
                                    // list can be shorter than the row count.
                                    CardImageParser parser=new CardImageParser(cursor);
                                    CloudFile file = parser.toCloudFile();
                                    if(file!=null){
                                        ALog.d(TAG,"shareCardByPrivacy filename:"+file.getFileName());
                                        shareList.add(file);
                                    }
                                }while (cursor.moveToNext());
                            }
                        }
                    }catch (Exception e){
                        // On an exception, whatever files were collected so far are still
                        // returned.
                        ALog.e(TAG,"",e);

                    }finally {
                        // The finally block closes the cursor on every path, including the early
                        // null return.
                        if(cursor!=null&&!cursor.isClosed()){
                            cursor.close();
                        }
                    }
                    return shareList;
                }

                @Override
                protected void onPostExecute(ArrayList<CloudFile> shareList) {
                    super.onPostExecute(shareList);
                    String privacyShareCardPrompt =mView.getActivity().getResources().getString(R.string.card_privacy_share_prompt);
                    String privacyShareCardPromptHighLight =mView.getActivity().getResources().getString(R.string.card_privacy_share_prompt_highlight);
                    // Server prompt text replaces the bundled strings only when both the prompt
                    // and its highlight are non-empty, so the two are never mixed from different
                    // sources.
                    if(!TextUtils.isEmpty(mConfig.privacyCardSharePrompt)&&!TextUtils.isEmpty(mConfig.privacyCardSharePromptHighlight)){
                        privacyShareCardPrompt=mConfig.privacyCardSharePrompt;
                        privacyShareCardPromptHighLight=mConfig.privacyCardSharePromptHighlight;
                    }
                    // The highlight is appended wrapped in a font color tag, so the prompt is
                    // markup and not plain text.
                    privacyShareCardPrompt+="<font color='#ff4544'>" +
                            privacyShareCardPromptHighLight +
                            "</font>";
                    ShareOption option=new ShareOption.Builder(mView.getActivity())
                            .setSupportPrivacy()
                            .setSupportQrCode()
                            .setSupportLink()
                            .setPrompt(privacyShareCardPrompt).setFiles(shareList)
                            .setRequireVerify(false).build();

                    // The controller is kept in a field, and each share tap replaces it with a new
                    // one for the current file list.
                    mFileShareController= ShareControllerCaller.createCardPrivacyShareController(mView.getActivity(),option,mType);
                    mFileShareController.showShareDialog(mView.getActivity().getResources().getString(R.string.follow_share_secret_card_title));
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_card_privacy_share");
                }
            }.execute();

    }


}
