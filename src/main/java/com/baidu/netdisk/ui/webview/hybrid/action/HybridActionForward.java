/*
 * Handles navigation requests sent from the hybrid web page. onAction stores the incoming
 * ActionParam, then sends an "open" action to dispatchOpenPage and every other action to
 * handleOtherAction. dispatchOpenPage parses the params JSON, sends "/phone" to the phone-setting
 * flow, maps each known page name to an int page type, and switches on that type to start an
 * activity or a launcher. Every reply goes through sendResult with the stored actionParam field,
 * so the replies that arrive later (the phone broadcast, backup page lifecycle, incentive check)
 * answer whichever request was stored last.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.cloudimage.ui.person.AllPersonListActivity;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.main.caller.NovelServiceCaller;
import com.baidu.netdisk.novelservice.ui.model.NovelListItem;
import com.baidu.netdisk.platform.business.callback.ResultCallback;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.TradePlatformHelper;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.gc.ScanGarbageFileActivity;
import com.baidu.netdisk.ui.manager.IncentiveManager;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.ui.vip.VipPhoneSetActivity;
import com.baidu.netdisk.ui.webview.HybridLifecycleManager;
import com.baidu.netdisk.ui.webview.OfflineH5PackageActivity;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.ForwardParams;
import com.baidu.netdisk.ui.webview.hybrid.action2.ProductInfo;
import com.baidu.netdisk.ui.webview.hybrid.parser.ForwardParamsParser;
import com.baidu.netdisk.ui.webview.hybrid.parser.TradeParamsParser;
import com.baidu.netdisk.util.NetworkUtil;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.ufosdk.FeedbackIntentFactory;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转相关的action
 * 通过action字段来区分处理动作
 * <p>
 * 若action为open，则按params中的page打开对应页面
 *
 * @see ForwardParams 内params字段名称参考 ForwardParams中字段
 */

public class HybridActionForward extends HybridAction {

    /**
     * Log tag used by onAction and by the phone-set receiver's error log.
     */
    private static final String TAG = "HybridActionForward";

    /**
     * Receiver for the phone-set result broadcast; registerPhoneSetReceiver unregisters the
     * previous one before creating a new one.
     */
    private PhoneSetResultReceiver phoneSetReceiver;

    public HybridActionForward(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam actionParam) {
        ArchitectureUtils.Logger2.d(TAG, "HybridActionForward action");
        if (isDestroy()) {
            return;
        }
        // Must be stored before dispatching, because every sendResult call and the phone
        // receiver's callbackId check read this field, including asynchronous ones that run after
        // this method returns.
        this.actionParam = actionParam;
        if ("open".equals(actionParam.action)) {
            dispatchOpenPage(actionParam.mParams);
        } else {
            handleOtherAction(actionParam);
        }
    }


    private void dispatchOpenPage(String paramsJson) {
        ForwardParams forwardParams = new ForwardParamsParser().parse(paramsJson);
        // Unparseable params reply with code 0 and "params error", and no page is opened.
        if (forwardParams == null) {
            sendResult(actionParam, 0, "params error", new JSONObject());
            return;
        }
        // Stays -1 for a page name not listed below, which falls to the default branch and still
        // gets a success reply; for example page "unknown" gives -1, then default, then sendResult
        // with code 1.
        int pageType = -1;
        // Handled before the mapping because the phone flow replies later through a broadcast
        // instead of the shared success reply at the end.
        if ("/phone".equals(forwardParams.page)) {
            handlePhoneSet(forwardParams);
            return;
        }
        // page名称先映射为页面类型，再按类型打开页面
        switch (forwardParams.page) {
            case "indexpage":
                pageType = 0;
                break;
            case "facepage":
                pageType = 1;
                break;
            case "usercenter":
                pageType = 2;
                break;
            case "wappage":
                pageType = 3;
                break;
            case "feedbackpage":
                pageType = 4;
                break;
            case "photobackup":
                pageType = 5;
                break;
            case "advertisevideopage":
                pageType = 6;
                break;
            case "jointvip":
                pageType = 7;
                break;
            case "miniProgram":
                pageType = 8;
                break;
            case "discoveryPage":
                pageType = 9;
                break;
            case "bookshelf":
                pageType = 10;
                break;
            case "bookreader":
                pageType = 11;
                break;
            case "garbageClean":
                pageType = 12;
                break;
            case "openweb":
                pageType = 13;
                break;
            case "shopPage":
                pageType = 14;
                break;
            case "malldetailpage":
                pageType = 15;
                break;
            case "playPage":
                pageType = 16;
                break;
            case "boughtPage":
                pageType = 17;
                break;
            case "cachePage":
                pageType = 18;
                break;
            case "wxMiniProgram":
                pageType = 19;
                break;
        }

        // Cases that return skip the final success reply because they send their own result (trade
        // pages, backup settings, incentive check) or none at all (the mini-program launch); cases
        // that break fall through to the success reply below.
        switch (pageType) {
            case 6:
                checkProbationary();
                return;
            case 1:
                openPersonList();
                break;
            case 0:
                startMainTab();
                break;
            case 2:
                // isForResult takes priority over source, and source 0 means no source; for
                // example isForResult false with source 3 calls openVipPageWithSource(3), while
                // source 0 opens the plain VIP page.
                if (forwardParams.isForResult) {
                    openVipPageForResult(forwardParams.source, forwardParams.from);
                } else if (forwardParams.source != 0) {
                    openVipPageWithSource(forwardParams.source);
                } else {
                    openVipPage();
                }

                break;
            case 9:
                openMainTabAlt();
                break;
            case 3:
                openOfflinePackage(forwardParams);
                break;
            case 4:
                openExternalApp(forwardParams.source);
                break;
            case 5:
                openBackupSettings();
                return;
            case 7:
                openJointVipWeb(forwardParams.url);
                break;
            case 19:
                openWxMiniProgram(forwardParams.miniProgramId, forwardParams.miniProgramPath);
                return;
            case 8:
                openSwanMiniProgram(forwardParams.url);
                break;
            case 10:
                openNovelShelf();
                break;
            case 11:
                openNovelReader(forwardParams.data);
                break;
            case 12:
                openGarbageClean(forwardParams.type);
                break;
            case 13:
                openWebPage(forwardParams.url);
                break;
            case 18:
                // The trade branches parse the original JSON string again with TradeParamsParser
                // to get a ProductInfo instead of using forwardParams.
                openTradeCachePage(paramsJson);
                return;
            case 14:
                // The second argument becomes the product's page type: malldetailpage 1, shopPage
                // 2, boughtPage 3, playPage 4.
                openTradePage(paramsJson, 2);
                return;
            case 17:
                openTradePage(paramsJson, 3);
                return;
            case 15:
                openTradePage(paramsJson, 1);
                return;
            case 16:
                openTradePage(paramsJson, 4);
                return;
            default:
                break;
        }
        // Shared success reply for the branches that break, sent right after the page was started.
        sendResult(actionParam, 1, "", new JSONObject());
    }

    /**
     * Replies code 0 when the product cannot be parsed, otherwise starts the cache page and
     * replies success.
     */
    private void openTradeCachePage(String paramsJson) {
        ProductInfo productInfo = new TradeParamsParser().parse(paramsJson);
        if (productInfo == null) {
            sendResult(actionParam, 0, "params error", new JSONObject());
            return;
        }
        // Started with the application instance as context, not with the hosting activity.
        TradeApiFacade.startTradeCachePage(NetDiskApplication.getInstance(), productInfo.getPid(),
                productInfo.getOrigin());
        sendResult(actionParam, 1, "", new JSONObject());

    }

    private void openTradePage(String paramsJson, int type) {
        ProductInfo productInfo = new TradeParamsParser().parse(paramsJson);
        if (productInfo == null) {
            sendResult(actionParam, 0, "params error", new JSONObject());
            return;
        }
        // The page type is set on the product before the helper reads it to choose the trade page.
        productInfo.setPageType(type);
        TradePlatformHelper.gotoTradePlatformPage(mBaseView.getActivity(), productInfo);
        sendResult(actionParam, 1, "", new JSONObject());
    }

    private void openOfflinePackage(ForwardParams forwardParams) {
        // isKeep is true only for the exact string "1"; null, empty or any other value means the
        // current page is closed after opening the URL.
        boolean isKeep = !TextUtils.isEmpty(forwardParams.keepPageOpen) && "1".equals(forwardParams.keepPageOpen);
        // Without pkgid the URL opens in RichMediaActivity; with pkgid the offline package
        // activity opens, full screen only when isFullScreen is "1", and the current page stays
        // open.
        if (TextUtils.isEmpty(forwardParams.pkgid)) {
            openRichMedia(forwardParams.url, isKeep);
        } else {
            boolean isFullScreen = false;
            if ("1".equals(forwardParams.isFullScreen)) {
                isFullScreen = true;
            }
            Intent intent = OfflineH5PackageActivity.getStartIntent(mBaseView.getActivity(), forwardParams.url, forwardParams.pkgid, isFullScreen);
            mBaseView.getActivity().startActivity(intent);
        }
    }

    /**
     * Opens MainActivity on tab index 8; CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity
     * and drops activities above it, then the web page finishes itself.
     */
    private void openMainTabAlt() {
        Intent intent = new Intent(mBaseView.getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TAB_INDEX_KEY", 8);
        mBaseView.getActivity().startActivity(intent);
        mBaseView.getActivity().finish();
    }

    /**
     * Same navigation as openMainTabAlt but on tab index 0, with a statistics record written
     * first.
     */
    private void startMainTab() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("activity_forward_index_page");
        Intent intent = new Intent(mBaseView.getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TAB_INDEX_KEY", 0);
        mBaseView.getActivity().startActivity(intent);
        mBaseView.getActivity().finish();
    }

    private void openPersonList() {
        AllPersonListActivity.startActivity(mBaseView.getActivity(), null);
    }

    /**
     * Passes -1 as the source when the page supplied none.
     */
    private void openVipPage() {
        VipActivity.startActivity(mBaseView.getActivity(), 55, -1);
    }

    private void openVipPageWithSource(int source) {
        VipActivity.startActivity(mBaseView.getActivity(), 55, source);
    }

    /**
     * from equal to "speedup_singlepay" switches the VIP type from 55 to 91; any other value,
     * including null, keeps 55. The result returns to the hosting activity under request code 101,
     * not to this action.
     */
    private void openVipPageForResult(int source, String from) {
        int viptype = 55;
        if ("speedup_singlepay".equals(from)) {
            viptype = 91;
        }
        Intent startIntent = VipActivity.getStartIntent(mBaseView.getActivity(), viptype, source);
        mBaseView.getActivity().startActivityForResult(startIntent, 101);
    }

    /**
     * Closes the current page after starting the new one unless isKeep is set.
     */
    private void openRichMedia(String url, boolean isKeep) {
        mBaseView.getActivity().startActivity(RichMediaActivity.getStartIntent(mBaseView.getActivity(), url));
        if (!isKeep) {
            mBaseView.getActivity().finish();
        }
    }

    /**
     * Sources 1 to 4 each select a different feedback intent id; any other source starts nothing,
     * but dispatchOpenPage still replies success.
     */
    private void openExternalApp(int source) {
        Intent data = null;
        if (source == 1) {
            data = FeedbackIntentFactory.getFeedbackIntent(mBaseView.getActivity(), 33437);
        } else if (source == 2) {
            data = FeedbackIntentFactory.getFeedbackIntent(mBaseView.getActivity(), 33436);
        } else if (source == 3) {
            data = FeedbackIntentFactory.getFeedbackIntent(mBaseView.getActivity(), 33438);
        } else if (source == 4) {
            data = FeedbackIntentFactory.getFeedbackIntent(mBaseView.getActivity(), 33545);
        }
        if (data != null) {
            mBaseView.getActivity().startActivity(data);
        }
    }

    /**
     * The web page gets two results for this one request: pageStatus 0 right away, then pageStatus
     * 1 when the lifecycle callback registered on the application reports that
     * CommonBackupSettingActivity was destroyed.
     */
    private void openBackupSettings() {
        HybridLifecycleManager hybridLifecycleManager = new HybridLifecycleManager(new HybridLifecycleManager.HybridLifecycleCallback() {

            @Override
            public void onTargetActivityDestroyed() {
                sendPageStatus(1);
            }


        }, CommonBackupSettingActivity.class);
        ((BaseApplication) BaseApplication.getContext()).registerActivityLifecycleCallbacks(hybridLifecycleManager);
        // Sent before the activity starts so the 0 status always reaches the page ahead of the 1
        // status.
        sendPageStatus(0);
        String statisticsSource = "hybrid";
        CommonBackupSettingActivity.startActivity(mBaseView.getActivity(), statisticsSource);
    }

    /**
     * The status travels in the data object under a success code of 1; only a JSON error turns it
     * into code 0.
     */
    private void sendPageStatus(int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageStatus", status);
            sendResult(actionParam, 1, "", jsonObject);
        } catch (JSONException exception) {
            sendResult(actionParam, 0, "", new JSONObject());
        }
    }


    /**
     * "add" opens the phone page empty and "update" pre-fills forwardParams.phone. Both pass the
     * request's callbackId so the result broadcast can be matched, and neither replies now because
     * the receiver answers later. Any other type replies "params error".
     */
    private void handlePhoneSet(ForwardParams forwardParams) {
        if ("add".equals(forwardParams.type)) {
            VipPhoneSetActivity.startActivity(mBaseView.getActivity(), null, false, actionParam.callbackId);
            registerPhoneSetReceiver();
        } else if ("update".equals(forwardParams.type)) {
            VipPhoneSetActivity.startActivity(mBaseView.getActivity(), forwardParams.phone, false, actionParam.callbackId);
            registerPhoneSetReceiver();
        } else {
            sendResult(actionParam, 0, "params error", new JSONObject());
        }
    }


    /**
     * Unregistering first keeps at most one receiver listening when the page sends several phone
     * requests.
     */
    private void registerPhoneSetReceiver() {
        unregisterPhoneSetReceiver();
        phoneSetReceiver = new PhoneSetResultReceiver();
        IntentFilter filter = new IntentFilter("com.baidu.netdisk.vip.ACTION_PHONE_SET_RESULT");
        LocalBroadcastManager.getInstance(mBaseView.getActivity()).registerReceiver(phoneSetReceiver, filter);
    }


    /**
     * Does nothing when no receiver has been created yet.
     */
    private void unregisterPhoneSetReceiver() {
        if (phoneSetReceiver != null) {
            LocalBroadcastManager.getInstance(mBaseView.getActivity()).unregisterReceiver(phoneSetReceiver);
        }
    }

    /**
     * 使用IncentiveManager中check方法进行激励
     * 激励结果使用ResultCallback返回，成功或失败均有回调
     */
    private void checkProbationary() {
        // Only shows a toast when there is no network; the incentive check below still runs.
        if (!NetworkUtil.getInstance().isConnectedToAnyNetwork(mBaseView.getActivity())) {
            ToastUtil2.showToast(R.string.probationary_net_error);
        }
        IncentiveManager.INSTANCE.init(mBaseView.getActivity());
        // Requires the hosting activity to be a FragmentActivity because of the cast. onSuccess
        // maps to code 1 with the message, onNo to code 0 with an empty message, and step progress
        // is ignored.
        IncentiveManager.INSTANCE.check((FragmentActivity) mBaseView.getActivity(), 10011, new ResultCallback() {
            @Override
            public void onSuccess(@Nullable Integer code, @Nullable String msg, @Nullable String extraMsg, boolean hasTips) {
                sendProbationResult(1, msg);
            }

            @Override
            public void onNo() {
                sendProbationResult(0, "");
            }

            @Override
            public void onStepDone(int step, int stepNum) {
            }
        });
    }

    /**
     * The outer result is always code 1 when the JSON builds; the incentive outcome travels inside
     * data as "code", so a declined check is still a successful reply.
     */
    private void sendProbationResult(int errno, String msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", errno);
            data.put("msg", msg);
            sendResult(actionParam, 1, "", data);
        } catch (JSONException e) {
            sendResult(actionParam, 0, "", new JSONObject());
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in RichMediaActivity and always closes the current page.
     */
    private void openJointVipWeb(String url) {
        mBaseView.getActivity().startActivity(RichMediaActivity.getStartIntent(mBaseView.getActivity(), url));
        mBaseView.getActivity().finish();
    }

    /**
     * The URL is passed to the mini-program launcher as is; dispatchOpenPage then replies success.
     */
    private void openSwanMiniProgram(String url) {
        com.baidu.swan.launcher.SwanLauncher.openSwanApp(url);
    }

    /**
     * dispatchOpenPage returns right after this call, so the web page gets no result for this
     * launch.
     */
    private void openWxMiniProgram(String miniProgramId, String miniProgramPath) {
        ShareManager2.getInstance().launchMiniProgram(miniProgramId, miniProgramPath);
    }

    private void openNovelShelf() {
        NovelServiceCaller.startNovelSerivceActivity(mBaseView.getActivity(), 0);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_novel_shelf_by_hybrid");
    }

    /**
     * data is a JSON string; only novel type 2 is handled, and 2 is also the default when "type"
     * is missing. pid, skuid, name and a positive size are all required, otherwise the method
     * returns without opening anything, while dispatchOpenPage still replies success.
     */
    private void openNovelReader(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            int novelType = jsonObject.optInt("type", 2);
            if (novelType == 2) {
                String contentId = jsonObject.optString("pid");
                String skuId = jsonObject.optString("skuid");
                long size = jsonObject.optLong("size");
                String fileName = jsonObject.optString("name");
                if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(skuId) || (size <= 0) || TextUtils.isEmpty(fileName)) {
                    return;
                }

                long taskClassId = jsonObject.optLong("taskClassId");
                long taskId = jsonObject.optLong("taskId");
                String source = jsonObject.optString("source");
                // A task score is reported only when taskClassId, taskId and source are all
                // present; the source alone is still recorded below.
                if ((taskClassId > 0) && (taskId > 0) && !TextUtils.isEmpty(source)) {
                    TaskScoreManager.getInstance().reportTaskScore(mBaseView.getActivity(), taskId, taskClassId,
                            source);
                }
                if (!TextUtils.isEmpty(source)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("book_reader_open_from", source);
                }

                NovelListItem listItem = new NovelListItem();
                // The pid string is converted to a long content id for the novel item.
                listItem.setContentId(Long.parseLong(contentId));
                listItem.setSkuId(skuId);
                listItem.setNovelName(fileName);
                listItem.setSize(size);
                listItem.setNovelType(2);
                // The item is serialized with toJson3 and opened with the "file_from_pmall" origin
                // tag.
                NovelOpenCaller.openPmallNovel(mBaseView.getActivity(),
                        NovelListItem.Companion.toJson3(listItem), "file_from_pmall");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_novel_reader_by_hybrid");
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; no page opens and no error reply is sent here.
            e.printStackTrace();
        }
    }

    /**
     * Passes the fixed value 3 together with the page-supplied type to the garbage scan activity.
     */
    private void openGarbageClean(String type) {
        mBaseView.getActivity().startActivity(ScanGarbageFileActivity.getStartIntent(mBaseView.getActivity(), 3,
                type));
    }

    private void openWebPage(String url) {
        mBaseView.getActivity().startActivity(RichMediaActivity.getStartIntent(mBaseView.getActivity(), url));
        mBaseView.getActivity().finish();
    }


    /**
     * Receives the local broadcast sent when the phone-setting page finishes, and answers the
     * stored request.
     */
    private class PhoneSetResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters on the first broadcast, matched or not, so each registration handles
            // exactly one result.
            unregisterPhoneSetReceiver();

            try {
                String callbackId = intent.getStringExtra("broadcast_extra_callback_id");
                String phone = intent.getStringExtra("broadcast_extra_phone");

                // Replies only if the broadcast's callbackId equals the currently stored
                // request's; a missing id, or a newer request having replaced actionParam, makes
                // the broadcast be ignored.
                if (TextUtils.isEmpty(callbackId)
                        || !callbackId.equals(actionParam.callbackId)) {
                    return;
                }

                // A non-empty phone replies success with {"phone": value}; an empty or missing
                // phone replies code 0.
                if (!TextUtils.isEmpty(phone)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);
                    sendResult(actionParam, 1, "", jsonObject);
                } else {
                    sendResult(actionParam, 0, "", new JSONObject());
                }

            } catch (Exception e) {
                // Any exception is only logged, and the page gets no reply.
                ArchitectureUtils.Logger2.e(TAG, e.getMessage(), e);

            }
        }
    }

}
