/*
 * Shows the signed-in user's QR code with their avatar and display name, and lets them save it to
 * the album or share it. Every resume first loads the QR image from a cache file with Glide and
 * falls back to a network request through the inherited presenter when that load fails. A
 * successful load from either source enables the save and share controls and hands the bitmap to
 * the presenter. A share QR code is generated only once the avatar file path is known, and that
 * path is filled in by a background thread after the avatar image has loaded.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyPanCommondPresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodeSharePresenter;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.CircleImageView;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.ClickGuard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 我的二维码
 */
public class MyQrcodeCommandActivity extends QrcodeShareBaseActivity {
    private static final String TAG = "MyQrcodeActivity";

    /**
     * Tapping this view opens the user's pan command via MyPanCommondPresenter.
     */
    private LinearLayout pcodeView;

    private TextView mUserName;

    /**
     * Display name captured in initView; it is shown in the header and later passed to the
     * presenter when building the share QR code.
     */
    private String mNickName;

    private ImageView mUserImage;
    private ImageView mQrcodeImage;

    private LinearLayout mSaveToAlbum;
    private ImageView mSaveToAlbumImage;
    private TextView mSaveToAlbumText;

    private TextView mReloadQrcode;

    private LinearLayout mQrcodeLoading;

    /**
     * Absolute path of the resized avatar file. A background thread writes it, and it stays null
     * until that thread succeeds; generateShareQrcode does nothing while it is empty.
     */
    private String mAvatarPath;

    /**
     * Suppresses rapid repeat taps on the pan-command view so only one presenter is created per
     * burst.
     */
    private ClickGuard mClickUtil = new ClickGuard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that the share grid uses the QR-specific item layout.
        mItemLayout = R.layout.qr_code_share_type_item;
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up a cached QR file that may have been written while the
        // page was in the background.
        super.onResume();
        // 加载缓存的二维码图片
        getMyQrcodeFromCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode_pcode;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        super.initView();
        mTitleBar.setBackgroundColor(R.color.my_qr_code_background);
        mTitleBar.setMiddleTitle(R.string.my_qrcode_command);
        mUserImage = (CircleImageView) findViewById(R.id.user_image);
        // When the avatar loads, mAvatarLoadListener starts initAvatarPath, which is the only
        // place mAvatarPath is set.
        AvatarImageLoader.getInstance()
                .loadImage(AccountUtils.getInstance().getCloudAvatarURL(),
                        R.drawable.default_user_head_icon, mUserImage,
                        mAvatarLoadListener);

        mUserName = (TextView) findViewById(R.id.user_name);
        mNickName = AccountUtils.getInstance().getDisplayName();
        mUserName.setText(mNickName);

        mQrcodeImage = (ImageView) findViewById(R.id.user_qrcode);
        mQrcodeLoading = (LinearLayout)findViewById(R.id.loadingBox);
        mReloadQrcode = (TextView) findViewById(R.id.reload_user_qrcode);
        // Retry goes through the cache first, so a network request happens only if the cache load
        // fails again.
        mReloadQrcode.setOnClickListener(view -> getMyQrcodeFromCache());
        mSaveToAlbum = (LinearLayout) findViewById(R.id.save_to_album);
        // The icon, text and container share the same touch and click handlers so the whole row
        // reacts as one button; all three start disabled until updateQrcodeStatus(true) enables
        // them.
        mSaveToAlbum.setOnTouchListener((view, motionEvent) -> onTouchAlbum(view, motionEvent));
        mSaveToAlbum.setOnClickListener(view -> saveMyQrcodeToLocal());
        mSaveToAlbum.setEnabled(false);
        mSaveToAlbumImage = (ImageView) findViewById(R.id.save_to_album_image);
        mSaveToAlbumImage.setOnTouchListener((view, motionEvent) -> onTouchAlbum(view, motionEvent));
        mSaveToAlbumImage.setOnClickListener(view -> saveMyQrcodeToLocal());
        mSaveToAlbumImage.setEnabled(false);
        mSaveToAlbumText = (TextView) findViewById(R.id.save_to_album_text);
        mSaveToAlbumText.setOnTouchListener((view, motionEvent) -> onTouchAlbum(view, motionEvent));
        mSaveToAlbumText.setOnClickListener(view -> saveMyQrcodeToLocal());
        mSaveToAlbumText.setEnabled(false);

        pcodeView = (LinearLayout) findViewById(R.id.view_pcode);
        pcodeView.setOnClickListener(view -> {
            if (!mClickUtil.isFastClick()) {
                new MyPanCommondPresenter(MyQrcodeCommandActivity.this).showMyPanCommand();
            }
        });
    }

    /**
     * 根据要显示的区域修改GV的宽度
     */
    @Override
    public void initShare() {
        mShareGridView.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        mShareGridView.setStretchMode(GridView.NO_STRETCH);
        // Splits the screen width evenly across the items, e.g. 1080 px with the three items from
        // initShareList gives 360 px columns; the list must not be empty or this division fails.
        mShareGridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / mShareGridItems.size());
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int biU2ShareType = -1;
        // Positions follow the insertion order in initShareList: 0 is QQ (type 9), 1 is Sina (11),
        // 2 is QQ Zone (10), the same type codes given to those TypeItems.
        switch (position) {
            case -1:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_weixin");
                biU2ShareType = 4;
                break;
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_qq");
                biU2ShareType = 9;
                break;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_sina");
                biU2ShareType = 11;
                break;
            case -2:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_weixin_quan");
                biU2ShareType = 5;
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_qq_zone");
                biU2ShareType = 10;
                break;
            default:
                break;
        }
        // The share call runs only when the permission call returns false; the statistic above is
        // recorded either way.
        if (!new PermissionPresenter(this).requestPermissionIfNeeded(IPermission.STORAGE, 11)) {
            mQrcodePresenter.shareQrcode(biU2ShareType);
        }
    }

    @Override
    protected void initShareList() {
        TypeItem weixinItem = new TypeItem(getString(R.string.share_weixin),
                R.drawable.ic_share_weixin_selector, 4);
        TypeItem qqItem = new TypeItem(getString(R.string.share_qq),
                R.drawable.ic_share_qq_selector, 9);
        TypeItem sinaItem = new TypeItem(getString(R.string.share_sina),
                R.drawable.share_icon_sina_pressed, 11);
        TypeItem weixinquanItem = new TypeItem(getString(R.string.share_weixin_quan),
                R.drawable.ic_share_quan_selector, 5);
        TypeItem qzoneItem = new TypeItem(getString(R.string.share_qq_zone),
                R.drawable.ic_share_zone_selector, 10);

        // Only these three items go into the grid; the WeChat and Moments items are built but not
        // added.
        mShareGridItems.add(qqItem);
        mShareGridItems.add(sinaItem);
        mShareGridItems.add(qzoneItem);
    }

    /**
     * 进入我的二维码页首先加载已经缓存好的图片。
     * 如果没有缓存，则通过接口获取图片。
     */
    private void getMyQrcodeFromCache() {
        // If the cached file cannot be loaded, onLoadFailed falls through to the network request;
        // on success the listener returns false so Glide still places the drawable into
        // mQrcodeImage.
        Glide.with(this).load(MyQrcodeSharePresenter.getMyQrcodeCachePath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        getMyQrcodeFromNetwork();
                        // 返回false，代表 Listener 没有处理该次事件，不拦截该次事件，让它回调到 into() 方法中的 Target 参数 里面
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // 返回false，代表 Listener 没有处理该次事件，不拦截该次事件，让它回调到 into() 方法中的 Target 参数 里面
                        return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // This path enables the controls and saves the bitmap but does not
                        // generate the share QR code; that waits for initAvatarPath.
                        updateQrcodeStatus(true);
                        saveMyQrcode(BitmapUtils.drawableToBitmap(resource));
                        return false;
                    }
                })
                .into(mQrcodeImage);
    }

    /**
     * 没有命中缓存时，访问网络通过接口获取二维码
     */
    private void getMyQrcodeFromNetwork() {
        // The receiver's Handler is created on the calling thread, so its callbacks are posted
        // back to that thread.
        mQrcodePresenter.requestMyQrcode(
                new QrcodeResultReceiver(this, new Handler(), null));
    }

    /**
     * 获取我的二维码结果的接收者
     */
    public static class QrcodeResultReceiver extends BaseResultReceiver<MyQrcodeCommandActivity> {

        /**
         * 实例化BaseResultReceiver
         *
         * @param target  所要传递的对象
         * @param handler Handler 消息对列
         * @param callback 数据回调
         */
        private QrcodeResultReceiver(@NonNull MyQrcodeCommandActivity target, @NonNull Handler handler,
                                     @Nullable ReceiverCallback callback) {
            super(target, handler, callback);
        }

        @Override
        protected boolean onFailed(@NonNull MyQrcodeCommandActivity activity, @NonNull ErrorType errorType, int resultCode,
                                   @NonNull Bundle resultData) {
            // The network-error toast appears only when the failure bundle carries this flag; the
            // reload state is shown for every failure.
            boolean errorValue = resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK");
            if (errorValue) {
                ToastUtil2.showToast(R.string.network_error);
            }
            activity.updateQrcodeStatus(false);
            return super.onFailed(activity, errorType, resultCode, resultData);
        }

        @Override
        protected void onSuccess(@NonNull MyQrcodeCommandActivity activity, @Nullable Bundle resultData) {
            // A null bundle changes nothing on screen, so the loading box stays visible.
            if (resultData != null) {
                MyQrcodeResponse myQrcode = resultData.getParcelable("com.baidu.netdisk.RESULT");
                if (myQrcode != null && myQrcode.getMyQrcode() != null) {
                    activity.updateQrcodeStatus(true);
                    activity.mQrcodeImage.setImageBitmap(myQrcode.getMyQrcode());
                    // Saving comes first because cacheMyQrcode takes no bitmap and works from what
                    // the presenter was given here.
                    activity.saveMyQrcode(myQrcode.getMyQrcode());
                    // 缓存图片到本地
                    activity.cacheMyQrcode();
                    // 已经有缓存, 去生成分享二维码
                    activity.generateShareQrcode();
                } else {
                    activity.updateQrcodeStatus(false);
                }
            }
            super.onSuccess(activity, resultData);
        }
    }

    /**
     * On press, both the icon and the text dim to 40% alpha. On release, they are restored and the
     * click is fired by hand. Returning true consumes every event, so the click listeners run only
     * through performClick.
     */
    private boolean onTouchAlbum(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSaveToAlbumImage != null) {
                    mSaveToAlbumImage.setPressed(true);
                    mSaveToAlbumImage.setAlpha(0.4f);
                }
                if (mSaveToAlbumText != null) {
                    mSaveToAlbumText.setPressed(true);
                    mSaveToAlbumText.setAlpha(0.4f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSaveToAlbumImage != null) {
                    mSaveToAlbumImage.setPressed(false);
                    mSaveToAlbumImage.setAlpha(1.0f);
                }
                if (mSaveToAlbumText != null) {
                    mSaveToAlbumText.setPressed(false);
                    mSaveToAlbumText.setAlpha(1.0f);
                }
                // 由于ontouch方法处理了点击操作，用下面方法通知系统该处理是点击事件。
                view.performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    /**
     * 保存二维码图片。
     */
    private void saveMyQrcodeToLocal() {
        // 如果没有权限申请成功则不直接保存图片
        boolean isRequestSuccess = new PermissionPresenter(this).requestPermissionIfNeeded(IPermission.STORAGE, 11);
        // Short-circuit: the album save runs only when the permission call returned false, and the
        // success toast needs both conditions; the statistic is recorded in every case.
        boolean saveOk = !isRequestSuccess && mQrcodePresenter.saveQrcodeToAlbum();
        if (saveOk) {
            ToastUtil2.showToast(R.string.save_to_album_success);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_save_to_my_album");
    }

    private void initAvatarPath() {
        // A worker thread is needed because Glide's submit(...).get() blocks until the file is
        // ready. If the cached avatar file is missing, or either exception is caught, mAvatarPath
        // keeps its previous value and no share QR code is generated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = AvatarImageLoader.getInstance().getCacheKey(AccountUtils.getInstance().getCloudAvatarURL());
                File avatarFile = ImageLoader.getInstance().getCacheFile(avatarUrl);
                if (avatarFile != null && avatarFile.exists()) {
                    // Using the file's modification time as the signature means a replaced avatar
                    // file gets a new Glide cache entry instead of a stale copy.
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(avatarFile.lastModified()));
                    File result = null;
                    try {
                        result = Glide.with(MyQrcodeCommandActivity.this).asFile().load(avatarFile).apply(options).
                                submit(DisplayUtils.dip2px(50.0f, MyQrcodeCommandActivity.this), DisplayUtils.dip2px(50.0f, MyQrcodeCommandActivity.this)).get();
                        mAvatarPath = result.getAbsolutePath();
                        // 生成分享二维码
                        generateShareQrcode();
                    } catch (InterruptedException e) {
                        Logger2.e(TAG, e.getMessage(), e);
                    } catch (ExecutionException e) {
                        Logger2.e(TAG, e.getMessage(), e);
                    }

                }
            }
        }).start();
    }

    /**
     * Only onResourceReady does any work; each successful avatar load starts another
     * initAvatarPath thread.
     */
    private GlideLoadingListener mAvatarLoadListener = new GlideLoadingListener() {
        @Override
        public void onLoadStarted(@NonNull View view, @Nullable Drawable placeholder) {

        }

        @Override
        public void onResourceReady(@NonNull View view, @NonNull Object resource) {
            initAvatarPath();
        }

        @Override
        public void onLoadCleared(@NonNull View view, @Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@NonNull View view, @Nullable Drawable errorDrawable) {

        }
    };

    /**
     * Both outcomes hide the loading box. Success shows the image and share list and enables the
     * save row in black with the normal icon. Failure shows the reload link and greys out and
     * disables the save row.
     */
    private void updateQrcodeStatus(boolean loadSuccess) {
        mReloadQrcode.setVisibility(loadSuccess ? View.GONE : View.VISIBLE);
        mQrcodeLoading.setVisibility(View.GONE);
        mQrcodeImage.setVisibility(loadSuccess ? View.VISIBLE : View.GONE);
        mShareScrollView.setVisibility(loadSuccess ? View.VISIBLE : View.GONE);
        mSaveToAlbum.setEnabled(loadSuccess);
        mSaveToAlbumText.setEnabled(loadSuccess);
        mSaveToAlbumImage.setEnabled(loadSuccess);
        mSaveToAlbumText.setTextColor(loadSuccess ? getResources().getColor(R.color.black) :
                getResources().getColor(R.color.gray));
        mSaveToAlbumImage.setBackground(loadSuccess ? getResources().getDrawable(R.drawable.icon_save_to_album) :
                getResources().getDrawable(R.drawable.icon_save_to_album_disable));
    }

    /**
     * 保存我的二维码图片到文件中。
     * @param myQrcode 图片
     */
    private void saveMyQrcode(Bitmap myQrcode) {
        mQrcodePresenter.saveMyQrcode(myQrcode);
    }

    /**
     * 将二维码图片缓存到本地。
     */
    private void cacheMyQrcode() {
        mQrcodePresenter.cacheMyQrcode();
    }

    /**
     * 生成分享二维码
     */
    private void generateShareQrcode() {
        // Both the network success path and the avatar thread call this, so the presenter may be
        // asked to generate more than once, and only after the avatar path exists.
        if (TextUtils.isEmpty(mAvatarPath)) {
            return;
        }
        // 生成分享二维码
        mQrcodePresenter.generateShareQrcode(mAvatarPath, mNickName);
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }
}
