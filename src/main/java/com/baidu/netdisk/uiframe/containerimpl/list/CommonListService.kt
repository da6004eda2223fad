/*
 * Routes intent actions to the job scheduler. The cancel action removes any job named
 * "CommonListJob". The list action removes such a job and then schedules a new CommonListJob with
 * the intent, receiver and credentials. An empty action returns silently, and any other action is
 * only logged.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.base.service.BaseScheduledService
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d

@Tag("CommonListService")
public class CommonListService(scheduler: JobScheduler2?) : BaseScheduledService(scheduler) {

    override fun handleAction (intent: Intent?, bduss: String?, uid: String?, action: String?, receiver: ResultReceiver?, context: Context?) {
        if(TextUtils.isEmpty(action)) return
        d("handleAction " + action)
        when (action){
            "com.baidu.netdisk.ACTION_COMMON_LIST_CANCEL" ->{mScheduler.remove("CommonListJob"); return}
            "com.baidu.netdisk.ACTION_COMMON_LIST" ->{
                // The queued job is removed before scheduling, so a new request replaces one still
                // queued under the same name.
                mScheduler.remove("CommonListJob")
                mScheduler.schedule(com.baidu.netdisk.uiframe.containerimpl.list.CommonListJob(context, intent, receiver, bduss, uid))
                return
            }
        }
        d("do not handler action")
    }

    companion object
}
