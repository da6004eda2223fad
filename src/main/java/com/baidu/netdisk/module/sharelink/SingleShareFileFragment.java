/*
 * Shows a single shared cloud file: the sharer's name, file name, size, and a thumbnail or type
 * icon. When the host is a ShareLinkActivity in save mode and the user is logged in, it also shows
 * storage quota as it would be after saving the file. initView reads the arguments packed by
 * newInstance during onCreateView. The quota is fetched asynchronously through
 * CloudFileService.queryQuota; GetQuotaResultReceiver stores the result in mQuota and calls
 * updateRemainSpace, which adds the file's size to the used space and redraws the progress bar.
 * getChooseItem, getChoosePath and getChooseFsids expose the one file as lists.
 */
package com.baidu.netdisk.module.sharelink;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.ColorfulProgressView;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 单个文件分享的UI页面
 */
@Instrumented
public class SingleShareFileFragment extends BaseFragment implements GlideLoadingListener{
    static final String TAG = "SingleShareFileFragment";
    
    private static final String ARG_KEY_USERNAME = "arg_key_username";
    
    private static final String ARG_KEY_FILE = "arg_key_file";
    
    private static final String ARG_KEY_IS_ALBUM = "ARG_KEY_IS_ALBUM";

    private static final String ARG_KEY_FROM = "arg_key_froms";

    // 用户昵称
    private TextView mUserName;
    
    // 文件名
    private TextView mFileTitle;
    
    // 文件大小
    private TextView mFileSize;

    // 文件缩略图(不存在缩略图则显示文件类型图标)
    private ImageView mFileIcon;
    
    // 是否是图集分享
    private boolean mIsAlbum;
    
    /**
     * May be null; in that case the title is empty, the size shows 0, no icon is set, and
     * getChooseItem returns a one-element list holding null.
     */
    private CloudFile mFile;
    
    // 网盘容量
    private ColorfulProgressView mUserQuota;

    // 来源方
    private int mFrom;
    
    /**
     * 网盘容量信息,为空时不更新剩余空间.
     */
    private Quota mQuota;
    
    /**
     * 查询剩余空间回调
     */
    private GetQuotaResultReceiver mGetQuotaResultReceiver;

    /**
     * Error callback handed to the quota receiver; it is created together with the receiver, at
     * most once per fragment instance.
     */
    private ReceiverCallback mGetQuotaResultView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        // The view is inflated without a parent; the fragment framework attaches the view returned
        // from onCreateView.
        mLayoutView = inflater.inflate(R.layout.fragment_single_share_file, null, false);
        mUserName = (TextView) findViewById(R.id.single_share_file_user);
        mFileTitle = (TextView) findViewById(R.id.single_share_file_title);
        mFileSize = (TextView) findViewById(R.id.single_share_file_size);
        mFileIcon = (ImageView) findViewById(R.id.single_share_file_icon);
        mUserQuota = (ColorfulProgressView)findViewById(R.id.colorfull_progress_view);
        // The bar height is 20dp converted to pixels for this display.
        mUserQuota.setHeight(AndroidUtils.displayUtils.dip2px(getContext(), 20.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.progress_bg_color));
        initView();
        View mLayoutViewFinal = mLayoutView;
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return mLayoutViewFinal;
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        // Requires arguments set through newInstance; getArguments() is null otherwise and these
        // reads would throw.
        mIsAlbum = getArguments().getBoolean(ARG_KEY_IS_ALBUM);
        mFile = getArguments().getParcelable(ARG_KEY_FILE);
        // The source code defaults to -1 when absent.
        mFrom = getArguments().getInt(ARG_KEY_FROM, -1);
        String userName = getArguments().getString(ARG_KEY_USERNAME);
        // A null or empty name falls back to a placeholder string.
        if (userName == null || TextUtils.isEmpty(userName)) {
            userName = getResources().getString(R.string.empty_user_name);
        }
        // Source value 2 hides the sharer's name row entirely; any other value shows it formatted.
        if (mFrom != 2) {
            mUserName.setText(getResources().getString(R.string.share_user_name, userName));
        } else {
            mUserName.setVisibility(View.GONE);
        }
        mFileTitle.setText(null == mFile ? "" : mFile.filename);
        mFileSize.setText(getResources().getString(R.string.share_file_size, FileSizeUtils.formatSize(null == mFile ? 0
                : mFile.size)));
        if (null != mFile) {
            // The type comes from the file name plus the directory flag, so a folder resolves to a
            // folder icon.
            FileType type = FileType.getFileType(mFile.filename, CloudFileContract.isDirectory(mFile.isDir));
            mFileIcon.setBackgroundResource(type.iconBackgroundRes);
            // CENTER shows the type icon unscaled; onResourceReady switches to CENTER_CROP once a
            // thumbnail loads.
            mFileIcon.setScaleType(ImageView.ScaleType.CENTER);
            // Videos always use the video list icon rather than the type's own icon.
            if (type == FileType.VIDEO) {
                mFileIcon.setImageResource(R.drawable.icon_list_videofile);
            } else {
                mFileIcon.setImageResource(type.iconRes);
            }
            // Only images and videos with a thumbnail URL load a remote picture; other types keep
            // the static icon.
            if (null != mFile.thumbs && !TextUtils.isEmpty(mFile.thumbs.url1)) {
                if (type == FileType.IMAGE) {
                    // The type icon doubles as placeholder, and this fragment receives the load
                    // callbacks.
                    ImageLoader.getInstance().loadImage(
                            mFile.thumbs.url1, type.iconRes, 0, 0, true, mFileIcon, this);
                } else if (type == FileType.VIDEO) {
                    // 给父view设置视频背景
                    ViewParent parent = mFileIcon.getParent();
                    // The video background goes on the parent only when the parent is a View.
                    if (parent instanceof View) {
                        ((View)parent).setBackgroundResource(R.drawable.single_share_video_background);
                    }
                    // 视频使用视频类型文件的icon作为默认图进行加载
                    ImageLoader.getInstance().loadImage(
                            mFile.thumbs.url1, R.drawable.icon_list_videofile, 0, 0, true, mFileIcon, this);
                }
            }
        }
        // Quota display is handled only when the host is a ShareLinkActivity; other hosts leave
        // the bar as inflated.
        FragmentActivity activity = getActivity();
        if (activity instanceof ShareLinkActivity) {
            boolean isSaveMode = ((ShareLinkActivity) activity).isSaveMode();
            // Without login or outside save mode, the bar is hidden and no quota query is sent.
            if(!AccountUtils.getInstance().isLogin() || !isSaveMode){
                mUserQuota.setVisibility(View.GONE);
                return;
            }
            // The bar shows its "getting space" state until the receiver reports back.
            mUserQuota.setIsStatusGettingSapce(true);
            // The receiver is reused if initView runs again on the same fragment instance.
            if (null == mGetQuotaResultReceiver) {
                mGetQuotaResultView = new ErrorResultReceiver(getActivity());
                mGetQuotaResultReceiver = new GetQuotaResultReceiver(this, new Handler(), mGetQuotaResultView);
            }
            // The call returns immediately; the result arrives later on the Handler created above.
            CloudFileService.queryQuota(getContext(), mGetQuotaResultReceiver);
        }
    }
    
    /**
     * 更新剩余空间容量的显示
     */
    public void updateRemainSpace() {
        if (mQuota != null) {
            ArrayList<CloudFile> files = new ArrayList<>();
            files.add(mFile);
            // The size is computed over a one-element list holding the file.
            long currenSize = CloudFileUtils.calculateSize(files);
            // For example, 9GB used, a 2GB file and 10GB total give newSpace 11GB, ratio 1.1, the
            // over-quota flag true and remaining -1GB.
            long newSpace = mQuota.used + currenSize;
            mUserQuota.updateView(getRemainPercentage(newSpace, mQuota.total), mQuota.total < newSpace, mQuota.total - newSpace, true);
        }
    }
    
    
    /**
     * Returns a single used/total ratio as a float; a total of 0 yields Infinity or NaN under
     * float division.
     */
    private ArrayList<Float> getRemainPercentage(long usedSpace, long totalSpace) {
        ArrayList<Float> remainPercentage = new ArrayList<>(1);
        remainPercentage.add((float) usedSpace / totalSpace);
        return remainPercentage;
    }
    
    /**
     * The arguments survive fragment recreation, which is why initView reads them from the bundle
     * rather than fields.
     */
    public static SingleShareFileFragment newInstance(String userName, CloudFile file, boolean isAlbum, int froms) {
        SingleShareFileFragment fragment = new SingleShareFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_USERNAME, userName);
        bundle.putParcelable(ARG_KEY_FILE, file);
        bundle.putBoolean(ARG_KEY_IS_ALBUM, isAlbum);
        bundle.putInt(ARG_KEY_FROM, froms);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Always holds exactly one element, which may be null.
     */
    public ArrayList<CloudFile> getChooseItem() {
        ArrayList<CloudFile> item = new ArrayList<>();
        item.add(mFile);
        return item;
    }
    
    /**
     * An album share is identified by the file id as text; otherwise by the full path built from
     * directory and name. The list is empty when there is no file.
     */
    public ArrayList<String> getChoosePath() {
        ArrayList<String> path = new ArrayList<>();
        if(null != mFile){
            path.add(mIsAlbum ? String.valueOf(mFile.id) : CloudFileUtils.buildPath(
                    mFile.path, mFile.filename));
        }
        return path;
    }
    
    /**
     * One element holding the file id as a string, or empty when there is no file.
     */
    public ArrayList<String> getChooseFsids(){
        ArrayList<String> fsids = new ArrayList<>();
        if(null != mFile){
            fsids.add(String.valueOf(mFile.id));
        }
        return fsids;
    }
    
    /**
     * Static so it holds no implicit reference to the fragment; the fragment is passed as the
     * target and handed back to each callback.
     */
    private static class GetQuotaResultReceiver extends BaseResultReceiver<SingleShareFileFragment> {

        GetQuotaResultReceiver(SingleShareFileFragment target, Handler handler, ReceiverCallback receiverCallback) {
            super(target, handler, receiverCallback);
        }

        @Override
        protected boolean onInterceptResult(@NonNull SingleShareFileFragment target, int resultCode, @Nullable Bundle resultData) {
            // For a fragment no longer added, it skips all view updates and returns the negation
            // of the base class's decision.
            if (!target.isAdded()) {
                return !super.onInterceptResult(target, resultCode, resultData);
            }
            // The loading state is cleared before either onSuccess or onFailed runs.
            target.mUserQuota.setIsStatusGettingSapce(false);
            return super.onInterceptResult(target, resultCode, resultData);
        }

        @Override
        protected void onSuccess(@NonNull SingleShareFileFragment target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            Quota quota = null;
            if (resultData != null) {
                // The class loader must be set before getParcelable so the Quota parcelable can be
                // recreated.
                resultData.setClassLoader(Quota.class.getClassLoader());
                quota = resultData.getParcelable("com.baidu.netdisk.RESULT");
            }
            // The bar becomes visible even if the quota is null, in which case updateRemainSpace
            // leaves its values unchanged.
            target.mUserQuota.setVisibility(View.VISIBLE);
            target.mQuota = quota;
            target.updateRemainSpace();
        }

        @Override
        protected boolean onFailed(@NonNull SingleShareFileFragment target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // Marks the bar as failed; the base class then decides how the error is reported.
            target.mUserQuota.setIsStatusGetSpaceFailed(true);
            return super.onFailed(target, errorType, resultCode, resultData);
        }
    }
    
    /**
     * Replaces the message for network errors with a local string and leaves other error types to
     * the base class.
     */
    private class ErrorResultReceiver extends ReceiverCallback {

        ErrorResultReceiver(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            }
            return super.getErrorMessage(errorType, resultCode, resultData, activity);
        }

        /**
         * Left empty so ignored errors trigger no action.
         */
        @Override
        protected void onErrorIgnored() {
        }
    }

    /**
     * Load start, failure and clear need no handling here; the icon keeps whatever was last set.
     */
    @Override
    public void onLoadStarted(@NonNull View view, @Nullable Drawable drawable) {

    }

    @Override
    public void onLoadFailed(@NonNull View view, @Nullable Drawable drawable) {

    }

    /**
     * A loaded thumbnail is cropped to fill the icon, unlike the centered, unscaled type icon.
     */
    @Override
    public void onResourceReady(@NonNull View view, @NonNull Object o) {
        mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadCleared(@NonNull View view, @Nullable Drawable drawable) {

    }
}
