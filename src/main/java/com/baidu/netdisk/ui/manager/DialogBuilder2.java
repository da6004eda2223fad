/*
 * Adds more entry names on top of DialogBuilder's creation and showing steps. Each one resolves
 * its ids or strings and passes them to the inherited createDialogInternal and showDialogInternal
 * through helpers of its own, since the parent's helpers are private. It works on the inherited
 * fields, so the last dialog built here is the one that dismissDialog and the mode switches act
 * on. The listener, the cancelable flag and the loading mode are shared with any parent method
 * called on the same object.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The newer dialog builder: the same dialogs as DialogBuilder (and shown the same way), under the
 * names the newer screens call, plus progress and check-box dialogs.
 */
public class DialogBuilder2 extends DialogBuilder {

    /**
     * Never adds a custom layout; a null cancel hides that button, and if ok is null as well the
     * footer is hidden.
     */
    private Dialog show(Activity activity, String title, String content, String ok, String cancel) {
        return showDialogInternal(activity, createDialogInternal(activity, title, content, ok, cancel, -1));
    }

    /**
     * Each id goes through text(), so -1 or 0 leaves that part out.
     */
    private Dialog show(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return showDialogInternal(activity, createDialogInternal(activity, text(activity, titleId),
                text(activity, contentId), text(activity, okId), text(activity, cancelId), -1));
    }

    private Dialog showLayout(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showDialogInternal(activity, createDialogInternal(activity, text(activity, titleId), null,
                text(activity, okId), text(activity, cancelId), layoutId));
    }

    /**
     * Takes cancel before ok, unlike the other string methods here, and passes each one to its own
     * slot.
     */
    public Dialog buildAlertDialog(Activity activity, String title, String content, String cancel, String ok) {
        return show(activity, title, content, ok, cancel);
    }

    public Dialog buildConfirmDialog(Activity activity, String title, String content, String ok) {
        return show(activity, title, content, ok, null);
    }

    public Dialog buildSingleButton(Activity activity, String title, String content, String ok) {
        return show(activity, title, content, ok, null);
    }

    public Dialog buildTipsDialog(Activity activity, String title, String content, String ok) {
        return show(activity, title, content, ok, null);
    }

    public Dialog createDialog(Activity activity, String title, String content, String ok) {
        return show(activity, title, content, ok, null);
    }

    public Dialog buildDialogWithStrings(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel);
    }

    public Dialog buildWithDesc(Activity activity, String title, String desc, String ok, String cancel) {
        return show(activity, title, desc, ok, cancel);
    }

    public Dialog create(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel);
    }

    public Dialog createDialogWithCancel(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel);
    }

    public Dialog setTexts(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog showDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog createFailedTaskDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog create(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    public Dialog buildDialogWithLayout(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    public Dialog createWithLayout(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    /** A dialog whose layout shows a job's progress; the caller fills it and shows it. */
    public Dialog createProgressDialog(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        // Created but not shown, yet stored in mDialog, so the caller's show and the inherited
        // dismiss and mode calls reach it.
        return createDialogInternal(activity, text(activity, titleId), null, text(activity, okId),
                text(activity, cancelId), layoutId);
    }

    public Dialog showLoadingDialog(Activity activity, int titleId, int messageId, int cancelId) {
        return createLoadingDialog(activity, titleId, messageId, cancelId);
    }

    /** A message with a check box under it, unchecked at first. */
    public Dialog showCheckBoxDialog(Activity activity, int titleId, int contentId, int okId, int cancelId,
            int checkTextId, CompoundButton.OnCheckedChangeListener checkListener) {
        Dialog dialog = createDialogInternal(activity, text(activity, titleId), text(activity, contentId),
                text(activity, okId), text(activity, cancelId), -1);
        CheckBox box = new CheckBox(activity);
        // The check text id goes straight to TextView.setText rather than through text(), so it
        // must name a real string resource.
        box.setText(checkTextId);
        box.setOnCheckedChangeListener(checkListener);
        mCustomContainer.addView(box);
        mCustomContainer.setVisibility(android.view.View.VISIBLE);
        return showDialogInternal(activity, dialog);
    }
}
