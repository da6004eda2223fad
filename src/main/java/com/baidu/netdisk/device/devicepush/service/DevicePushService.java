/*
 * Routes device-push intents to jobs. handleAction compares the action string against a fixed set
 * of names and schedules one newly built job per intent on the inherited scheduler. Each job gets
 * the intent, bduss, uid and result receiver. supportEmptyBdussAction tells the base service which
 * actions it accepts when bduss is empty.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseScheduledService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

public class DevicePushService extends BaseScheduledService {

    public DevicePushService(JobScheduler2 scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean supportEmptyBdussAction(String action) {
        if ("com.baidu.netdisk.IS_NEW_DEVICE".equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    protected void handleAction(final Intent intent, final String bduss, final String uid, final String action,
                                final ResultReceiver receiver, final Context context) {
        // Actions that match none of these names are ignored: nothing is scheduled and the
        // receiver gets no reply.
        if ("com.baidu.netdisk.ACTION_DEVICE_REGISTER".equals(action)) {

            // Every job except IsNewDeviceJob gets the same four arguments, so each one reads its
            // own extras from the intent and answers through the receiver.
            mScheduler.schedule(new DeviceRegisterJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_DEVICE_BIND".equals(action)) {

            mScheduler.schedule(new BindDeviceJob(intent, bduss, uid, receiver));

        } else if ("com.baidu.netdisk.ACTION_DEVICE_UNBIND".equals(action)) {

            mScheduler.schedule(new DeviceUnbindJob(intent, bduss, uid, receiver));

        } else if ("com.baidu.netdisk.ACTION_DEVICE_LIST".equals(action)) {

            mScheduler.schedule(new DeviceListJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_TASK_LIST".equals(action)) {

            mScheduler.schedule(new TaskListJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_DELETE_TASKS".equals(action)) {

            mScheduler.schedule(new DeleteTaskJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_RESUME_TASKS".equals(action)) {

            mScheduler.schedule(new ResumeTasksJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_PAUSE_TASKS".equals(action)) {

            mScheduler.schedule(new PauseTasksJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_COMMAND_PUBLISH".equals(action)) {

            mScheduler.schedule(new CommandPublishJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_SWITCH_PUSH".equals(action)) {

            mScheduler.schedule(new SwitchPushJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.REPORT_PUSH".equals(action)) {

            mScheduler.schedule(new ReportPushJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_PC_DATA_LINE_INIT".equals(action)) {

            mScheduler.schedule(new PcDataLineInitJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_PC_DATA_LINE_DISCONNECT".equals(action)) {

            mScheduler.schedule(new PcDataLineDisconnectJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.ACTION_DEVICE_VERSION_REPORT".equals(action)) {
            mScheduler.schedule(new DeviceVersionReportJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.REPORT_DEVICE_INFO".equals(action)) {
            mScheduler.schedule(new ReportDeviceInfoJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisk.IS_NEW_DEVICE".equals(action)) {
            // This job takes only the receiver, consistent with supportEmptyBdussAction returning
            // true for this action.
            mScheduler.schedule(new IsNewDeviceJob(receiver));
        } else if ("com.baidu.netdisk.ACTION_BIND_PUSH".equals(action)) {
            mScheduler.schedule(new BindPushToDeviceJob(intent, bduss, uid, receiver));
        }
    }
}
