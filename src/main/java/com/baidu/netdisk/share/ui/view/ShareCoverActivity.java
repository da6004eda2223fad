/*
 * Shows a share card (cover image, title, file list and, on one path, a QR code) for the files
 * passed in the launching intent, then either sends it straight to WeChat, QQ, Qzone or Weibo, or
 * lets the user share or save the QR card by hand. onCreate reads the extras, picks a layout style
 * from mShareFrom, and asks ShareCoverPresenter to prepare empty, single or multi-file data; the
 * presenter answers through the IShareView show* callbacks. On the direct-share sources those
 * callbacks post MSG_MEASUREVIEW through SafeHandler with a 200 ms delay, and handleMessage runs
 * shareToWeiXin. That method waits until onWindowFocusChanged has set mIsMeasureFinished, captures
 * mContentImageLayout on a background task and hands the result to the target SDK. Results come
 * back through onActivityResult, onNewIntent and the WbShareCallback methods, which show a toast
 * and close the screen.
 */
package com.baidu.netdisk.share.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.base.utils.StatusBarUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.share.component.caller.MCommonCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.ui.presenter.ShareCoverPresenter;
import com.baidu.netdisk.sns.util.DimenUtils;
import com.baidu.netdisk.sns.utils.SafeHandler;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.roundedimageview.RoundedImageView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分享封面页，供有快速分享时调用
 */
@Instrumented
public class ShareCoverActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ObjectCursor<CloudFile>>
        , View.OnClickListener, IShareView, SafeHandler.IHandlerHost, WbShareCallback {

    private static final String TAG = "ShareCoverActivity";

    /**
     * The only message handleMessage acts on; each delivery runs one shareToWeiXin attempt, and
     * several can be queued at once.
     */
    public static final int MSG_MEASUREVIEW = 0;

    // 分享弹出界面来源：快速分享入口SHARE_FROM_MINI_PROGRAM,二维码分享SHARE_FROM_CREATE_QR_CODE
    public static final String BUNDLE_SHARE_FROM = "bundle_share_from";
    public static final String BUNDLE_SHARE_FILES = "bundle_share_files";
    public static final String BUNDLE_SHARE_LINK = "bundle_share_link";
    /**
     * Share source codes read from BUNDLE_SHARE_FROM: 0, 2, 3 and 4 take the automatic
     * capture-and-send path (isShareDirect), while 1 shows the interactive QR card.
     */
    public static final int SHARE_FROM_MINI_PROGRAM = 0;
    public static final int SHARE_FROM_CREATE_QR_CODE = 1;
    public static final int SHARE_FROM_QQ = 2;
    public static final int SHARE_FROM_QQ_ZONE = 3;
    public static final int SHARE_FROM_SINA = 4;

    /**
     * QR-path extras: QR_IMAGE holds encoded image bytes decoded into qrBitmap, SHARE_EXPIRE_TIME
     * is in seconds, and OPERATION_FROM darkens the background only when it equals SHARE_FROM_QQ.
     */
    public static final String QR_IMAGE  = "qr_image";
    public static final String SHARE_EXPIRE_TIME  = "share_expire_time";
    public static final String OPERATION_FROM = "operation_from";

    /**
     * SINGLE_IMAGE_PARAM becomes mImgType and SINGLE_IMAGE_TITLE becomes mStoryTitle; both are
     * forwarded unchanged to the WeChat file share.
     */
    public static final String SINGLE_IMAGE_PARAM = "single_image_param";
    public static final String SINGLE_IMAGE_TITLE = "single_image_title";

    /**
     * Value read into mExtraPassword; it fills the share_pwd_code text used in the QQ, Qzone and
     * Weibo descriptions.
     */
    public static final String BUBDLE_SHARE_EXTRA_PASSWORD = "bundle_share_extra_link";

    /**
     * Whole card view handed to the presenter for WeChat sharing and saving; its background
     * switches between white and the rounded drawable.
     */
    private RelativeLayout mShareViewContent;
    /**
     * Delivers delayed MSG_MEASUREVIEW messages back to handleMessage; onDestroy clears and nulls
     * it, so later onMiniProgramShare calls post nothing.
     */
    private SafeHandler mSafeHandler;

    private RoundedImageView ivCover;
    private ImageView ivPlay;
    private ImageView ivMultiMark;
    private TextView tvTitle;
    private ImageView ivIcon;
    private TextView tvDesc;
    private View mRootView;
    private View mContentImageLayout;
    private RecyclerView rvFileList;
    /**
     * Files from the intent; element 0 supplies the fallback title in several places, so the
     * QR-path title code expects at least one entry.
     */
    private ArrayList<CloudFile> mShareFilesList;
    private int mShareFrom;

    // 分享小程序优化
    private boolean mIsMeasureFinished = false;
    /**
     * Makes onLoadFinished hand data to the presenter only once, even if the loader delivers
     * again.
     */
    private boolean mIsLoadFinished = false;

    // 二维码分享弹出界面添加内容
    private ImageView qrImage;
    private ImageView dashLine;
    private TextView usingWXNotice;
    private TextView expireTime;
    private ImageView wxShareBtn;
    private ImageView wxQuanShareBtn;
    private ImageView downloadBtn;
    private LinearLayout closeBtn;
    private LinearLayout btnLayout;
    /**
     * Decoded from the QR_IMAGE bytes in onCreate and shown in qrImage.
     */
    private Bitmap qrBitmap;
    /**
     * Expiry in milliseconds; 0 selects the "forever" notice instead of a formatted date.
     */
    private Long expireTimeData;
    /**
     * Share link; the QQ and Qzone path appends a newline and the password text to it before
     * sending.
     */
    private String mLink;
    /**
     * Set by loadCover on direct-share paths; the next onWindowFocusChanged shows one progress
     * dialog and clears it.
     */
    boolean isLoadingDialog;
    private int mImgType;
    private TextView titleOnTop;
    private LinearLayout titleOnCoverLayout;
    private TextView titleOnCover;
    private String mStoryTitle;
    private String mExtraPassword;

    private ShareCoverPresenter mShareCoverPresenter;
    private ShareFileListAdapter mShareListAdapter;
    private Dialog mProgressDialog;

    /**
     * Created only by initSinaShare, so it stays null for every source except SHARE_FROM_SINA, and
     * the Weibo result branches are skipped.
     */
    private WbShareHandler mShareHandler;
    /**
     * Set by setQrCodeStyle; when true, changeToShowStyle leaves the cover corners square instead
     * of restoring the rounded top.
     */
    private boolean isOtherOrMultiFile;

    /**
     * Returns false; onCreate colours the status bar itself through StatusBarUtil at its end.
     */
    @Override
    protected boolean needSetStatusBar() {
        return false;
    }

    /**
     * Left empty; views are bound in onCreate after super.onCreate has set the layout.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cover_share;
    }

    /**
     * Order matters: extras are read first, then views are bound, then the presenter and handler
     * are created, and only after that does the source-specific styling run and data preparation
     * start, because the presenter's callbacks touch these views and the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The intent must carry extras; every field below is read from this bundle.
        Bundle bundle = getIntent().getExtras();
        mShareFrom = bundle.getInt(BUNDLE_SHARE_FROM);
        mShareFilesList = bundle.getParcelableArrayList(BUNDLE_SHARE_FILES);
        mLink = bundle.getString(BUNDLE_SHARE_LINK);
        mImgType = bundle.getInt(SINGLE_IMAGE_PARAM);
        mStoryTitle = bundle.getString(SINGLE_IMAGE_TITLE);
        mExtraPassword = bundle.getString(BUBDLE_SHARE_EXTRA_PASSWORD);

        Logger2.e("ImageTypeCheck", (new StringBuilder()).append("imgType : ").
                append(mImgType).toString());

        mRootView = findViewById(R.id.root);
        mContentImageLayout = findViewById(R.id.content_image_layout);
        ivCover = (RoundedImageView) findViewById(R.id.iv_image);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivMultiMark = (ImageView) findViewById(R.id.iv_multi_mark);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        rvFileList = (RecyclerView) findViewById(R.id.rv_filelist);

        // 快速分享components
        qrImage = (ImageView) findViewById(R.id.qr_code_image);
        usingWXNotice = (TextView) findViewById(R.id.using_wechat_notice);
        expireTime = (TextView) findViewById(R.id.expire_time_notice);
        dashLine = (ImageView) findViewById(R.id.qr_share_dash_line);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        wxShareBtn = (ImageView) findViewById(R.id.qr_code_wx_share);
        // All four clickable controls route to onClick, which dispatches on the view id.
        wxShareBtn.setOnClickListener(this);
        wxQuanShareBtn = (ImageView) findViewById(R.id.qr_code_wx_quan_share);
        wxQuanShareBtn.setOnClickListener(this);
        // 小米手机上隐藏微信分享按钮
        if(ConfigStore.getInstance().getBoolean("key_is_xiaomi")) {
            wxShareBtn.setVisibility(View.GONE);
            wxQuanShareBtn.setVisibility(View.GONE);
        }
        downloadBtn = (ImageView) findViewById(R.id.qr_code_download);
        downloadBtn.setOnClickListener(this);
        closeBtn = (LinearLayout) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        titleOnTop = (TextView) findViewById(R.id.title_top);
        titleOnCoverLayout = (LinearLayout) findViewById(R.id.title_on_cover_layout);
        titleOnCover = (TextView) findViewById(R.id.title_on_cover);

        mShareViewContent = (RelativeLayout) findViewById(R.id.share_view_content);

        mShareCoverPresenter = new ShareCoverPresenter(this, this);
        mSafeHandler = new SafeHandler(this);

        isOtherOrMultiFile = false;

        // 如果从快速分享入口进入，做快速分享的处理
        if(isShareDirect()) {
            // Direct share: the root view is hidden and the cover gets a fixed height, so the card
            // is laid out for capture without being shown.
            Logger2.d(TAG, "minprogram share" );
            // 设置小程序分享样式
            setMiniProgramStyle();
        } else if (isFromQrCodeShare()) { // 二维码分享入口
            // QR path: forces portrait only when the device is currently in landscape, then fills
            // in the QR image and expiry text.
            initOrientation();
            if (bundle.getInt(OPERATION_FROM, -1) == SHARE_FROM_QQ)
                mRootView.setBackgroundColor(getResources().getColor(R.color.black_70p_transparent));
            // Decodes the whole QR_IMAGE array from offset 0, so the extra must be present.
            qrBitmap = XrayBitmapInstrument.decodeByteArray(bundle.getByteArray(QR_IMAGE), 0,
                    bundle.getByteArray(QR_IMAGE).length);
            // Seconds to milliseconds, e.g. 3600 becomes 3600000; the zero check below relies on
            // an absent extra reading as 0.
            expireTimeData = bundle.getLong(SHARE_EXPIRE_TIME) * 1000;

            qrImage.setImageBitmap(qrBitmap);
            if (expireTimeData == 0) {
                expireTime.setText(R.string.expire_time_notice_forever);
            } else {
                expireTime.setText(getString(R.string.expire_time_notice,
                        getDateToString(expireTimeData, "yyyy-MM-dd HH:mm:ss")));
            }

            // Action buttons stay disabled until a show* callback or the cover load callback
            // enables them, so the card cannot be shared or saved half-filled.
            setBtnEnable(false);
            Logger2.d(TAG, "qrcode share, expire time : " + expireTimeData);
        }

        // 根据分享类型准备要展示的数据
        int type = mShareCoverPresenter.resolveShareType(mShareFilesList);
        switch (type) {
            case 0:
                mShareCoverPresenter.prepareEmptyFiles(mShareFilesList);
                break;
            case 1:
                mShareCoverPresenter.prepareSingleFile(mShareFilesList, false);
                break;
            case 2:
                mShareCoverPresenter.prepareMultiFiles(mShareFilesList);
                break;
            default:
                break;
        }

        // Weibo needs its SDK registered before any result can be delivered to onNewIntent or
        // onActivityResult.
        if (mShareFrom == SHARE_FROM_SINA) {
            initSinaShare();
        }

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black_50p_transparent));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Installs WbSdk with the Sina app id, the redirect address and the scope list, then creates
     * and registers the share handler; it must run before doResultIntent is called.
     */
    public void initSinaShare () {
        WbSdk.install(this,new AuthInfo(this, NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                "http://openapi.example/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        mShareHandler = new WbShareHandler(this);
        mShareHandler.registerApp();
    }

    private boolean isFromMiniProgramShare() {
        return mShareFrom == SHARE_FROM_MINI_PROGRAM;
    }

    /**
     * The four sources that take the automatic capture-and-send path through onMiniProgramShare
     * and shareToWeiXin; the QR source is the only one left out.
     */
    private boolean isShareDirect() {
        return mShareFrom == SHARE_FROM_MINI_PROGRAM
            || mShareFrom == SHARE_FROM_QQ
            || mShareFrom == SHARE_FROM_QQ_ZONE
            || mShareFrom == SHARE_FROM_SINA;
    }

    private boolean isFromQrCodeShare() {
        return mShareFrom == SHARE_FROM_CREATE_QR_CODE;
    }

    /**
     * Hides the root view, squares the cover corners and fixes the content image height at 230 dp,
     * e.g. 690 px at density 3, so every captured card has the same height.
     */
    private void setMiniProgramStyle() {
        hideRootView();

        ivCover.setCornerRadius(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentImageLayout.getLayoutParams();
        params.height = DimenUtils.DensityUtil.dip2px(getApplicationContext(), 230);
        mContentImageLayout.setLayoutParams(params);
    }

    /**
     * Resizes the content image area to 261 by 130 dp for the QR card and marks the card as
     * other/multi, which changeToShowStyle later reads.
     */
    private void setQrCodeStyle() {
        // 修改内容图片的宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentImageLayout.getLayoutParams();
        params.width = DimenUtils.DensityUtil.dip2px(getApplicationContext(), 261);
        params.height = DimenUtils.DensityUtil.dip2px(getApplicationContext(), 130);
        mContentImageLayout.setLayoutParams(params);

        isOtherOrMultiFile = true;
    }

    /**
     * A Weibo share result can arrive as a new intent; it is forwarded to the handler, which calls
     * back onWbShareSuccess, onWbShareCancel or onWbShareFail on this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mShareHandler != null && mShareFrom == SHARE_FROM_SINA) {
            mShareHandler.doResultIntent(intent, this);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void initOrientation() {
        // Only landscape is switched to portrait; portrait or undefined orientations are left as
        // they are.
        int cfgOrientation = getResources().getConfiguration().orientation;
        if(cfgOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows exactly one title position: true shows the top title and hides the on-cover pair,
     * false does the reverse; if any of the three views is missing it returns without changes.
     */
    public void initTitle(String title, boolean isOnTop) {
        if (titleOnCoverLayout == null || titleOnCover == null || titleOnTop == null) {
            return;
        }
        if (isOnTop) {
            titleOnCoverLayout.setVisibility(View.GONE);
            titleOnCover.setVisibility(View.GONE);
            titleOnTop.setVisibility(View.VISIBLE);
            titleOnTop.setText(title);
        } else {
            titleOnTop.setVisibility(View.GONE);
            titleOnCoverLayout.setVisibility(View.VISIBLE);
            titleOnCover.setVisibility(View.VISIBLE);
            titleOnCover.setText(title);
        }
    }

    /**
     * Builds the QQ, Qzone and Weibo title: "" for a null or empty list, the name alone for one
     * file, otherwise the first name that FileType.isValidFileName accepts (else element 0's name)
     * wrapped with the count, e.g. three files with "a.jpg" valid give "\"a.jpg\"等3个文件".
     */
    public String getTittle() {
        if (mShareFilesList == null || mShareFilesList.size() == 0) {
            return "";
        }
        String title = mShareFilesList.get(0).getFileName();
        if (mShareFilesList.size() == 1) {
            return mShareFilesList.get(0).getFileName();
        } else {
            for (CloudFile file : mShareFilesList) {
                if (FileType.isValidFileName(file.filename)) {
                    title = file.filename;
                    break;
                }
            }
            title = "\"" + title + "\"等" + mShareFilesList.size() + "个文件";
        }
        return title;
    }

    /**
     * Formats with a new SimpleDateFormat in the device's default locale and time zone on each
     * call.
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Enables or disables the two WeChat buttons and the download button together.
     */
    public void setBtnEnable(boolean enable) {
        if (enable) {
            wxShareBtn.setEnabled(true);
            wxQuanShareBtn.setEnabled(true);
            downloadBtn.setEnabled(true);
        } else {
            wxShareBtn.setEnabled(false);
            wxQuanShareBtn.setEnabled(false);
            downloadBtn.setEnabled(false);
        }
    }

    /**
     * The title argument is not used; the dialog reference is kept so dismissProgressDialog can
     * close it, and a second call replaces the stored reference.
     */
    protected void showProgressDialog(String title, String message) {
        Logger2.d(TAG, "showProgressDialog()");
        mProgressDialog = LoadingDialog.show(this, message, null);
    }

    protected void dismissProgressDialog() {
        Logger2.d(TAG, "dismissProgressDialog()");
        // Nothing is dismissed once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Single file that is neither image nor video: sets the card background and, on the QR path,
     * the small QR layout, then fills name, size and icon. A null file leaves the text and buttons
     * untouched, so on the QR path the buttons stay disabled.
     */
    @Override
    public void showOtherFileView(CloudFile cloudFile) {
        Logger2.d(TAG, "showOtherFileView()");
        setContentImageBackground();
        if (isFromQrCodeShare()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_single_file");
            setQrCodeStyle();
        }
        if (isFromMiniProgramShare()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_miniprogram_show_single_file");
        }

        ivCover.setCornerRadius(0, 0, 0, 0);

        if (cloudFile != null) {
            tvTitle.setText(cloudFile.getFileName());
            tvDesc.setText(FileSizeUtils.formatSize(cloudFile.getSize()));
            ivIcon.setImageResource(mShareCoverPresenter.getFileIconRes(cloudFile.getFileName()));
            setBtnEnable(true);
            initTitle(cloudFile.getFileName(), true);
        }
        // Direct share is scheduled even without an image load, since this view shows no cover to
        // wait for.
        if (isShareDirect()) {
            onMiniProgramShare();
        }
    }

    /**
     * The multi-file mark appears only when totalCount exceeds 1; loadCover then handles the
     * cover, the title and the share scheduling.
     */
    @Override
    public void showImageFileView(String filePath, String cloudFileName, int totalCount, boolean isSingleFile) {
        Logger2.d(TAG, "showImageFileView()");

        if (totalCount > 1) {
            ivMultiMark.setImageResource(R.drawable.share_wechat_pics);
        }
        loadCover(filePath, cloudFileName, totalCount, true, isSingleFile);
    }

    /**
     * The play overlay is set for every video cover, single or multiple.
     */
    @Override
    public void showVideoFileView(String filePath, String cloudFileName, int totalCount, boolean isSingleFile) {
        Logger2.d(TAG, "showVideoFileView()");

        ivPlay.setImageResource(R.drawable.share_wechat_movie);
        if (totalCount > 1) {
            ivMultiMark.setImageResource(R.drawable.share_wechat_pics);
        }
        loadCover(filePath, cloudFileName, totalCount, false, isSingleFile);
    }

    /**
     * Several files: on the QR path the title is the first intent file's name when all are images,
     * otherwise the first listed file with the count, e.g. four files starting with "doc.pdf" give
     * "\"doc.pdf\"等4个文件", and a null or empty list falls back to the first intent file.
     */
    @Override
    public void showMultiFileView(ArrayList<CloudFile> cloudFiles, boolean isAllImage) {
        Logger2.d(TAG, "showMultiFileView()");

        setContentImageBackground();
        if (isFromQrCodeShare()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_multi_files");
            setQrCodeStyle();
            String updateTitle = isAllImage ? mShareFilesList.get(0).getFileName() :
                    cloudFiles != null && cloudFiles.size() > 0
                            ? "\"" + cloudFiles.get(0).getFileName() + "\"等" + cloudFiles.size() + "个文件" :
                            mShareFilesList.get(0).getFileName();
            initTitle(updateTitle, true);
            setBtnEnable(true);
        }
        // The file list is shown for every source; direct share is scheduled only after it is set
        // up, so the capture includes it.
        showFileListView(cloudFiles);
        if (isShareDirect()) {
            onMiniProgramShare();
            if (isFromMiniProgramShare()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_miniprogram_show_multi_file");
            }
        }
    }

    /**
     * Saving succeeded: logs, shows a toast and closes the card.
     */
    @Override
    public void saveImageSuccess() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_download_success");
        ToastUtil2.showToast(getString(R.string.download_qr_code_card_success));

        finish();
    }

    /**
     * Saving failed: picks the toast by whether the file already exists, then restores the display
     * style so the user can try again.
     */
    @Override
    public void saveImageFailed(boolean isFileExist) {
        if (isFileExist) {
            ToastUtil2.showToast(getString(R.string.download_qr_code_card_exist));
        } else {
            ToastUtil2.showToast(getString(R.string.download_qr_code_card_failed));
        }
        changeToShowStyle();
    }

    /**
     * No content to preview: shows the default cover image. On the QR path the first intent file's
     * name goes on the cover and the buttons are enabled.
     */
    @Override
    public void showEmptyFileView(boolean isForceEmpty) {
        Logger2.d(TAG, "showEmptyFileView()");
        ivCover.setImageResource(R.drawable.share_content_img_default);
        if (isShareDirect()) {
            onMiniProgramShare();
        }
        if (isFromQrCodeShare()) {
            String mEmptyDirName = mShareFilesList.get(0).getFileName();
            Logger2.d(TAG,"empty dir name is : " + mEmptyDirName);
            initTitle(mEmptyDirName, false);
            setBtnEnable(true);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_default_img");
        } else if (isFromMiniProgramShare()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_miniprogram_show_default_file");
        }
    }

    /**
     * Creates a new layout manager and adapter on each call; the adapter's third argument is 5 on
     * direct-share paths and 3 otherwise.
     */
    private void showFileListView(ArrayList<CloudFile> cloudFiles) {
        rvFileList.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFileList.setLayoutManager(layoutManager);
        mShareListAdapter = new ShareFileListAdapter(getApplicationContext(), cloudFiles,
                isShareDirect() ? 5 : 3);
        rvFileList.setAdapter(mShareListAdapter);
    }


    /**
     * 加载封面
     */
    public void loadCover(final String url, final String cloudFileName, final int count,
                          final boolean isImage, final boolean isSingleFile) {
        // Flagged before the load starts, so the next window focus change shows the "opening"
        // progress dialog on direct-share paths.
        if (isShareDirect())
            isLoadingDialog = true;
        // One default drawable serves as placeholder, error and fallback. Both a failed and a
        // successful load schedule the direct share, so sharing goes ahead with the default image
        // if needed, and both set the QR title and enable the buttons.
        ImageLoader.getInstance().loadImage(url, R.drawable.share_default_image, R.drawable.share_default_image,
                R.drawable.share_default_image, false, ThumbnailSizeType.STORY_DETAIL_THUMBNAIL_SIZE,
                ivCover, new GlideLoadingListener() {
                    @Override
                    public void onLoadStarted(@NonNull View view, @Nullable Drawable placeholder) {
                        Logger2.d(TAG, "onLoadStarted()");
                    }

                    @Override
                    public void onLoadFailed(@NonNull View view, @Nullable Drawable errorDrawable) {
                        Logger2.d(TAG, "onLoadFailed()");
                        if (isShareDirect()) {
                            onMiniProgramShare();
                            if (isFromMiniProgramShare()) {
                                NetdiskStatisticsLogForMutilFields.getInstance()
                                        .recordOp("wechat_miniprogram_show_default_file");
                            }
                        }
                        if (isFromQrCodeShare()) {
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_load_content_img_fail_use_default_pic");
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_default_img");

                            // Title: the first intent file for a single file, otherwise the given
                            // name with the count, e.g. "a.jpg" and 3 give "\"a.jpg\"等3个文件", while
                            // a count of 1 gives just the name; it goes on the cover because a
                            // cover image is shown.
                            String updateTitle;
                            if (isSingleFile) {
                                updateTitle = mShareFilesList.get(0).getFileName();
                            } else {
                                updateTitle = "\"" + cloudFileName + "\"等" + count + "个文件";
                                if (count == 1)
                                    updateTitle = cloudFileName;
                            }
                            initTitle(updateTitle, false);
                            setBtnEnable(true);
                        }
                    }

                    @Override
                    public void onLoadCleared(@NonNull View view, @Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull View view, @NonNull Object resource) {
                        Logger2.d(TAG, "onResourceReady()");
                        if (isShareDirect()) {
                            onMiniProgramShare();
                        }
                        if (isFromQrCodeShare()) {
                            String updateTitle;
                            if (isSingleFile) {
                                updateTitle = mShareFilesList.get(0).getFileName();
                            } else {
                                updateTitle = "\"" + cloudFileName + "\"等" + count + "个文件";
                                if (count == 1)
                                    updateTitle = cloudFileName;
                            }
                            initTitle(updateTitle, false);
                            setBtnEnable(true);
                        }

                        // The statistics key is chosen by media type and source; sources other
                        // than QR and mini program record nothing here.
                        if (isImage) {
                            if (isFromQrCodeShare()) {
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_pic");
                            } else if (isFromMiniProgramShare()) {
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_miniprogram_show_image_file");
                            }
                        } else {
                            if (isFromQrCodeShare()) {
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_content_img_is_video");
                            } else if (isFromMiniProgramShare()) {
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_miniprogram_show_video_file");
                            }
                        }
                    }
                });
    }

    private void setContentImageBackground() {
        mContentImageLayout.setBackgroundResource(R.drawable.share_background_image);
    }

    /**
     * Dispatches on view id to close, share to WeChat with either button, or save the card; any
     * other id does nothing but the trace calls.
     */
    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.close_btn) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_close_btn_click");
            finish();
        } else if (id == R.id.qr_code_wx_share) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_wx_share_click");
            // Switches to the capture style before the presenter renders mShareViewContent; on
            // success the card closes, on failure the display style returns. The second argument
            // is false here and true for the other WeChat button.
            if (ShareManager2.getInstance().isWeChatInstalled() && mShareCoverPresenter != null) {
                changeToshareOrDowloadStyle();
                boolean isShareSuccess = mShareCoverPresenter.shareToWeChat(mShareViewContent, false);
                if(isShareSuccess) {
                    finish();
                } else {
                    changeToShowStyle();
                }
            } else if(!ShareManager2.getInstance().isWeChatInstalled()) {
                ToastUtil2.showToast(getString(R.string.story_share_wechat_notinstall));
            } else {
                ToastUtil2.showToast(getString(R.string.share_qr_code_card_failed));
            }
        } else if (id == R.id.qr_code_wx_quan_share) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_wx_quan_share_click");
            if (ShareManager2.getInstance().isWeChatInstalled() && mShareCoverPresenter != null){
                changeToshareOrDowloadStyle();
                boolean isShareSuccess = mShareCoverPresenter.shareToWeChat(mShareViewContent, true);
                if(isShareSuccess) {
                    finish();
                } else {
                    changeToShowStyle();
                }
            } else if(!ShareManager2.getInstance().isWeChatInstalled()) {
                ToastUtil2.showToast(getString(R.string.story_share_wechat_notinstall));
            } else {
                ToastUtil2.showToast(getString(R.string.share_qr_code_card_failed));
            }
        } else if (id == R.id.qr_code_download) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_download_click");
            // With storage permission, the capture style is applied, the save is started and the
            // share task is marked complete right away; saveImageSuccess or saveImageFailed
            // reports the outcome later. Without it, permission is requested and the user must tap
            // again.
            if (MCommonCaller.isAllPermissionGranted(this, IPermission.STORAGE_PERMISSIONS)) {
                Logger2.d(TAG, "has save pemission");
                if (mShareCoverPresenter != null) {
                    changeToshareOrDowloadStyle();
                    mShareCoverPresenter.saveImage(mShareViewContent);
                    ShareTaskManager.getInstance().completeShareTask();
                }
            } else {
                Logger2.d(TAG, "dont have save pemission");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("qr_code_card_download_need_permission");
                MCommonCaller.requesetpermissions(this, IPermission.STORAGE_PERMISSIONS, MConstantCaller.getStorgePermission());
            }
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void hideRootView() {
        // INVISIBLE rather than GONE keeps the root laid out, so its content is still measured and
        // can be captured.
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击分享或下载时修改样式
     */
    private void changeToshareOrDowloadStyle() {
        // Applies a white background and square cover corners to the view handed to the presenter
        // for sharing or saving; changeToShowStyle undoes this.
        hideRootView();

        // 整体背景改为白色，去除圆角
        ivCover.setCornerRadius(0, 0, 0, 0);
        mShareViewContent.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 分享或下载失败的情况，样式切换回展示时的样式
     */
    private void changeToShowStyle() {
        // The 12 dp top corners (24 px at density 2) are restored only for cards not switched to
        // the QR other/multi layout, which stay square.
        if (!isOtherOrMultiFile) {
            ivCover.setCornerRadius(DimenUtils.DensityUtil.dip2px(getApplicationContext(), 12),
                    DimenUtils.DensityUtil.dip2px(getApplicationContext(), 12), 0, 0);
        }
        mShareViewContent.setBackground(getResources().getDrawable(R.drawable.share_cover_rounded_bg));
        mRootView.setVisibility(View.VISIBLE);
    }


    /**
     * Posts a share attempt 200 ms later; each call queues its own message, and nothing is posted
     * once onDestroy has nulled the handler.
     */
    private void onMiniProgramShare() {
        if (mSafeHandler != null) {
            mSafeHandler.sendEmptyMessageDelayed(MSG_MEASUREVIEW, 200);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        Logger2.d(TAG, "onWindowFocusChanged() hasFocus=" + hasFocus);

        super.onWindowFocusChanged(hasFocus);
        // The dialog text follows the source: QQ and Qzone, Weibo, or the WeChat text for every
        // other source; clearing the flag limits it to one dialog per loadCover.
        if (isLoadingDialog) {
            switch (mShareFrom) {
                case SHARE_FROM_QQ:
                case SHARE_FROM_QQ_ZONE:
                    showProgressDialog("", getResources().getString(R.string.doing_opening_qq));
                    break;
                case SHARE_FROM_SINA:
                    showProgressDialog("", getResources().getString(R.string.doing_opening_sina));
                    break;
                default:
                    showProgressDialog("", getResources().getString(R.string.doing_opening_wx));
            }
            isLoadingDialog = false;
        }
        // Set on any focus change, gained or lost; shareToWeiXin keeps rescheduling itself until
        // this is true.
        mIsMeasureFinished = true;
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ分享的回调
        if(requestCode == 10103 || requestCode == 10104) {
            if (resultCode == RESULT_OK) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        ToastUtil2.showToast(getString(R.string.share_qq_success));
                        finishActivity();
                        ShareTaskManager.getInstance().completeShareTask();
                    }

                    @Override
                    public void onError(UiError error) {
                        ToastUtil2.showToast(getString(R.string.share_qq_failed));
                        finishActivity();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil2.showToast(getString(R.string.share_qq_canceld));
                        finishActivity();
                    }
                });
            } else {
                finishActivity();
            }
        }
        // The Weibo reply's error code defaults to -1 when absent; only 0, 1 and 2 are passed to
        // the handler for a callback, and anything else, or missing extras, closes the screen.
        if (mShareHandler != null && mShareFrom == SHARE_FROM_SINA && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int errcode = bundle.getInt("_weibo_resp_errcode", -1);
                if (errcode == 0 || errcode == 1 || errcode == 2) {
                    mShareHandler.doResultIntent(data, this);
                } else {
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        }

    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Drops pending share messages, so shareToWeiXin cannot run after the activity is
        // destroyed.
        if (mSafeHandler != null) {
            mSafeHandler.removeCallbacksAndMessages(null);
            mSafeHandler = null;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    private void shareToWeiXin() {
        // When the permission request call returns true, the activity finishes without sharing.
        if (MCommonCaller.requesetpermissions(this, IPermission.STORAGE_PERMISSIONS, MConstantCaller.getStorgePermission())) {
            finish();
            return;
        }
        if (!isShareDirect())
            return;
        if (mShareCoverPresenter == null)
            return;

        // Before the first focus change the card may not be measured yet, so the attempt is posted
        // again after 200 ms instead of capturing now.
        if (mIsMeasureFinished) {
            switch (mShareFrom) {
                case SHARE_FROM_MINI_PROGRAM:
                case SHARE_FROM_SINA:
                    // WeChat mini program and Weibo take the card as bytes captured off the main
                    // thread; the send happens in onPostExecute on the main thread.
                    new NetAsyncTask<String, Void, byte[]>() {

                        @Override
                        protected byte[] doInBackground(String... params) {
                            return mShareCoverPresenter.captureContentAsBytes(mContentImageLayout);
                        }

                        @Override
                        protected void onPostExecute(byte[] data) {
                            switch (mShareFrom) {
                                case SHARE_FROM_MINI_PROGRAM:
                                    // Sends files, link, captured bytes, image type and title to
                                    // WeChat, then dismisses the dialog and closes.
                                    ShareManager2.getInstance().shareFilesToWeChat(mShareFilesList, mLink, false,
                                            false, data, mImgType, mStoryTitle);
                                    dismissProgressDialog();
                                    finishActivity();
                                    break;
                                case SHARE_FROM_SINA:
                                    // The Weibo description is the computed title, a comma and the
                                    // password text; the screen stays open until a WbShareCallback
                                    // method closes it.
                                    String desc = getTittle() + "," + getString(R.string.share_pwd_code, mExtraPassword);
                                    WeiboShareHelper weiboShareHelper = new WeiboShareHelper();
                                    weiboShareHelper.shareToWeibo(mShareHandler, ShareCoverActivity.this, getTittle(),
                                            getString(R.string.share_sub_tittle),
                                            mLink, data, desc);
                                    dismissProgressDialog();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }.execute();
                    break;
                case SHARE_FROM_QQ:
                case SHARE_FROM_QQ_ZONE:
                    // QQ and Qzone take the card as a saved file path instead of bytes.
                    new NetAsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return mShareCoverPresenter.captureContentAsPath(mContentImageLayout);
                        }

                        @Override
                        protected void onPostExecute(String path) {
                            // The password text is both the QQ description and the part added to
                            // the link on a new line.
                            String desc = getString(R.string.share_pwd_code, mExtraPassword);
                            mLink = mLink + "\n" + desc;
                            switch (mShareFrom) {
                                case SHARE_FROM_QQ:
                                    QqShareHelper qqShareHelper = new QqShareHelper();
                                    qqShareHelper.shareToQq(ShareCoverActivity.this, getTittle(), desc,
                                            mLink, path, new IUiListener() {
                                        @Override
                                        public void onComplete(Object response) {
                                            ToastUtil2.showToast(getString(R.string.share_qq_success));
                                            finishActivity();
                                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_click_qq_succ");
                                            ShareTaskManager.getInstance().completeShareTask();
                                        }

                                        @Override
                                        public void onError(UiError error) {
                                            ToastUtil2.showToast(getString(R.string.share_qq_failed));
                                            finishActivity();
                                        }

                                        @Override
                                        public void onCancel() {
                                            ToastUtil2.showToast(getString(R.string.share_qq_canceld));
                                            finishActivity();
                                        }
                                    });
                                    break;
                                case SHARE_FROM_QQ_ZONE:
                                    QqShareHelper qqShareZoneHelper = new QqShareHelper();
                                    qqShareZoneHelper.shareToQZone(ShareCoverActivity.this, getTittle(), desc,
                                            mLink, path, new IUiListener() {
                                        @Override
                                        public void onComplete(Object response) {
                                            ToastUtil2.showToast(getString(R.string.share_qq_zone_success));
                                            finishActivity();
                                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_click_qq_zone_succ");
                                            ShareTaskManager.getInstance().completeShareTask();
                                        }

                                        @Override
                                        public void onError(UiError error) {
                                            ToastUtil2.showToast(getString(R.string.share_qq_zone_failed));
                                            finishActivity();
                                        }

                                        @Override
                                        public void onCancel() {
                                            ToastUtil2.showToast(getString(R.string.share_qq_zone_canceld));
                                            finishActivity();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                            // Runs after either QQ branch, while the SDK listener is still waiting
                            // for the user.
                            dismissProgressDialog();
                        }
                    }.execute();
            }
        } else {
            onMiniProgramShare();
        }
    }

    /**
     * Only direct-share sources close here; on the QR path the SDK callbacks leave the card open.
     */
    private void finishActivity() {
        if (isShareDirect())
            finish();
    }

    /**
     * MSG_MEASUREVIEW is the only handled message; anything else is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MEASUREVIEW:
                shareToWeiXin();
                break;
            default:
                break;
        }
    }

    /**
     * Loader creation is delegated to the presenter, which receives the loader arguments
     * unchanged.
     */
    @Override
    public Loader<ObjectCursor<CloudFile>> onCreateLoader(int id, Bundle args) {
        Logger2.d(TAG, "onCreateLoader()");
        return mShareCoverPresenter.createLoader(args);
    }

    /**
     * Only the first delivery reaches the presenter; later cursors for the same loader are
     * ignored.
     */
    @Override
    public void onLoadFinished(Loader<ObjectCursor<CloudFile>> loader, ObjectCursor<CloudFile> data) {
        Logger2.d(TAG, "onLoadFinished()");
        if (!mIsLoadFinished) {
            mShareCoverPresenter.onLoadData(data);
            mIsLoadFinished = true;
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> loader) {
        Logger2.d(TAG, "onLoaderReset()");
        // do nothing
    }

    /**
     * Weibo success: toast, close on direct paths, record the statistic and mark the share task
     * complete; cancel and fail below only toast and close.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtil2.showToast(R.string.share_sina_success);
        finishActivity();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_click_sina_succ");
        ShareTaskManager.getInstance().completeShareTask();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil2.showToast(R.string.share_sina_canceld);
        finishActivity();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil2.showToast(R.string.share_sina_failed);
        finishActivity();
    }

}
