/*
 * Serves page requests to add a novel to the shelf or remove it, keyed by the novel's pid parsed
 * from the request params. onAction stores the request and routes "add" and "remove" to their
 * paths; any other action goes to handleOtherAction. Each path validates the pid, calls the shelf
 * caller with a ResultReceiver bound to the main looper, and replies through sendResult with code
 * 1 for success or code 0 with a message for failure.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.main.caller.NovelShelfCaller;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.NovelParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.NovelParamsParser;
import com.google.gson.JsonArray;

import org.json.JSONObject;

/**
 * 网页内的小说添加至书架，移出书架
 */
public class HybridActionNovelShelf extends HybridAction {

    private final static String TAG = "HybridActionNovelShelf";

    /**
     * Set on each onAction call and read by the asynchronous result callbacks, which reply to
     * whatever request is stored here when they run.
     */
    private ActionParam mActionParam;

    public HybridActionNovelShelf(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(final ActionParam actionParam) {
        Logger2.d(TAG, "HybridActionNovel action");
        // A destroyed handler ignores the request and sends no reply.
        if (isDestroy()) {
            return;
        }
        mActionParam = actionParam;
        final String action = actionParam.action;
        if ("add".equals(action)) {
            addNovelToShelf(mActionParam.mParams);
        } else if ("remove".equals(action)) {
            removeNovelFromShelf(mActionParam.mParams);
        } else {
            handleOtherAction(actionParam);
        }
    }

    private void addNovelToShelf(String params) {
        NovelParams paramsData = new NovelParamsParser().parseNovelParams(params);
        Logger2.d(TAG, "hybrid add novel to shelf request params : " + params);
        // A missing parse result or an empty pid is answered at once with code 0 and "params
        // error"; the shelf is not touched.
        if (paramsData == null || TextUtils.isEmpty(paramsData.pid)) {
            sendResult(mActionParam, 0, "params error",
                        new JSONObject());
            return;
        }

        try {
            // The shelf call takes the ids as a JSON array string and the read progress as a JSON
            // object keyed by pid. For pid "p1" with no stored progress, this sends ["p1"] and
            // {"p1":"0"}.
            JsonArray array = new JsonArray();
            array.add(paramsData.pid);
            String readPercent = NovelOpenCaller.getReadPercent(paramsData.pid);
            if (TextUtils.isEmpty(readPercent)) {
                readPercent = "0";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(paramsData.pid, readPercent);
            // The receiver's handler uses the main looper, so onReceiveResult and the reply to the
            // page run on the main thread; only resultCode 1 counts as success.
            NovelShelfCaller.addNovelToShelf(NetDiskApplication.mContext, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultCode == 1) {
                        sendResult(mActionParam, 1, "",
                                new JSONObject());
                    } else {
                        sendResult(mActionParam, 0, "add shelf fail",
                                new JSONObject());
                    }
                }
            }, array.toString(), jsonObject.toString(), 2);
        } catch (Exception e) {
            // A synchronous failure in the progress lookup, the JSON building or the shelf call
            // still gets a code-0 reply, so the page is not left waiting.
            Logger2.e(TAG, "add novel into shelf by hybrid fail");
            sendResult(mActionParam, 0, "add novel into shelf by hybrid fail",
                    new JSONObject());

        }
    }

    /**
     * Uses the same pid validation as adding but sends no read progress. Unlike the add path,
     * nothing here catches exceptions, so one thrown by the shelf call reaches onAction's caller.
     */
    private void removeNovelFromShelf(String params) {
        NovelParams paramsData = new NovelParamsParser().parseNovelParams(params);
        Logger2.d(TAG, "hybrid remove novel from shelf request params : " + params);
        if (paramsData == null || TextUtils.isEmpty(paramsData.pid)) {
            sendResult(mActionParam, 0, "params error",
                    new JSONObject());
            return;
        }
        NovelShelfCaller.removeNovelFromShelfById(NetDiskApplication.mContext, paramsData.pid, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == 1) {
                    sendResult(mActionParam, 1, "",
                            new JSONObject());
                } else {
                    sendResult(mActionParam, 0, "remove shelf fail",
                            new JSONObject());
                }
            }
        });

    }

}
