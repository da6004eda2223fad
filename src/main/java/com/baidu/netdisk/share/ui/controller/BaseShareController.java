/*
 * Provides the shared flow behind each share. It shows a panel of channels built from the
 * ShareOption's type ids; a tap dismisses the panel and passes the channel id to handleShareFile,
 * which subclasses extend to do the actual share. It also owns one progress dialog, lists other
 * apps that can take an intent, lets the user pick one and shows the copy-link notice. Outcomes
 * reach mShareResultListener through shareCallBack, which does nothing when no listener is set.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.ui.view.ShareDialog;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.ui.share.IShareResult;
import com.baidu.netdisk.ui.share.ShareInfoType;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.widget.LoadingDialog;

import java.io.File;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 各分享控制器的基类：弹出渠道面板，选中后交给子类的handleShareFile；提供进度框、其他应用的选择框
 * 和分享结果的回调。渠道编号：0短信，1邮件，2复制链接，3其他应用，4微信，5朋友圈，6网盘好友，
 * 8二维码，9QQ，10QQ空间，11微博。
 */
public abstract class BaseShareController implements LoadingDialog.DialogListener {

    /**
     * Used for dialogs, strings, package queries and starting the picked app; showShareDialog is
     * the only method here that checks it for null.
     */
    protected final Activity mActivity;

    protected final ShareOption mShareOption;

    protected final Handler mHandler;

    /**
     * 统计用的分享入口
     */
    protected final int mFromType;

    /**
     * 本次分享的入口，子类在确认分享时更新
     */
    protected int mNowShareFrom;

    /**
     * 链接有效天数，0为永久
     */
    protected int mPeriod;

    protected Dialog mProgressDialog;

    /** 进度框的返回键监听，即本控制器（onBackKeyDownListener） */
    protected final LoadingDialog.DialogListener mProgressDialogListener = this;

    protected ShareDialog mShareDialog;

    /**
     * 面板因选中渠道而关闭
     */
    protected boolean isClickOther;

    protected IShareResult mShareResultListener;

    private ShareInfoType mShareInfoType;

    public BaseShareController(Activity activity, ShareOption shareOption, Handler handler, int shareFrom) {
        mActivity = activity;
        mShareOption = shareOption;
        mHandler = handler;
        mFromType = shareFrom;
        mNowShareFrom = shareFrom;
    }

    public void showShareDialog() {
        showShareDialog(null);
    }

    public void showShareDialog(String title) {
        // Nothing is shown for a missing or finishing activity, and mShareDialog keeps its
        // previous value.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The listener reads mShareDialog when tapped, which by then holds this dialog unless
        // showShareDialog has run again.
        mShareDialog = new ShareDialog(mActivity, title, getShareChannels(), new ShareDialog.OnChannelClickListener() {
            @Override
            public void onChannelClick(int typeId) {
                // Set before dismiss, so the flag is already true while the panel closes.
                isClickOther = true;
                mShareDialog.dismiss();
                // mNowShareFrom is read at tap time, so a value set after the panel opened still
                // reaches the subclass.
                handleShareFile(typeId, mNowShareFrom);
            }
        });
        mShareDialog.show();
    }

    /**
     * 面板上的渠道
     */
    protected List<TypeItem> getShareChannels() {
        // Keeps the order of getShareTypes() and drops ids that channel does not map; for example,
        // [4, 7, 2] gives two items, ids 4 and 2 in that order.
        List<TypeItem> items = new ArrayList<TypeItem>();
        for (int typeId : mShareOption.getShareTypes()) {
            TypeItem item = channel(typeId);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private TypeItem channel(int typeId) {
        // Each case builds the item with the same id it was given; 7 and every id outside 0 to 11
        // fall to default and return null.
        switch (typeId) {
            case 0:
                return new TypeItem(mActivity.getString(R.string.share_channel_sms), R.drawable.ic_share_sms_selector, 0);
            case 1:
                return new TypeItem(mActivity.getString(R.string.share_channel_mail), R.drawable.ic_share_mail_selector, 1);
            case 2:
                return new TypeItem(mActivity.getString(R.string.note_share_copy_link), R.drawable.ic_share_copy_link_selector, 2);
            case 3:
                return new TypeItem(mActivity.getString(R.string.share_channel_other), R.drawable.ic_share_save_selector, 3);
            case 4:
                return new TypeItem(mActivity.getString(R.string.note_share_weixin), R.drawable.ic_share_weixin_selector, 4);
            case 5:
                return new TypeItem(mActivity.getString(R.string.note_share_weixin_quan), R.drawable.ic_share_quan_selector, 5);
            case 6:
                return new TypeItem(mActivity.getString(R.string.share_channel_friends), R.drawable.ic_share_friends_selector, 6);
            case 8:
                return new TypeItem(mActivity.getString(R.string.share_channel_qr_code), R.drawable.ic_share_qr_code_selector, 8);
            case 9:
                return new TypeItem(mActivity.getString(R.string.share_qq), R.drawable.ic_share_qq_selector, 9);
            case 10:
                return new TypeItem(mActivity.getString(R.string.share_qq_zone), R.drawable.ic_share_zone_selector, 10);
            case 11:
                return new TypeItem(mActivity.getString(R.string.share_sina), R.drawable.share_icon_sina_pressed, 11);
            default:
                return null;
        }
    }

    /**
     * 选中渠道后的处理；子类先调用这里再按渠道分享
     */
    public void handleShareFile(int which, int shareFrom) {
        // The tap listener has already dismissed the panel, so this matters when handleShareFile
        // is called directly.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 分享任务的类型，供需要区分任务的控制器使用
     */
    public void setShareType(String type) {
    }

    public void setShareInfoType(ShareInfoType type) {
        mShareInfoType = type;
    }

    public ShareInfoType getShareInfoType() {
        return mShareInfoType;
    }

    /**
     * 告诉调用方分享是否已交出
     */
    protected void shareCallBack(boolean success) {
        shareCallBack(success, null);
    }

    /**
     * 告诉调用方分享是否已交出，带上要交回的数据（可为null）
     */
    protected void shareCallBack(boolean success, JSONObject response) {
        // With no listener set the outcome is dropped.
        if (mShareResultListener != null) {
            mShareResultListener.onShareResult(success, response);
        }
    }

    /**
     * 显示进度框；按返回键时交给onBackKeyDownListener
     */
    protected void showProgressDialog(String dlgTitle, String dlgMsg) {
        // A finishing activity gets no dialog, and mProgressDialog is left as it was.
        if (mActivity.isFinishing()) {
            return;
        }
        // Any earlier dialog is dismissed first, so only one progress dialog is ever tracked and
        // none is left showing untracked.
        dismissProgressDialog();
        // dlgTitle is not passed on; this controller is the back-key listener, the same object
        // held in mProgressDialogListener.
        mProgressDialog = LoadingDialog.show(mActivity, dlgMsg, this);
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so later calls see null.
        mProgressDialog = null;
    }

    /**
     * 进度框显示时按了返回键
     */
    public void onBackKeyDownListener() {
        // The base behaviour only closes the dialog; a subclass that runs work behind it can
        // override this to stop that work as well.
        dismissProgressDialog();
    }

    /**
     * 能处理这种分享的应用，去掉excludedActivities里的页面（如本应用自己的接收页）
     */
    protected List<ShareAppInfo> getShareAppListInfo(Context context, String mimeType, String action,
                                                     String[] excludedActivities, String text, String subject) {
        // Resolves activities for this action and MIME type, with no query flags.
        Intent intent = new Intent(action);
        intent.setType(mimeType);
        PackageManager pm = context.getPackageManager();
        // Exclusion matches activity class names, not packages; the fixed-size list from
        // Arrays.asList is only read.
        List<String> excluded = excludedActivities == null ? new ArrayList<String>() : Arrays.asList(excludedActivities);
        List<ShareAppInfo> apps = new ArrayList<ShareAppInfo>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // Entries without activityInfo are skipped along with excluded ones.
            if (info.activityInfo == null || excluded.contains(info.activityInfo.name)) {
                continue;
            }
            // text and subject travel in each ShareAppInfo, so the click handler can fill the
            // intent without extra fields here.
            apps.add(new ShareAppInfo(info.activityInfo.packageName, info.activityInfo.name, info.loadLabel(pm),
                    info.loadIcon(pm), text, subject));
        }
        return apps;
    }

    /**
     * 列出应用让用户选；选中后把内容放进intent，交给launchShareApp
     */
    protected void buildAppChooseDialog(int titleRes, final List<ShareAppInfo> apps, final Intent intent) {
        // No candidate apps counts as a failed share: the listener hears false and no dialog
        // appears.
        if (apps == null || apps.isEmpty()) {
            shareCallBack(false);
            return;
        }
        // labels[i] lines up with apps.get(i), so the clicked index picks the matching app.
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).label;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(titleRes)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareAppInfo app = apps.get(which);
                        // Setting the component sends the intent straight to the picked activity
                        // instead of through the system chooser.
                        intent.setComponent(new ComponentName(app.packageName, app.activityName));
                        if (intent.getType() != null && intent.getType().startsWith("image/")) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.text)));
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, app.text);
                        }
                        if (app.subject != null) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, app.subject);
                        }
                        // The component string is package and activity class joined by a slash.
                        launchShareApp(app.packageName + "/" + app.activityName, intent);
                    }
                })
                .show();
    }

    /**
     * 打开选中的应用
     */
    protected void launchShareApp(String appComponentName, Intent intent) {
        // Success is reported once startActivity returns, before the other app has done anything
        // with the content.
        mActivity.startActivity(intent);
        shareCallBack(true);
    }

    /**
     * 第一次复制链接时说明链接和提取码怎么用；之后只提示已复制
     */
    protected void showShareNoticeDialog(String link, String password) {
        // The flag is written and committed in the background before the dialog shows, so the
        // first notice counts as seen even if the dialog is dismissed at once.
        ConfigPreferences.getInstance().putBoolean("not_first_share_link", true);
        ConfigPreferences.getInstance().asyncCommit();
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.copy_link_success)
                .setMessage(mActivity.getString(R.string.share_link_notice, link, password))
                .setPositiveButton(R.string.share_link_notice_ok, null)
                .show();
        // Success is reported right after the dialog shows, without waiting for the OK button.
        shareCallBack(true);
    }
}
