/*
 * Builds and shows a share chooser for other modules. Callers set the content fields, turn on
 * options 1 to 6 and then call show. show maps each enabled option, in option order, to a
 * destination code and a label, and adds Copy when allowed. A picked item goes to share, which
 * logs the pick and then chooses the payload. That payload is a web link when a URL is set,
 * otherwise a local image, otherwise plain text; the system sheet and Copy always take text. The
 * fields are read when show runs and again when an item is picked.
 */
package com.baidu.netdisk.plugins.accessor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.share.ui.view.note.NoteFavoriteShareHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他模块（商城等）的分享弹框：按开启的选项列出分享去处（1 朋友圈，2 微信好友，3 QQ 好友，4 QQ 空间，
 * 5 系统分享，6 微博；可复制时，或没有开启的去处（样式 0）而有口令时，另有“复制”），点选后分享：有链接时分享网页（标题、描述、图片），
 * 否则有本地图片（source）时分享图片，再否则分享口令文字（tag，没有时用描述）
 */
public class ShareDialogAccessor {

    /** NoteFavoriteShareHelper 的去处编号 */
    private static final int TYPE_COPY = 2;
    private static final int TYPE_WECHAT = 4;
    private static final int TYPE_MOMENTS = 5;
    private static final int TYPE_QQ = 9;
    private static final int TYPE_QZONE = 10;
    private static final int TYPE_WEIBO = 11;
    private static final int TYPE_SYSTEM = 0;

    private String mTitle;
    private String mContent;
    private String mUrl;
    private boolean mTitleVisible;
    private String mSource;
    private String mImageUrl;
    private String mThumbUrl;
    private boolean mCopyable;
    private String mExtra;
    private boolean mRefresh;
    private String mTag;
    /**
     * Index 0 is unused, so option n sits at mOptions[n], and show's loop starts at 1.
     */
    private final boolean[] mOptions = new boolean[7];

    public void setTitle(String title) { mTitle = title; }

    public void setContent(String content) { mContent = content; }

    public void setUrl(String url) { mUrl = url; }

    public void setTitleVisible(boolean titleVisible) { mTitleVisible = titleVisible; }

    /** 要分享的本地图片 */
    public void setSource(String source) { mSource = source; }

    /** 网页分享的图片地址 */
    public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }

    /** 网页分享的缩略图地址，没有图片地址时用它 */
    public void setThumbUrl(String thumbUrl) { mThumbUrl = thumbUrl; }

    public void setCopyable(boolean copyable) { mCopyable = copyable; }

    /** 随分享统计记下的附加信息 */
    public void setExtra(String extra) { mExtra = extra; }

    /** 随分享统计记下：调用方分享后是否刷新 */
    public void setRefresh(boolean refresh) { mRefresh = refresh; }

    /** 口令文字 */
    public void setTag(String tag) { mTag = tag; }

    public void enableOption1() { mOptions[1] = true; }

    public void enableOption2() { mOptions[2] = true; }

    public void enableOption3() { mOptions[3] = true; }

    public void enableOption4() { mOptions[4] = true; }

    public void enableOption5() { mOptions[5] = true; }

    public void enableOption6() { mOptions[6] = true; }

    /**
     * 弹出分享框；context 不是 Activity 或没有可选的去处（也没有可复制的口令）时不弹
     */
    public void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        final List<Integer> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Position i in these two arrays describes option i; for example, enableOption2 gives
        // TYPE_WECHAT with the WeChat label. Slot 0 fills the place of the unused mOptions[0].
        int[] optionTypes = {0, TYPE_MOMENTS, TYPE_WECHAT, TYPE_QQ, TYPE_QZONE, TYPE_SYSTEM, TYPE_WEIBO};
        int[] optionNames = {0, R.string.plugin_share_moments, R.string.plugin_share_wechat, R.string.plugin_share_qq,
                R.string.plugin_share_qzone, R.string.plugin_share_system, R.string.plugin_share_weibo};
        for (int i = 1; i < mOptions.length; i++) {
            if (mOptions[i]) {
                types.add(optionTypes[i]);
                names.add(activity.getString(optionNames[i]));
            }
        }
        // Copy is added when copying is allowed. It is also added as the only item when no option
        // is enabled but a tag exists; for example, no options and tag "abc" give a dialog with
        // just Copy.
        if (mCopyable || (types.isEmpty() && !TextUtils.isEmpty(mTag))) {
            types.add(TYPE_COPY);
            names.add(activity.getString(R.string.plugin_share_copy));
        }
        // With no destination and no Copy the list would be empty, so no dialog is shown.
        if (types.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // types and names were filled together, so which, the index of the tapped
                        // row, picks the matching destination code.
                        share(activity, types.get(which));
                    }
                })
                .setNegativeButton(R.string.plugin_share_cancel, null);
        if (mTitleVisible && !TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }
        builder.show();
    }

    private void share(Activity activity, int type) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("plugin_share_dialog_click",
                String.valueOf(type), mExtra == null ? "" : mExtra, String.valueOf(mRefresh));
        // The text falls back from the URL to the tag to the content. For example, no URL and an
        // empty tag give mContent.
        String text = !TextUtils.isEmpty(mUrl) ? mUrl : !TextUtils.isEmpty(mTag) ? mTag : mContent;
        if (type == TYPE_SYSTEM) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.plugin_share_system)));
        } else if (type == TYPE_COPY) {
            // Copy does nothing, not even a toast, when the URL, tag and content are all empty.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ClipboardTextUtils.copyToClipboard(text, activity);
            ToastUtil2.showToast(R.string.plugin_share_copied);
        } else if (!TextUtils.isEmpty(mUrl) && type != TYPE_WEIBO) {
            // The image falls back to the thumbnail URL for QQ and Qzone; the WeChat link share
            // passes null in that place instead.
            String image = TextUtils.isEmpty(mImageUrl) ? mThumbUrl : mImageUrl;
            if (type == TYPE_WECHAT || type == TYPE_MOMENTS) {
                // The last argument is true for Moments and false for a WeChat chat.
                ShareManager2.getInstance().shareWebLink(mUrl, mTitle, mContent, null, type == TYPE_MOMENTS);
            } else if (type == TYPE_QQ) {
                new QqShareHelper().shareToQq(activity, mTitle, mContent, mUrl, image, null);
            } else {
                // The only type left here is TYPE_QZONE, since the system sheet, Copy and Weibo
                // were handled or excluded above.
                new QqShareHelper().shareToQZone(activity, mTitle, mContent, mUrl, image, null);
            }
        } else if (TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mSource) && type != TYPE_WEIBO) {
            if (type == TYPE_WECHAT || type == TYPE_MOMENTS) {
                ShareManager2.getInstance().shareImage(mSource, type == TYPE_MOMENTS);
            } else if (type == TYPE_QQ) {
                new QqShareHelper().shareImage(activity, mSource, null);
            } else {
                // The remaining type is TYPE_QZONE, and that call takes a list, so the single
                // image path is wrapped in one.
                ArrayList<String> images = new ArrayList<>();
                images.add(mSource);
                new QqShareHelper().shareImages(activity, images, null);
            }
        } else if (!TextUtils.isEmpty(text)) {
            // This text path covers Weibo and the cases with neither link nor image. The type
            // codes are the NoteFavoriteShareHelper destination numbers, and empty text shares
            // nothing.
            NoteFavoriteShareHelper.shareNoteFavorite(activity, text, type);
        }
    }
}
