/*
 * Card-type picker screen. A CursorLoader feeds the current account's card-type rows into
 * CardTypeAdapter, and tapping a row starts RecognizeCardImageActivity with REQUEST_CODE_ADD_CARD.
 * A successful result carrying data is passed back to this screen's caller, and the screen then
 * finishes. On creation it also asks SecondPwdManager for the importable card count through
 * GetImportableCountResultReceiver, which reveals the auto-scan button when the count is positive.
 * Tapping that button hides it, shows a guide dialog and, three seconds later, asks for the count
 * again in auto-scan mode. The receiver then dismisses the dialog and shows either the import
 * loading dialog or a not-found toast.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.secondpwd.SecondPwdManager;
import com.baidu.netdisk.secondpwd.cardpackage.storge.CardPackageContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.cardpackage.guide.CardPackageGuideDialogBuilder;
import com.baidu.netdisk.ui.secondpwd.cardpackage.guide.CardPackageGuidePresenter;
import com.baidu.netdisk.ui.secondpwd.cardpackage.guide.ICardPackageGuideView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.IPrepareVerifyInfoView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.PrepareCardInfoPresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 卡包类型选择页
 */
@Instrumented
public class CardTypeListActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ICardPackageGuideView, IPrepareVerifyInfoView,
        ICommonTitleBarClickListener {

    private static final String TAG = "CardTypeListActivity";

    /**
     * Used both to launch the recognition screen and to pick out its result in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_CARD = 16;

    private PullWidgetRecyclerView mRecyclerView;
    private CardTypeAdapter mAdapter;

    private RelativeLayout mAutoScanButton;
    /**
     * Created in autoScanAndImport and dismissed by the receiver in onInterceptResult.
     */
    private Dialog mAutoScanDialog;

    /**
     * Wraps this activity and is handed to every count receiver.
     */
    private ReceiverCallback mGetImportableCountResultView =
            new ReceiverCallback.ActivityCallback(this);

    /**
     * Started for a result, so the caller's onActivityResult receives the extras set by the back
     * paths or by onActivityResult here.
     */
    public static void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity.getApplicationContext(), CardTypeListActivity.class),
                requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Window features have to be requested before content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        initRecyclerView();
        // Not auto-scan mode, so a positive count only reveals the auto-scan button.
        getImportableCardCount(false);

        // Loader id 0 with this activity as callbacks. If a loader with that id already exists, it
        // is reused rather than recreated.
        getSupportLoaderManager().initLoader(0, null, this);

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_type_list_show");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initRecyclerView() {
        mRecyclerView = (PullWidgetRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new CardTypeAdapter(getContext());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, int position) {
                // The cast assumes the adapter holds CardTypeItem entries. A null item, such as
                // one for a non-data position, is ignored.
                CardTypeItem cardTypeItem = (CardTypeItem) mAdapter.getItem(position);
                if (cardTypeItem == null) {
                    return;
                }

                RecognizeCardImageActivity.startActivity(CardTypeListActivity.this,
                        REQUEST_CODE_ADD_CARD, cardTypeItem,
                        256,
                        1193046L);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_type_list_activity;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setMiddleTitle(R.string.card_type_list_activity_title);

        mAutoScanButton = (RelativeLayout) findViewById(R.id.card_type_auto_scan_btn);
        mAutoScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Hidden before the scan starts so the button cannot be tapped again while the
                // dialog is up.
                mAutoScanButton.setVisibility(View.GONE);

                autoScanAndImport();

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "auto_scan_and_import_click_count");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "auto_scan_and_import_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * isAutoScan is stored in the receiver and decides what onSuccess does with the count. The
     * Handler is bound to the calling thread's looper, which is the main thread for both callers
     * here.
     */
    private void getImportableCardCount(boolean isAutoScan) {
        SecondPwdManager.requestImportableCount(
                new ServiceRequest(this,
                        new GetImportableCountResultReceiver(this, new Handler(),
                                isAutoScan, mGetImportableCountResultView)));
    }

    private void autoScanAndImport() {
        // Builds and shows the dialog through the shared guide builder. It stays up until the
        // receiver dismisses it.
        mAutoScanDialog = new CardPackageGuideDialogBuilder()
                .create(this,
                        -1,
                        -1,
                        false,
                        R.drawable.card_package_one_btn_import_loading_anim,
                        true,
                        -1,
                        R.string.card_package_guide_import_two_text_2,
                        -1);
        mAutoScanDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog cannot be backed out
                // of while the scan is waiting.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        final Handler handler = new Handler();
        // Waits 3000 ms before the auto-scan count request, so the dialog is visible for at least
        // that long.
        handler.postDelayed(new Runnable() {
            public void run() {
                getImportableCardCount(true);
            }
        }, 3000);
    }

    /**
     * 显示导入过程中的等待dialog
     */
    private void showImportLoadingDialog() {
        //等待证件图片导入的过程
        new CardPackageGuidePresenter(this).showLoadingDialog();
    }

    /**
     * Gives the same result as onBackPressed, so the caller sees that no card was added whichever
     * back control is used.
     */
    @Override
    public void onBackButtonClicked() {
        setResult(RESULT_OK, new Intent().putExtra(
                "activity_result_extra_is_add_card", false));
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    /**
     * Queries every card-type row for the current account. If the URI cannot be built, this logs
     * and returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri =
                CardPackageContract.CardPackageType.buildUri(AccountUtils.getInstance().getBduss());
        if (uri != null) {
            CursorLoader loader = new SafeCursorLoader(BaseApplication.getContext(),
                    uri, CardPackageContract.CardPackageType.Query.PROJECTION,
                    null, null,
                    null);
            // Limits reloads to at most one per 500 ms when the underlying data changes.
            loader.setUpdateThrottle(500L);
            return loader;
        }
        Logger.d(TAG, "cannot get uri");
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // With no rows, the adapter takes the new cursor and card info is prepared instead.
        if (data == null || data.getCount() == 0) {
            mAdapter.swapCursor(data);
            new PrepareCardInfoPresenter(this).prepareCardInfo();

            return;
        }

        mAdapter.swapCursor(data);
        Logger.d(TAG, "onLoadFinished");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer refers to data the loader is releasing.
        mAdapter.swapCursor(null);
    }

    /**
     * Only an OK result with a data intent from the recognition screen closes this screen, passing
     * that intent straight to the caller. A cancel or a null intent leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_CARD && resultCode == RESULT_OK &&
                data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(
                "activity_result_extra_is_add_card", false));
        super.onBackPressed();
    }

    @Override
    public void startCardPackage(int cardPackageType) {
    }

    /**
     * Lets the presenters created with this view reach the activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. The activity is
     * passed to the base class as the target instead.
     */
    private static class GetImportableCountResultReceiver
            extends BaseResultReceiver<CardTypeListActivity> {

        /**
         * Fixed at construction: false for the request made on creation, true for the delayed
         * request from autoScanAndImport.
         */
        private boolean mAutoScan = false;

        GetImportableCountResultReceiver(CardTypeListActivity target, Handler handler,
                                         boolean autoScan, ReceiverCallback activityCallback) {
            super(target, handler, activityCallback);
            mAutoScan = autoScan;
        }

        /**
         * While the activity is finishing, returns the negation of the base decision. Otherwise it
         * dismisses the auto-scan dialog first, so the dialog closes on success and on failure
         * alike.
         */
        @Override
        protected boolean onInterceptResult(@NonNull CardTypeListActivity target, int resultCode,
                                            @Nullable Bundle resultData) {
            if (target.isFinishing()) {
                return !super.onInterceptResult(target, resultCode, resultData);
            }

            if (target.mAutoScanDialog != null && target.mAutoScanDialog.isShowing()) {
                target.mAutoScanDialog.dismiss();
            }

            return super.onInterceptResult(target, resultCode, resultData);
        }

        /**
         * With a result bundle: not auto-scan and a positive count shows the button. Auto-scan and
         * a positive count shows the loading dialog, and auto-scan with a count of 0 shows a
         * toast. Not auto-scan with a count of 0, or a null bundle, does nothing.
         */
        @Override
        protected void onSuccess(@NonNull CardTypeListActivity target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);

            if (resultData != null) {
                int count =
                        resultData.getInt("com.baidu.netdisk.extra.ONE_BTN_IMPORT_CARD_COUNT", 0);
                Logger.d(TAG, "importable count:" + count);
                Logger.d(TAG, "autoScan:" + mAutoScan);

                if (!mAutoScan && count > 0) {
                    target.mAutoScanButton.setVisibility(View.VISIBLE);
                } else if (mAutoScan) {
                    if (count > 0) {
                        target.showImportLoadingDialog();
                    } else {
                        ToastUtil2.showToast(R.string.card_image_not_found);
                    }
                }
            }
        }

        /**
         * When SecondPwdErrorHandler handles the code, or the error is an account ban or common
         * account error, returns the negation of the base result. Every other failure returns the
         * base result as is.
         */
        @Override
        protected boolean onFailed(@NonNull CardTypeListActivity target, @NonNull ErrorType errorType,
                                   int resultCode, @NonNull Bundle resultData) {
            if (SecondPwdErrorHandler.handleError(target, resultCode)) {
                return !super.onFailed(target, errorType, resultCode, resultData);
            }

            if (errorType == ErrorType.ACCOUNT_BAN_ERROR ||
                    errorType == ErrorType.ACCOUNT_COMMON_ERROR) {
                return !super.onFailed(target, errorType, resultCode, resultData);
            }

            return super.onFailed(target, errorType, resultCode, resultData);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The instrumentation enter and exit calls wrap the base call so the tracer measures it.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
