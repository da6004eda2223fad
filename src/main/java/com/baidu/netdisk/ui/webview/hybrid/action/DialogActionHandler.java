/*
 * Handles doTask: it parses the task id, class id and source from the call and passes them to
 * TaskScoreManager, and other sub-actions go to handleOtherAction.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.param.DoTaskParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.DoTaskParamParser;

import org.json.JSONObject;

/**
 * WPJS_ability_task doTask: reports a points task the user completed on the page.
 */
public class DialogActionHandler extends HybridAction {

    public DialogActionHandler(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if (!"doTask".equals(param.action)) {
            handleOtherAction(param);
            return;
        }
        DoTaskParam taskParam = new DoTaskParamParser().parse(param.mParams);
        // Both ids must be positive; for example, taskId 0 or a parse failure is answered with
        // code 0 and "params error", and nothing is reported.
        if (taskParam == null || taskParam.taskId <= 0 || taskParam.taskClassId <= 0) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        TaskScoreManager.getInstance().reportTaskScore(mBaseView.getActivity(), taskParam.taskId,
                taskParam.taskClassId, taskParam.source);
        // Code 1 is sent once reportTaskScore returns, and it carries no data from the report.
        sendResult(param, 1, "", new JSONObject());
    }
}
