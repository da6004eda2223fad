/*
 * Builds and drives the footer toolbar shown under an image pager preview. onCreateView inflates
 * the bar and reads the zip flag and source code that newInstance stored. From these it disables
 * or hides the share controls, or, for source 24, swaps the info row for delete, detail and create
 * buttons. The host then calls setCurrentBean for each image shown, which picks the visible edit,
 * print, tools and export buttons and asks AiAppsSelectPresenter whether editing is supported.
 * Click handlers download, share, delete (cloud or local) or export live photos, and report
 * results back through IImagePagerBottomBarListener. The download, share, cloud delete and export
 * paths read mCurrentBean and return early while it is null.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.AiAppsConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.DialogCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.preview.image.LivePhotoExporter;
import com.baidu.netdisk.sns.util.DimenUtils;
import com.baidu.netdisk.sns.util.Pair;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.base.ITaskGenerator;
import com.baidu.netdisk.transfer.base.OnProcessListener;
import com.baidu.netdisk.transfer.base.TransferErrorInfo;
import com.baidu.netdisk.transfer.task.TaskResultReceiver;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.aiapps.AiAppsSelectPresenter;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.share.helper.ShareFromHelper;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.DownloadPathUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every shown lifecycle method and click handler brackets its body with XrayTraceInstrument enter
 * and exit calls, and each early return calls the exit first so the pairs stay balanced.
 */
@Instrumented
public class OnImagePagerFooterToolBarFragment extends BaseFragment{

    private static final String TAG = "ImagePagerFooterToolBarFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreateView, so the values survive
     * fragment recreation.
     */
    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";

    private static final String ARG_KEY_FROM = "ARG_KEY_FROM";
    /**
     * 原图请求的requestCode
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;

    private Button mButtonShare;
    private Button mButtonDownload;
    private Button mButtonMore;

    private Button mButtonShowImageTools;
    private Button mButtonExport;
    private ImageView mButtonTip;

    private Button mAiAppsButton;

    private Button mPrintButton;

    /**
     * Set by showLoadingDialog when a cloud delete starts and closed by dismissLoadingDialog when
     * DeleteFileResultReceiver gets the result.
     */
    private Dialog mProgressDialog;

    /**
     * Replaced by a new controller on every sharePic call that gets past its checks.
     */
    private IFileShareController mFileShareController;
    private IImagePagerBottomBarListener mListener;
    /**
     * Source code from the arguments, -1 when missing; it drives share disabling, the extra
     * statistics tags and the edit and print entrance checks.
     */
    private int mFrom;
    /**
     * 下载列表requestId 和bean的map关系
     */
    private final SparseArray<ImagePreviewBean> downloadMap = new SparseArray<ImagePreviewBean>();

    /**
     * Set only for source 8 and read by showDialogDel, where it takes precedence over every other
     * delete dialog.
     */
    private boolean isInSafeBox = false;
    /**
     * Set for sources 12, 13 and 14; showDialogDel then uses the shared-to-me delete dialog unless
     * an earlier branch matched.
     */
    private boolean mIsInSharedDirectory = false;
    /**
     * Starts true and is reset to true before each support query; the edit click handler only
     * shows a toast while it is false.
     */
    private boolean mHasSupportAiapps = true;

    /**
     * Written by setBottomBarStyle from showPrintEntrance, and forced to false for type 2 beans.
     */
    private boolean mNeedShowPrintBtn = true;

    /**
     * 现在是否在分享状态
     */
    private String isShowShareTip;

    private static final String ARG_KEY_EXPORT = "ARG_KEY_EXPORT";
    /**
     * Image currently shown, set only by setCurrentBean.
     */
    private ImagePreviewBean mCurrentBean;
    private LinearLayout mShareLayout;
    /**
     * Cast to LinearLayout in local mode, so the layout must declare this view as a LinearLayout.
     */
    private View mImagepagerButtonInfos;
    /**
     * 微信分享button
     */
    private ImageView mImageShare;
    /**
     * 正常的分享
     */
    public static final String SHOW_NORMAL_SHARE = "0";
    /**
     * 微信分享
     */
    public static final String SHOW_WECHAT_SHARE = "1";

    /**
     * Built in onCreateView from AccountUtils.getBduss(); deleteLocalFlie uses it to drop removed
     * images from the image database.
     */
    private CloudImageDb cloudImageProviderHelper;

    /**
     * Export list dialog, dismissed by its own item click handler.
     */
    private Dialog mDialog;

    private LayoutInflater mInflater;

    private IShowAiAppsTipsListener mShowAiAppsTipsListener;

    private com.baidu.netdisk.ui.dynamic.commonlaunch.DialogLaunchPluginUIHelper mDialogLaunchPluginUIHelper;

    /**
     * One receiver is shared by all cloud delete requests; its Handler is made on the thread that
     * constructs the fragment, so results are delivered on that thread.
     */
    final DeleteFileResultReceiver mDeleteFileResultReceiver = new DeleteFileResultReceiver(this, new Handler());

    /**
     * Host callbacks; the fragment calls them without null checks, so
     * setImagePagerBottomBarListener must run before any button click or delete result arrives.
     */
    public interface IImagePagerBottomBarListener {

        /**
         * Called with true after a local delete or a cloud result code of 1, and with false for
         * code 2 failures that neither the account handlers nor the 142 branch consumed.
         */
        void onFileDeleteResult(boolean success);

        /**
         * Only ever called with true, from onActivityResult on a RESULT_OK reply.
         */
        void onOriginalPicResult(boolean showOriginalPic);

        void onShowImageToolsClick();

        /**
         * Receives "img_edit" from the edit button and "cloud_img_print" from the print button.
         */
        void onToolSelected(String aiAppId);
    }

    public interface IShowAiAppsTipsListener {

        /**
         * Called from setBottomBarStyle only for beans that are neither type 2 nor type 3, and
         * always with isFile false; it must be set before setCurrentBean is called with such a
         * bean.
         */
        void showButtonTips(Button aiAppsButton, Button printButton, boolean isFile);
    }

    public void setImagePagerBottomBarListener(IImagePagerBottomBarListener listener) {
        mListener = listener;
    }

    public void setShowAiAppsTipsListener(IShowAiAppsTipsListener listener) {
        mShowAiAppsTipsListener = listener;
    }

    /**
     * Stores both values as arguments rather than fields, so onCreateView can read them again
     * after the system recreates the fragment.
     */
    public static OnImagePagerFooterToolBarFragment newInstance(boolean isZip, int from) {
        OnImagePagerFooterToolBarFragment fragment = new OnImagePagerFooterToolBarFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_ZIP, isZip);
        args.putInt(ARG_KEY_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return the downloadMap
    */
    public SparseArray<ImagePreviewBean> getDownloadMap() {
        return downloadMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this,"onCreateView");
        mInflater = inflater;
        // The layout is inflated with no parent, so the container's layout params are not applied
        // here.
        View footerView = inflater.inflate(R.layout.fragment_imagepager_footer_opration_bar, null, false);
        mButtonShare = footerView.findViewById(R.id.button_share);
        mImageShare = footerView.findViewById(R.id.image_share);
        mShareLayout = footerView.findViewById(R.id.ll_share);
        mButtonDownload =  footerView.findViewById(R.id.button_download);
        mButtonMore =  footerView.findViewById(R.id.button_more);
        mButtonTip = footerView.findViewById(R.id.button_more_icon_tip);
        // The red tip dot on More stays hidden for seven days after the last click on More;
        // otherwise it is shown and its display is logged.
        if (withinSevenDays()) {
            mButtonTip.setVisibility(View.GONE);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("image_page_bottom_more_tips_show");
            mButtonTip.setVisibility(View.VISIBLE);
        }
        mButtonShowImageTools = footerView.findViewById(R.id.button_show_image_tools);
        mButtonExport = footerView.findViewById(R.id.button_export);
        mImagepagerButtonInfos = footerView.findViewById(R.id.imagepager_button_infos);
        mAiAppsButton = footerView.findViewById(R.id.button_show_aiapps);
        mPrintButton = footerView.findViewById(R.id.button_print);
        // mConfig must exist before any entrance check, since the show*Entrance methods read its
        // disabled flags; here it also supplies the edit and print button titles.
        mConfig = new com.baidu.netdisk.base.storage.config.AiAppsConfig(
            ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS));

        mAiAppsButton.setText(mConfig.editTitle);
        mPrintButton.setText(mConfig.printTitle);

        cloudImageProviderHelper = new CloudImageDb(AccountUtils.getInstance().getBduss());

        Bundle bundle2 = getArguments();
        if (null != bundle2) {
            // A zip preview disables More, both share controls, tools and edit, but download stays
            // enabled.
            if (bundle2.getBoolean(ARG_KEY_IS_ZIP)) {
                mButtonMore.setEnabled(false);
                mButtonShare.setEnabled(false);
                mImageShare.setEnabled(false);
                mButtonShowImageTools.setEnabled(false);
                mAiAppsButton.setEnabled(false);
            }

            mFrom = bundle2.getInt(ARG_KEY_FROM, -1);

            // 来自保险箱的屏蔽分享
            if (mFrom == 8) {
                mButtonShare.setEnabled(false);
                mImageShare.setEnabled(false);
                isInSafeBox = true;
            } else if (mFrom == 12
                    || mFrom == 13
                    || mFrom == 14) {
                // 来自其他地方的屏蔽分享
                mIsInSharedDirectory = true;
                mShareLayout.setVisibility(View.GONE);
            } else if (mFrom == 24) {
                // 来自本地的目录
                initLocalImagePreviewBottom();
            }
        }

        // Called after every view lookup, because the listeners capture these button fields.
        initListener();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this,"onCreateView");
        return footerView;
    }

    /**
     * Chooses button visibility by bean type: type 2 hides tools, edit and print; type 3 hides
     * tools and lets the source and config decide edit and print; any other type shows either edit
     * or tools, never both. For example, a type 1 bean from source 16 with editing enabled shows
     * edit and hides tools.
     */
    private void setBottomBarStyle(ImagePreviewBean bean, int from) {
        if (bean.isType(2)) {
            mButtonShowImageTools.setVisibility(View.GONE);
            mAiAppsButton.setVisibility(View.GONE);
            mPrintButton.setVisibility(View.GONE);
            mNeedShowPrintBtn = false;
        } else if (bean.isType(3)) {
            mButtonShowImageTools.setVisibility(View.GONE);
            mAiAppsButton.setVisibility(showEditEntrance(from) ? View.VISIBLE : View.GONE);
            mNeedShowPrintBtn = showPrintEntrance(from);
            mPrintButton.setVisibility(showStorePrintEntrance(from) ? View.VISIBLE : View.GONE);
        } else {
            if (showEditEntrance(from) ) {
                mButtonShowImageTools.setVisibility(View.GONE);
                mAiAppsButton.setVisibility(View.VISIBLE);
            } else {
                mButtonShowImageTools.setVisibility(View.VISIBLE);
                mAiAppsButton.setVisibility(View.GONE);
            }
            mNeedShowPrintBtn = showPrintEntrance(from);
            mPrintButton.setVisibility(showStorePrintEntrance(from) ? View.VISIBLE : View.GONE);

            mShowAiAppsTipsListener.showButtonTips(mAiAppsButton, mPrintButton, false);
        }

        // Runs after the visibility choice because querySupportAiApps returns at once when the
        // edit button is hidden.
        querySupportAiApps(bean);
    }

    /**
     * Resets the edit button to its supported look first, so it appears enabled until the observed
     * result arrives.
     */
    private void querySupportAiApps(ImagePreviewBean bean) {
        Logger2.d(TAG, "query aiapp show status:" + bean);
        if (mAiAppsButton.getVisibility() != View.VISIBLE) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        mHasSupportAiapps = true;
        refreshAiAppBtn(mHasSupportAiapps);

        // Observing with the fragment as lifecycle owner delivers results only while the fragment
        // is active; a null result is ignored and the button keeps its current state.
        AiAppsSelectPresenter.querySupport("img_edit", bean.getFile()).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                Pair<String, Boolean> audioStatus = (Pair<String, Boolean>) o;
                if (audioStatus != null) {
                    Logger2.d(TAG, "query aiapp show status:" + audioStatus.second);
                    mHasSupportAiapps = audioStatus.second.booleanValue();
                    refreshAiAppBtn(mHasSupportAiapps);
                }
            }
        });
    }

    /**
     * Changes only the look of the edit button, never its enabled state; the click handler reads
     * mHasSupportAiapps and shows a toast instead.
     */
    private void refreshAiAppBtn(boolean isSupportAiapps) {
        if (isSupportAiapps) {
            try {
                final ColorStateList stateList = getResources().getColorStateList(
                        R.drawable.blue_white_reverse_drawable);
                mAiAppsButton.setTextColor(stateList);
            } catch (Resources.NotFoundException e) {
                Logger2.e(TAG, e.getMessage(), e);
                mAiAppsButton.setTextColor(Color.WHITE);
            }
            Drawable drawable = getResources().getDrawable(R.drawable.edit_tools_aiapps_btn);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
            // minimum size first, or nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAiAppsButton.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.aiapps_image_disable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAiAppsButton.setTextColor(getResources().getColor(R.color.gray));
            mAiAppsButton.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Assigned in onCreateView; setCurrentBean must not run before that, because the entrance
     * checks read this field.
     */
    private com.baidu.netdisk.base.storage.config.AiAppsConfig mConfig;

    private void initListener() {
        // 详情点击
        mButtonMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                // Clicking More while the dot shows hides it and stores the click time, which
                // withinSevenDays reads on the next onCreateView.
                if (mButtonTip.getVisibility() == View.VISIBLE) {
                    mButtonTip.setVisibility(View.GONE);
                    ConfigPreferences.getInstance().putLong("key_image_more_red_dot_click",
                            System.currentTimeMillis());
                    ConfigPreferences.getInstance().asyncCommit();
                }
                FragmentActivity activity = getActivity();
                // Detail only works when the host is ImagePagerActivity; any other host ignores
                // the click after the dot update.
                if (!(activity instanceof ImagePagerActivity)) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                ((ImagePagerActivity) activity).onDetailClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 下载
        mButtonDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                if (null != getActivity()) {
                    // When checkPermissions returns true, the click stops here with no download
                    // and no statistics.
                    if (new PermissionPresenter(getActivity()).checkPermissions(IPermission.STORAGE_PERMISSIONS, 11)) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                }

                downloadPic(view);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_image_click_download");
                // Source 16 also records a story-specific download event.
                if (mFrom == 16) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_image_story_download");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 分享
        mImageShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);

                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("preview_image_click_share", isShowShareTip);
                if (mFrom == 16) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("preview_story_album_image_click_share", isShowShareTip);
                } else if (mFrom == 2 || mFrom == 21) {
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            recordOp("preview_time_album_image_click_share", isShowShareTip);
                }

                sharePic(view);

                // Casts without an instanceof check, so this handler assumes an ImagePagerActivity
                // host.
                ImagePagerActivity imagePagerActivity = (ImagePagerActivity) getActivity();
                if(imagePagerActivity != null && imagePagerActivity.getShareTipView() != null) {
                    imagePagerActivity.getShareTipView().setVisibility(View.GONE);
                }
                // After any tap the icon returns to the normal share image and the state to
                // SHOW_NORMAL_SHARE.
                showNormalShare();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Text share button; it runs the same statistics, share and reset steps as the image share
        // button.
        mButtonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_image_click_share", isShowShareTip);
                if (mFrom == 16) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("preview_story_album_image_click_share", isShowShareTip);
                } else if (mFrom == 2 || mFrom == 21) {
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            recordOp("preview_time_album_image_click_share", isShowShareTip);
                }

                sharePic(view);

                ImagePagerActivity imagePagerActivity = (ImagePagerActivity) getActivity();
                if(imagePagerActivity != null && imagePagerActivity.getShareTipView() != null) {
                    imagePagerActivity.getShareTipView().setVisibility(View.GONE);
                }
                showNormalShare();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mButtonShowImageTools.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                mListener.onShowImageToolsClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 导出实况照片
        mButtonExport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                showLivePhotoExportSelectDialog();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mAiAppsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                // An unsupported edit click only shows a toast; the listener is not told.
                if (!mHasSupportAiapps) {
                    ToastUtil2.showToast(R.string.aiapps_no_support_app);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                mListener.onToolSelected("img_edit");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mPrintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                mListener.onToolSelected("cloud_img_print");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Compares the stored click time with a limit of 60*60*24*7*1000 = 604,800,000 ms. A stored 0
     * (never clicked) returns false, so the dot shows; a click three days ago gives 259,200,000,
     * which is under the limit, so it returns true.
     */
    private boolean withinSevenDays() {
        long nowTime = System.currentTimeMillis();
        long lastClickMoreBtnTime = ConfigPreferences.getInstance()
                .getLong("key_image_more_red_dot_click", 0);
        if (lastClickMoreBtnTime == 0) {
            return false;
        }
        long limitTime = 60 * 60 * 24 * 7 * 1000L;
        if (nowTime - lastClickMoreBtnTime < limitTime) {
            Logger2.d(TAG, "间隔小于7天");
            return true;
        }
        return false;
    }
    /**
     * set底部入口是否显示
     */
    public void setCurrentBean(ImagePreviewBean bean, boolean showToolsStatus, int from) {
        mCurrentBean = bean;
        if (from == 24) {
            if (mCurrentBean.isType(4)) {
                mImagepagerButtonInfos.setVisibility(View.GONE);
            } else {
                mImagepagerButtonInfos.setVisibility(View.VISIBLE);
            }
            return;
        }
        // 是否显示Edit、Print、Tools按钮
        setBottomBarStyle(mCurrentBean, from);
        if (showToolsStatus) {
            mImagepagerButtonInfos.setVisibility(View.GONE);
            mButtonExport.setVisibility(View.VISIBLE);
        } else {
            mImagepagerButtonInfos.setVisibility(View.VISIBLE);
            mButtonExport.setVisibility(View.GONE);
        }
    }

    /**
     * 本地图库预览的底部栏
     */
    private void initLocalImagePreviewBottom() {
        // 删除，详情，制作视频三个按钮
        mImagepagerButtonInfos.setVisibility(View.VISIBLE);
        ((LinearLayout) mImagepagerButtonInfos).removeAllViews();
        // Local delete opens the local dialog directly, with no network check, unlike deletePic.
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                showDeleteLocalFileDialog();
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("local_album_list_image_preview_delete_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        };

        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                FragmentActivity activity = getActivity();
                // Detail is skipped silently when the host is not ImagePagerActivity, but the
                // click is still logged.
                if (activity instanceof ImagePagerActivity) {
                    ((ImagePagerActivity) getActivity()).onDetailClick();
                }
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("local_album_list_image_preview_detail_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        };

        View.OnClickListener createListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                String url  = String.format("https://photos.example/photo/wap/videotemplateshow%s", "?from=A6");
                // Opens the page on the top available activity rather than on this fragment's
                // host.
                CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), url);
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("local_album_list_image_preview_create_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        addBottomBarButton(R.string.quick_action_delete, R.drawable.edit_tools_delete_btn, deleteListener);
        addBottomBarButton(R.string.quick_action_to_detail, R.drawable.edit_tools_detail_white_btn, detailListener);
        addBottomBarButton(R.string.quick_action_to_create, R.drawable.edit_tools_music_video_btn, createListener);
    }

    /**
     * Each button gets weight 1 with wrap_content width, so the free space is shared equally; with
     * the three local buttons each takes about a third.
     */
    private void addBottomBarButton(int resId, int drawableId, View.OnClickListener listener) {
        Button button = new Button(getContext());
        Drawable drawable = getResources().getDrawable(drawableId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1);
        button.setLayoutParams(layoutParams);
        button.setText(resId);
        ColorStateList stateList = getResources().getColorStateList(R.drawable.blue_white_reverse_drawable);
        button.setTextColor(stateList);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        // Removing the default background leaves only the text and the top icon, matching the
        // inflated buttons.
        button.setBackground(null);
        button.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        button.setOnClickListener(listener);
        ((LinearLayout) mImagepagerButtonInfos).addView(button);
    }

    /**
     * Stops any running WeChat icon animation and empties downloadMap, so request ids started from
     * this instance no longer map to beans.
     */
    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this,"onDestroy");
        mImageShare.clearAnimation();
        downloadMap.clear();
        super.onDestroy();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this,"onDestroy");
    }

    private boolean checkNetwork() {
        return new NetworkChecker(getContext()).isNetworkAvailable();
    }

    /**
     * Scales the icon from 0 to full size around its centre over 200 ms, with fillAfter keeping
     * the final frame. The pivot uses the current size, which is 0 before layout, so the scale
     * then grows from the top-left corner.
     */
    public void showWechatShare() {
        Drawable wechatShareDrawable = getResources()
                .getDrawable(R.drawable.wechat_share_tip);
        mImageShare.setImageDrawable(wechatShareDrawable);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                mImageShare.getWidth() / 2.0f, mImageShare.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        mImageShare.startAnimation(scaleAnimation);

        isShowShareTip = SHOW_WECHAT_SHARE;
    }

    public void showNormalShare() {
        // Fragment.getResources throws when the fragment is not attached, hence this guard.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        Drawable wechatShareDrawable = getResources()
                .getDrawable(R.drawable.edit_tools_share_btn);
        mImageShare.setImageDrawable(wechatShareDrawable);
        isShowShareTip = SHOW_NORMAL_SHARE;
    }

    /**
     * Checks run in this order: storage permission, null bean, a file id of 0 (toast only),
     * already downloading, already downloaded. Only a bean that passes all of them is queued.
     */
    public void downloadPic(View view) {
        if (new PermissionPresenter(getActivity()).checkPermissions(IPermission.STORAGE_PERMISSIONS, 11)) {
            return;
        }
        //判断文件Bean是否为空,返回
        if (mCurrentBean == null) {
            return;
        }

        // A file id of 0 is the case that deletePic routes to local deletion; here it only shows a
        // toast.
        if (mCurrentBean.getFile() != null && mCurrentBean.getFile().getFileId() == 0) {
            ToastUtil2.showToast(R.string.preview_download);
            return;
        }
        // 已经在下载列表中
        if (mCurrentBean.isDownloading()) {
            ToastUtil2.showActivityToast(getActivity(), R.string.already_in_download_list);
            return;
        }
        // 已经下载完成
        if (mCurrentBean.isDownloaded()) {
            ToastUtil2.showActivityToast(getActivity(), R.string.already_has_downloaded);
            return;
        }

        //判断下载路径是否可用
        DownloadPathUtils.checkDownloadPath(getActivity(), mCurrentBean.getFileName(), true);
        List<CloudFile> filePreviewBeans = new ArrayList<CloudFile>(1);
        filePreviewBeans.add(mCurrentBean.getFile());
        // 重置上次网络手动暂停状态
        NetworkStatusHolder.reset();

        if (!CollectionUtils.isEmpty(filePreviewBeans)) {
            ITaskGenerator taskGenerator = NetdiskObjectFactory.createNetdiskTaskGenerator(filePreviewBeans, 1);
            // 在onTaskStart中记录requestId与bean的对应关系
            DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(taskGenerator,
                    new OnProcessListener() {
                        @Override
                        public void onTaskStart(int requestId) {
                            // Reads mCurrentBean when the callback runs, so the request id maps to
                            // whichever bean is current at that moment.
                            downloadMap.put(requestId, mCurrentBean);
                        }

                        @Override
                        public void onTaskError(int errorCode, TransferErrorInfo info) {
                        }
                    }, new TransferCallback());
            new DownloadTaskManagerImpl(getActivity()).addDownloadTasks(filePreviewBeans,
                    downloadTaskGenerator,
                    new TaskResultReceiver(this, new Handler()) {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {
                        }

                    }, 0);
        }
        // The added-to-list toast is shown as soon as the tasks are handed over; the result
        // receiver's callbacks do nothing.
        ToastUtil2.showActivityToast(getActivity(), R.string.added_in_download_list);
    }

    /**
     * The click is logged before the network check, so every tap is counted. Without a network it
     * returns with no dialog.
     */
    public void deletePic() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_image_click_delete");
        //判断网络是否可用
        if (!checkNetwork()) {
            return;
        }
        // A bean whose file id is 0 goes to local deletion; a null bean or file goes to
        // showDialogDel, which returns when the bean is null.
        if (mCurrentBean != null && mCurrentBean.getFile() != null && mCurrentBean.getFile().getFileId() == 0) {
            showDeleteLocalFileDialog();
        } else {
            showDialogDel();
        }
    }

    /**
     * 点击删除按钮后弹出的dialog
     */
    private void showDeleteLocalFileDialog() {
        // Both buttons and the final show check isFinishing, so no dialog window is shown or
        // dismissed on an activity that is closing; getActivity is assumed non-null.
        final Dialog dialog = new DialogBuilder().buildCustomViewDialog(getActivity(),
                R.string.timeline_delete_title_dialog, R.string.timeline_delete_button_dialog,
                R.string.timeline_delete_cannal_dialog, R.layout.timeline_delete_dialog_location_context);
        Button buttonOk = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button buttonCancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                deleteLocalFlie();
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 删除本地文件
     */
    private void deleteLocalFlie() {
        CloudFile cloudFile = mCurrentBean.getFile();
        // Rechecks the file id, since the local dialog can be reached without deletePic's routing;
        // cloud files are never touched here.
        if (cloudFile == null || cloudFile.getFileId() != 0) {
            return;
        }
        final String localUrl = cloudFile.localUrl;
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        ToastUtil2.showToast(R.string.deleting_local_file);
        boolean deleteResult = deleteSingleLocalFlie(localUrl);
        if (deleteResult) {
            ToastUtil2.showToast(R.string.delete_local_file_seccuss);
            final String mPreviewImageLocalThumbnailUrl = cloudFile.localThumbnailUrl;
            deleteSingleLocalFlie(mPreviewImageLocalThumbnailUrl);
            //文件已从本地删除，清除图库数据库中该文件数据
            if (localUrl != null && !new File(localUrl).exists()) {
                cloudImageProviderHelper.deleteLocalImage(BaseApplication.mContext, localUrl);
            }
            Uri uri = Uri.fromFile(new File(localUrl));
            if (uri == null) {
                return;
            }
            // The media scanner broadcast for the deleted path lets the system media index drop it
            // before the host is told.
            BaseApplication.getInstance().getApplicationContext()
                    .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            mListener.onFileDeleteResult(true);
        } else {
            ToastUtil2.showToast(R.string.delete_local_file_fail);
        }
    }

    /**
     * 删除一个文件，如果不能够删除，返回FALSE
     */
    private boolean deleteSingleLocalFlie(String url) {
        if (url == null || url.isEmpty()) {
            return true;
        }
        File file = new File(url);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 点击删除按钮后弹出的dialog
     */
    private void showDialogDel() {
        if (mCurrentBean == null) {
            return;
        }
        DialogCtrListener dialogCtrListener = new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // Only the confirm button sends the delete request; cancel does nothing.
                sendRequestDelFile();
            }

            @Override
            public void onCancelBtnClick() {
            }
        };
        if (isInSafeBox) {
            DialogCaller.showSafeBoxFileDeleteDialog(getActivity(), dialogCtrListener);
        } else if (mCurrentBean.getFile() != null && mCurrentBean.getFile().getFilePath().startsWith(
                "/apps")) {
            DialogCaller.showSysFileDeleteDialog(getActivity(), dialogCtrListener);
        } else if (mIsInSharedDirectory) {
            DialogCaller.showDeleteShareToMeFilesDialog(getActivity(), dialogCtrListener);
        } else {
            DialogCaller.showDeleteDialog(getActivity(), dialogCtrListener, false);
        }
    }

    /**
     * 分享图片
     */
    private void sharePic(View view) {

        if (mCurrentBean != null && mCurrentBean.getFile() != null && mCurrentBean.getFile().getFileId() == 0) {
            ToastUtil2.showToast(R.string.preview_share);
            return;
        }

        try {
            //判断网络是否可用
            if (!checkNetwork()) {
                return;
            }
            int shareFrom = ShareFromHelper.getShareFrom(3, 10, 11);
            ArrayList<CloudFile> shareFiles = new ArrayList<CloudFile>();
            if (mCurrentBean == null) {
                return;
            }
            CloudFile cloudFile = mCurrentBean.getFile();
            if (cloudFile == null) {
                return;
            }
            shareFiles.add(cloudFile);
            // A single false flag, one entry for the single file in shareFiles.
            boolean[] path = new boolean[] {false};

            ShareOption option = new ShareOption.Builder(getActivity(), 1)
                    .enableLinkShare().enablePrivateShare().enableWechatShare()
                    .enableMomentsShare().enableQqShare()
                    .enableQzoneShare().enableWeiboShare()
                    .enableMoreShare().enableCopyLink()
                    .setFiles(shareFiles)
                    .setSelectedFlags(path)
                    .setFromPreview(true)
                    .build();

            mFileShareController = ShareCreateFacade.createFileShareController(getActivity(), option , null, shareFrom);
            mFileShareController.showShareDialog();
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 发送请求到后台删除文件
     * 改变UI
     */
    private void sendRequestDelFile() {
        if (mCurrentBean == null) {
            return;
        }
        CloudFile mFile = mCurrentBean.getFile();
        if (mFile != null) {
            showLoadingDialog(R.string.deleting_file_msg);
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(mFile.getFilePath());
            CloudFileService.deleteFiles(getContext(), mDeleteFileResultReceiver, paths);
        }
    }

    /**
     * Static so it holds no implicit fragment reference; onResult is handed the fragment as source
     * and reaches its private members through it.
     */
    private static class DeleteFileResultReceiver extends WeakRefResultReceiver<OnImagePagerFooterToolBarFragment> {

        DeleteFileResultReceiver(OnImagePagerFooterToolBarFragment source, Handler handler) {
            super(source, handler);
        }

        @Override
        protected void onResult(@NonNull OnImagePagerFooterToolBarFragment source, int resultCode,
                                Bundle resultData) {
            Logger2.i(TAG, "DelFile::onResult:::resultData:" + resultData + ":resultCode:" + resultCode);
            // The loading dialog is closed for every result code; codes other than 1 and 2 do
            // nothing more.
            source.dismissLoadingDialog();
            if (resultCode == 1) {
                 source.mListener.onFileDeleteResult(true);
            } else if (resultCode == 2) {
                int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                RemoteExceptionInfo exp = resultData.getParcelable("com.baidu.netdisk.ERROR_INFO");
                // 如果是用户未登录的异常需要直接返回
                if (new AccountErrorHandler().handleRemoteException(source.getActivity(), exp)
                                || new AccountErrorHandler().handleErrorCode(source.getActivity(), errorCode, 351)) {
                    return;
                }

                // Error code 142 gets its own toast and no listener call.
                if (errorCode == 142) {
                    ToastUtil2.showToast(R.string.filemanager_delete_no_operation_permission);
                    return;
                }
                source.mListener.onFileDeleteResult(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case GET_ORIGINAL_PIC_REQUEST:// 获取原图返回
            if (resultCode == Activity.RESULT_OK) {
                mListener.onOriginalPicResult(true);
            }
            break;
        // RESULT_OK for request 351 sends the same delete request again.
        case 351:
            if(resultCode == Activity.RESULT_OK){
                sendRequestDelFile();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 正在操作提示
     */
    private void showLoadingDialog(int id) {
        mProgressDialog = LoadingDialog.show(getActivity(), getString(id));

        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 关闭正在操作提示
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Finds the exported image and video by the key name plus lastModified, e.g. "a.jpg" modified
     * at 1000 gives "a.jpg1000". If either is missing, a toast is shown and no dialog appears.
     */
    private void showLivePhotoExportSelectDialog() {
        if (null == mCurrentBean) {
            return;
        }
        // A LinkedHashMap keeps insertion order, so list position 0 is image-only and position 1
        // is image plus video, as the click handler expects.
        Map<String, String> list = new LinkedHashMap<String, String>();
        final String ResourceUrl = Uri.parse(mCurrentBean.getResourceUrl()).getPath();
        final File file = new File(ResourceUrl);
        final File imgFile = LivePhotoExporter.getInstance().findImageFile(file.getName() + file.lastModified());
        final File videoFile = LivePhotoExporter.getInstance().findVideoFile(file.getName() + file.lastModified());
        if (imgFile == null || videoFile == null) {
            SafeToast.makeText(getActivity(), R.string.live_photo_export_fail_path, Toast.LENGTH_SHORT).show();
            return;
        }
        //统计有多少动态照片被下载
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("live_photo_export_count");
        final long imgFileSize = imgFile.length();
        final long videoFileSize = videoFile.length();
        // A failure while formatting sizes is only printed in debug, leaving the list with the
        // entries added so far.
        try {
            String[] imageFormatString = DimenUtils.SizeFormatter.formatSize(imgFileSize, false);
            list.put(getActivity().getResources().getString(R.string.live_photo_export_only_image),
                    imageFormatString[0] + imageFormatString[1]);
            String[] formatString = DimenUtils.SizeFormatter.formatSize(imgFileSize + videoFileSize, false);
            list.put(getActivity().getResources().getString(R.string.live_photo_export_all),
                    formatString[0] + formatString[1]);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        }

        mDialog = new DialogBuilder().buildListDialog(getActivity(), R.string.live_photo_export_title,
                -1, -1, R.string.dialog_bind_phone_cancel, null, null,
                list, 0, new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                        Logger2.d(TAG, "position:" + position);
                        // The output path is the resource path with spaces removed plus
                        // lastModified, e.g. "/x/my pic.jpg" modified at 1000 becomes
                        // "/x/mypic.jpg1000".
                        String newPath = ResourceUrl.replace(" ", "");
                        Logger2.d(TAG, "ResourceUrl:" + mCurrentBean.getResourceUrl());
                        Logger2.d(TAG, "file.length:" + file.length());
                        if (position == 0) {
                            // Image-only needs space for the image size; the full export needs the
                            // image size plus the video size, both checked in the source file's
                            // folder.
                            if(StorageUtils.hasEnoughSpace(imgFileSize, file.getParent())) {
                                String zipFilePath = newPath + file.lastModified();
                                boolean result = LivePhotoExporter.getInstance().exportImageOnly(file,
                                        zipFilePath);
                                zipLivePhotoToast(result, zipFilePath);
                            } else {
                                SafeToast.makeText(getActivity(), R.string.live_photo_export_fail_no_space,
                                        Toast.LENGTH_SHORT).show();
                            }
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("live_photo_export_only_image");
                        } else {
                            if(StorageUtils.hasEnoughSpace(imgFileSize + videoFileSize, file.getParent())) {
                                String zipFilePath = newPath + file.lastModified();
                                boolean result = LivePhotoExporter.getInstance()
                                        .exportAll(file, zipFilePath);
                                zipLivePhotoToast(result, zipFilePath);
                            } else {
                                SafeToast.makeText(getActivity(), R.string.live_photo_export_fail_no_space,
                                        Toast.LENGTH_SHORT).show();
                            }
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("live_photo_export_all");
                        }
                        // The dialog closes after either choice, including when space ran out.
                        mDialog.dismiss();
                        XrayTraceInstrument.exitAdapterViewOnItemClick();
                    }
                });
        mDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Only a successful export announces the written file through notifyExportedFile.
     */
    private void zipLivePhotoToast(boolean result, String zipFilePath) {
        if (result) {
            LivePhotoExporter.getInstance().notifyExportedFile(getActivity(),
                    new File(zipFilePath));
            SafeToast.makeText(getActivity(), R.string.live_photo_export_success, Toast.LENGTH_SHORT).show();
        } else {
            SafeToast.makeText(getActivity(), R.string.live_photo_export_fail_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three entrance checks share the global hidden flag and the same source list {4, 16, 2,
     * 1, 21}, and differ only in which config flag they read. Source 8, for example, fails all
     * three.
     */
    private boolean showEditEntrance(int mFrom) {
        return !com.baidu.netdisk.ui.aiapps.AiAppsEntrance.isHidden()
                && !mConfig.editDisabled
                && (mFrom == 4
                    || mFrom == 16
                    || mFrom == 2
                    || mFrom == 1
                    || mFrom == 21);
    }
    private boolean showPrintEntrance(int mFrom) {
        return !com.baidu.netdisk.ui.aiapps.AiAppsEntrance.isHidden()
                && !mConfig.printDisabled
                && (mFrom == 4
                    || mFrom == 16
                    || mFrom == 2
                    || mFrom == 1
                    || mFrom == 21);
    }
    private boolean showStorePrintEntrance(int mFrom) {
        return !com.baidu.netdisk.ui.aiapps.AiAppsEntrance.isHidden()
                && !mConfig.storePrintDisabled
                && (mFrom == 4
                    || mFrom == 16
                    || mFrom == 2
                    || mFrom == 1
                    || mFrom == 21);
    }
}
