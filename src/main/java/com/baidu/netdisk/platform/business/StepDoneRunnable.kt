/*
 * Runs on the main handler after the last step finishes. It dismisses the StepObserver's dialog or
 * hides its layout, then reports success.
 */
package com.baidu.netdisk.platform.business

import com.baidu.netdisk.platform.business.incentive.assignment.Assignment

internal class StepDoneRunnable(private val assignment: Assignment, private val observer: StepObserver) : Runnable {

    override fun run() {
        observer.dialog?.let {
            it.dismiss()
        }
        observer.layout?.let {
            it.hide()
        }
        // The final argument is true while the assignment still has steps remaining.
        observer.callback.onSuccess(assignment.doneShowType, assignment.doneTip, assignment.doneIcon, assignment.remainSteps > 0)
    }

}
