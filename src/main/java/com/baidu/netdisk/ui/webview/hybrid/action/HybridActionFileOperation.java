/*
 * Opens a file for a web page's hybrid "openfile" request, choosing the route by mode: novels go
 * to the reader with a back-click callback that asks the page to refresh, images go to a preview,
 * and other files go to an app launcher given a local path. When a source-1 file is not on disk
 * yet, the request is kept in two maps keyed by sku id and a download is started with this object
 * as its StatusListener. onStatusChanged then opens the file or reports the error and clears those
 * entries. Other failures go through showOpenError, which answers the most recently stored
 * actionParam.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.BDReaderCallerHelper;
import com.baidu.netdisk.main.caller.IBDReaderCallBack;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.novelservice.ui.model.NovelListItem;
import com.baidu.netdisk.trade.external.api.StatusListener;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.TradePlatformHelper;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.preview.appopen.AppRecommendLauncher;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.OpenFileParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.OpenFileParamsParser;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionFileOperation extends HybridAction implements StatusListener {

    /**
     * Needed only to start downloads; when it is null, a source-1 file that is not on disk is
     * reported as an error instead of being downloaded.
     */
    private Activity mActivity;

    // Open requests waiting for their download to finish, keyed by sku id
    private HashMap<String, OpenFileParams> pendingDownloads = new HashMap<>();

    // The request that started each pending download, keyed by sku id
    private HashMap<String, ActionParam> pendingActions = new HashMap<>();

    public HybridActionFileOperation(Activity activity, IBaseView baseView) {
        super(baseView);
        mActivity = activity;
    }

    @Override
    public void onAction(ActionParam actionParam) {
        Logger2.d("HybridActionFileOperation",
                "HybridActionFileOperation action");

        if (isDestroy()) {
            return;
        }

        // showOpenError answers through this field, so it must be set before routing. A later
        // request overwrites it, which is why download results are answered from pendingActions
        // instead.
        this.actionParam = actionParam;

        if ("openfile".equals(actionParam.action)) {
            openFile(actionParam.mParams);
        } else {
            handleOtherAction(actionParam);
        }

    }

    /**
     * Each rejected or failing path ends in showOpenError. Any exception is caught at the end and
     * reported the same way, including a NumberFormatException from parsing size or pid.
     */
    @SuppressLint("SdCardPath")
    private void openFile(String params) {
        try {
            OpenFileParams openfileItem = new OpenFileParamsParser().parse(params);
            Logger2.d("HybridActionFileOperation", "hybrid open file request params : " + params);

            if (openfileItem != null) {
                String mode = openfileItem.mode;
                // Without an explicit mode, infer it from the file name
                if(TextUtils.isEmpty(mode)&&!TextUtils.isEmpty(openfileItem.name)) {
                    if (FileType.isNovel(openfileItem.name)){
                        mode = "novel";
                    }else{
                        mode = "";
                    }
                }
                switch (mode){
                    case "novel":
                        // Short-circuit order matters: size is checked for emptiness before
                        // Long.valueOf parses it. A non-numeric size throws and is caught by the
                        // outer catch; a size of 0 or less is rejected here.
                        if(TextUtils.isEmpty(openfileItem.pid)||TextUtils.isEmpty(openfileItem.skuid)||TextUtils.isEmpty(openfileItem.size)||Long.valueOf(openfileItem.size) <= 0||TextUtils.isEmpty(openfileItem.name)){
                            showOpenError();
                        }else{
                            // Declared outside the try so the catch can unregister the callback if
                            // anything after registration throws. Otherwise a stale callback would
                            // stay registered with the reader.
                            IBDReaderCallBack readerCallBack = null;
                            try{
                                BDReaderCallerHelper.addBDReaderCallBack(readerCallBack = new IBDReaderCallBack() {
                                    @Override
                                    public void bdreaderEvent(JSONObject jsonObject) {}

                                    @Override
                                    public void onSaveBookHistory(String value) {}

                                    @Override
                                    public void bdreaderBackClick(Activity activity) {
                                        // The callback removes itself on the first back click, so
                                        // it sends at most one refresh for this open.
                                        BDReaderCallerHelper.removeBDReaderCallBack(this);
                                        JSONObject resultObj = new JSONObject();
                                        try{
                                            resultObj.put("act","bookshelfAdd");
                                            // This calls the page's "refresh" function rather than
                                            // answering actionParam, passing act "bookshelfAdd".
                                            sendResultToFunction("refresh", 1, "", resultObj);
                                        }catch(JSONException e){
                                            e.printStackTrace();
                                            sendResultToFunction("refresh", 0, "refresh h5 after add novel fail", new JSONObject());
                                        }
                                    }

                                    @Override
                                    public void onOptionEventClick(View view, int i, Activity activity) {}
                                });

                                NovelListItem novelListItem = new NovelListItem();
                                novelListItem.setContentId(Long.parseLong(openfileItem.pid));
                                novelListItem.setSkuId(openfileItem.skuid);
                                // The format is appended to the name, e.g. name "book" with format
                                // "epub" becomes "book.epub". This also changes openfileItem.name
                                // itself.
                                if (!TextUtils.isEmpty(openfileItem.format)) {
                                    openfileItem.name = openfileItem.name + "." + openfileItem.format;
                                }
                                novelListItem.setNovelName(openfileItem.name);
                                novelListItem.setSize(Long.valueOf(openfileItem.size));
                                novelListItem.setNovelType(2);

                                NovelOpenCaller.openPmallNovel(
                                        BaseApplication.mContext,
                                        NovelListItem.Companion.toJson3(novelListItem),
                                        "file_from_pmall");
                            }catch (Exception e){
                                Logger2.e("HybridActionFileOperation", "open novel by hybrid fail");
                                if (readerCallBack != null) {
                                    BDReaderCallerHelper.removeBDReaderCallBack(readerCallBack);
                                }
                                showOpenError();
                            }

                        }
                        break;
                    case "image":
                        // Opens the preview by pid and index with no checks in this method.
                        new OpenImageHelper().openTradeImagePreviewByPid(mBaseView.getActivity(),openfileItem.pid,openfileItem.index);
                        break;
                    case "pdf":
                    case "native":
                    case "":
                        // Same checks as the novel route, except that the name is not required and
                        // source -1 is rejected. Only sources 0 and 1 lead anywhere further.
                        if (TextUtils.isEmpty(openfileItem.pid)||TextUtils.isEmpty(openfileItem.skuid)||TextUtils.isEmpty(openfileItem.size)||Long.valueOf(openfileItem.size) <= 0||openfileItem.source == -1) {
                            showOpenError();
                        } else {
                            if (openfileItem.source == 0) {
                                // Source 0 looks for the file under the product path built from
                                // name and format, e.g. "report" and "pdf" give "report.pdf". A
                                // missing file is an error here, with no download.
                                String appExternalDir = getProductLocalPath(openfileItem.pid, openfileItem.skuid, openfileItem.name + "." + openfileItem.format);
                                if (!TextUtils.isEmpty(appExternalDir) && new File(appExternalDir).exists()) {
                                    new AppRecommendLauncher().openAppRecommend(BaseApplication.mContext,
                                            openfileItem.pid, appExternalDir, "",
                                            Long.parseLong(openfileItem.size));
                                } else {
                                    showOpenError();
                                }

                            } else if (openfileItem.source == 1) {
                                // Source 1 asks the trade API for the local path. If the file is
                                // absent, it is downloaded instead of being rejected.
                                String  mLocalPath = getLocalPath(openfileItem.pid, openfileItem.skuid);
                                if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
                                    new AppRecommendLauncher().openAppRecommend(BaseApplication.mContext,
                                            openfileItem.pid, mLocalPath, "",
                                            Long.parseLong(openfileItem.size));
                                } else {
                                    if (mActivity == null) {
                                        showOpenError();
                                        return;
                                    }
                                    ToastUtil2.showToast("正在打开，请稍候！");
                                    // Both maps are keyed by sku id, so a second request for the
                                    // same sku id replaces the first one's entries. Only the
                                    // latest request is then answered when the download ends.
                                    pendingDownloads.put(openfileItem.skuid, openfileItem);
                                    pendingActions.put(openfileItem.skuid, actionParam);
                                    // Passing this registers onStatusChanged for the download's
                                    // progress. The 4 matches the value getLocalPath passes when
                                    // looking up the same file later.
                                    TradeApiFacade.hybridActionDownload(mActivity, 4,
                                            Long.parseLong(openfileItem.size),
                                            openfileItem.pid, openfileItem.skuid, "", openfileItem.format, this);
                                }

                            } else {
                                showOpenError();

                            }
                        }
                        break;
                }
            } else {
                showOpenError();

            }
        } catch (Exception ex) {
            showOpenError();

        }
    }

    @Override
    public void onStatusChanged(String status, String skuId) {
        Logger2.d("HybridActionFileOperation", status);
        try {
            switch (Integer.parseInt(status)) {
                // Statuses 0 and 1 change nothing; the pending entries stay in place.
                case 0:
                case 1:
                    break;
                case 2:
                    // On status 2 the file is opened only if its local path now exists. Otherwise
                    // both entries remain pending and no answer is sent.
                    if (pendingDownloads.containsKey(skuId)) {
                        OpenFileParams localItem = pendingDownloads.get(skuId);
                        if (localItem == null) {
                            ToastUtil2.showToast("打开失败，请重试！");
                            return;
                        }
                        String mLocalPath = getLocalPath(localItem.pid, localItem.skuid);
                        if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
                            // remove returns the ActionParam stored when the download started, so
                            // the success goes to that request. It is sent before the app is
                            // launched.
                            sendResult(pendingActions.remove(skuId), 1, "SUCCESS", new JSONObject());
                            pendingDownloads.remove(skuId);
                            new AppRecommendLauncher().openAppRecommend(BaseApplication.mContext,
                                    localItem.pid, mLocalPath, "",
                                    Long.parseLong(localItem.size));
                        }
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    // These statuses show a toast, drop the pending entry and answer the request
                    // that started the download with an error.
                    ToastUtil2.showToast("打开失败，请重试！");
                    if (pendingDownloads.containsKey(skuId)) {
                        pendingDownloads.remove(skuId);
                        sendResult(pendingActions.remove(skuId), 0, "open file error", new JSONObject());
                    }
                    break;
            }
        } catch (Exception ex) {
            showOpenError();
        }
    }


    private String getProductLocalPath(String pid, String sku_id, String filename) {
        // Resolves the path with the application context, so it does not depend on mActivity.
        return TradePlatformHelper.getProductLocalPath(BaseApplication.mContext,
                pid, sku_id, filename);
    }

    private String getLocalPath(String pid,String sku_id) {
        // Also used by onStatusChanged to check whether a finished download is now on disk.
        return TradeApiFacade.hybridActionGetLocalPath(BaseApplication.mContext, pid,sku_id, 4);
    }

    private void showOpenError() {
        // Always answers the field actionParam, i.e. the request most recently passed to onAction.
        sendResult(actionParam, 0, "open file error", new JSONObject());
    }
}
