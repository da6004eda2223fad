/*
 * Shows the signed-in user's own QR code with their avatar and display name, and lets the user
 * save it to the album or share it through a grid of targets. onResume first tries to load the QR
 * code image from the presenter's cache path with Glide; if that fails, QrcodeResultReceiver takes
 * the network result, shows it and passes it to the presenter. Separately, once the avatar has
 * been displayed, initAvatarPath resolves a small local avatar file on a worker thread and stores
 * it in mAvatarPath. generateShareQrcode runs only after mAvatarPath is set, and it is called from
 * both the network-success path and the avatar thread. The save-to-album views stay disabled until
 * updateQrcodeStatus(true) runs.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.annotation.SuppressLint;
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
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodePresenter;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.CircleImageView;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("squid:S2221")
public class MyQrcodeActivity extends QrcodeShareBaseActivity {

    /**
     * Log tag for the errors caught in initAvatarPath.
     */
    private static final String TAG = "MyQrcodeActivity";

    private LinearLayout mSaveToAlbum;

    private ImageView mUserImage;

    private TextView mUserName;

    /**
     * The display name, captured once in initView; it is both shown and passed to generateQrcode.
     */
    private String mNickName;

    /**
     * Written by the worker thread in initAvatarPath and empty until then; generateShareQrcode
     * does nothing while it is empty.
     */
    private String mAvatarPath;

    private ImageView mQrcodeImage;

    private TextView mReloadQrcode;

    private LinearLayout mQrcodeLoading;

    private ImageView mSaveToAlbumImage;

    private TextView mSaveToAlbumText;

    protected static final int SAVE_LOCAL = 5;

    /**
     * onItemClick compares adapter positions with these values; 0, 1 and 2 match the order in
     * which initShareList adds QQ, Sina and QQ zone.
     */
    public static final int SHARE_TO_QQ = 0;

    public static final int SHARE_TO_SINA = 1;

    public static final int SHARE_QQ_ZONE = 2;

    public static final int SHARE_TO_WX = -1;

    public static final int SHARE_TO_WX_QUAN = -2;

    /**
     * Only onResourceReady does anything: once the avatar is on screen, initAvatarPath looks for
     * its cached file. If the avatar never loads, mAvatarPath stays empty and no share QR code is
     * generated.
     */
    private GlideLoadingListener mAvatarLoadListener = new GlideLoadingListener() {

        @Override
        public void onLoadFailed(@NonNull View view, @Nullable Drawable drawable) {
        }

        @Override
        public void onResourceReady(@NonNull View view, @NonNull Object resource) {
            initAvatarPath();
        }

        @Override
        public void onLoadCleared(@NonNull View view, @Nullable Drawable drawable) {

        }

        @Override
        public void onLoadStarted(@NonNull View view, @Nullable Drawable drawable) {

        }

    };

    /**
     * Receives the result of fetchMyQrcode and calls back into the activity through the reference
     * held by BaseResultReceiver; the private constructor means only this activity creates it.
     */
    public static class QrcodeResultReceiver extends BaseResultReceiver<MyQrcodeActivity> {

        private QrcodeResultReceiver(@NonNull MyQrcodeActivity reference, @NonNull Handler handler,
                                     @Nullable ReceiverCallback receiverCallback) {
            super(reference, handler, receiverCallback);
        }


        @Override
        protected boolean onFailed(@NonNull MyQrcodeActivity reference, @NonNull ErrorType errorType, int resultCode,
                                   @NonNull Bundle resultData) {
            // The network-error toast appears only when the result bundle carries that flag; every
            // failure still switches the UI to the reload state below.
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            }
            reference.updateQrcodeStatus(false);
            return super.onFailed(reference, errorType, resultCode, resultData);
        }

        @Override
        protected void onSuccess(@NonNull MyQrcodeActivity reference, @Nullable Bundle resultData) {
            // A null bundle on success updates neither state, so the loading box stays visible.
            if (resultData != null) {
                MyQrcodeResponse per = resultData.getParcelable("com.baidu.netdisk.RESULT");
                if (per != null && per.getMyQrcode() != null) {
                    // The status is set first so the image view is visible before the bitmap goes
                    // in. saveMyQrcode is the only call that passes the bitmap, and cacheMyQrcode
                    // and generateShareQrcode follow it.
                    reference.updateQrcodeStatus(true);
                    reference.mQrcodeImage.setImageBitmap(per.getMyQrcode());
                    reference.saveMyQrcode(per.getMyQrcode());
                    reference.cacheMyQrcode();
                    // Has no effect if initAvatarPath has not yet set mAvatarPath; in that case
                    // the avatar thread makes the call itself when it finishes.
                    reference.generateShareQrcode();
                } else {
                    reference.updateQrcodeStatus(false);
                }
            }
            super.onSuccess(reference, resultData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout used for each item of the share grid.
        mItemLayout = R.layout.qr_code_share_type_item;
        PermissionPresenter permissionPresenter = new PermissionPresenter(this);
        // Checks the storage permissions with request code 11 and finishes the activity when the
        // check returns true.
        boolean havePermission = permissionPresenter.checkPermission(IPermission.STORAGE_PERMISSIONS, 11);
        if (havePermission) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the foreground, so the QR code is reloaded from
        // the cache path, or from the network if that fails, on each return.
        getMyQrcodeFromCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        super.initView();
        mTitleBar.setBackgroundColor(R.color.my_qr_code_background);
        mUserImage = (CircleImageView) findViewById(R.id.user_image);
        // Shows the default head icon until the cloud avatar loads; mAvatarLoadListener then
        // starts initAvatarPath.
        AvatarImageLoader.getInstance().loadAvatar(AccountUtils.getInstance().getCloudAvatarURL(),
                R.drawable.default_user_head_icon, mUserImage, mAvatarLoadListener);
        mUserName = (TextView) findViewById(R.id.user_name);
        mNickName = AccountUtils.getInstance().getDisplayName();
        mUserName.setText(mNickName);
        mQrcodeImage = (ImageView) findViewById(R.id.user_qrcode);
        mQrcodeLoading = (LinearLayout) findViewById(R.id.loadingBox);
        mReloadQrcode = (TextView) findViewById(R.id.reload_user_qrcode);
        mReloadQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyQrcodeFromCache();
            }
        });
        mSaveToAlbum = (LinearLayout) findViewById(R.id.save_to_album);
        // The container, icon and label each get the same touch and click handlers, so a press on
        // any of them dims both the icon and the label and saves the code.
        mSaveToAlbum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchAlbum(view, motionEvent);
            }
        });
        mSaveToAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMyQrcodeToLocal();
            }
        });
        // Stays disabled until updateQrcodeStatus(true), so nothing can be saved before a QR code
        // is shown.
        mSaveToAlbum.setEnabled(false);
        mSaveToAlbumImage = (ImageView) findViewById(R.id.save_to_album_image);
        mSaveToAlbumImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchAlbum(view, motionEvent);
            }
        });
        mSaveToAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMyQrcodeToLocal();
            }
        });
        mSaveToAlbumImage.setEnabled(false);
        mSaveToAlbumText = (TextView) findViewById(R.id.save_to_album_text);
        mSaveToAlbumText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchAlbum(view, motionEvent);
            }
        });
        mSaveToAlbumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMyQrcodeToLocal();
            }
        });
        mSaveToAlbumText.setEnabled(false);
    }

    @Override
    public void initShare() {
        // The grid takes the full screen width, and each column is the width divided by the item
        // count; for example, 1080 px and 3 items give 360 px columns. At least one item must
        // already be in mShareGridItems, or the division fails.
        mShareGridView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mShareGridView.setStretchMode(GridView.NO_STRETCH);
        // spread the share items evenly across the screen width
        mShareGridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / mShareGridItems.size());
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // If no case matches the position, type keeps SHARE_TO_WX and is still passed to
        // selectShareType. Each case uses the same code given to the matching TypeItem in
        // initShareList; for example, position 1 yields 11 and records the Sina event.
        int type = SHARE_TO_WX;
        switch (position) {
            case SHARE_TO_QQ:
                type = 9;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_qq");
                break;
            case SHARE_TO_SINA:
                type = 11;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_sina");
                break;
            case SHARE_QQ_ZONE:
                type = 10;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_qq_zone");
                break;
            case SHARE_TO_WX:
                type = 4;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_weixin");
                break;
            case SHARE_TO_WX_QUAN:
                type = 5;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_share_by_weixin_quan");
                break;
            default:
                break;
        }
        mQrcodePresenter.selectShareType(type);
    }

    /**
     * Builds the share targets; only QQ, Sina and QQ zone are shown.
     */
    @Override
    protected void initShareList() {
        TypeItem wechat = new TypeItem(getString(R.string.share_weixin), R.drawable.ic_share_weixin_selector, 4);
        TypeItem qqtim = new TypeItem(getString(R.string.share_qq), R.drawable.ic_share_qq_selector, 9);
        TypeItem sina = new TypeItem(getString(R.string.share_sina), R.drawable.share_icon_sina_pressed, 11);
        TypeItem wechatquan = new TypeItem(getString(R.string.share_weixin_quan), R.drawable.ic_share_quan_selector, 5);
        TypeItem zone = new TypeItem(getString(R.string.share_qq_zone), R.drawable.ic_share_zone_selector, 10);
        // The order in which items are added fixes their grid positions 0, 1 and 2, which
        // onItemClick maps back to type codes.
        mShareGridItems.add(qqtim);
        mShareGridItems.add(sina);
        mShareGridItems.add(zone);
    }


    /**
     * Shows the cached QR code; falls back to the network when loading fails.
     */
    private void getMyQrcodeFromCache() {
        // Both listener methods return false, so Glide still puts the drawable into mQrcodeImage
        // on success and applies its own failure handling on error.
        Glide.with(this).
                load(MyQrcodePresenter.getMyQrcodePath()).
                listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The cast holds because loading into an ImageView yields a Drawable.
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Any cache miss or load error falls back to the network, and
                        // QrcodeResultReceiver then sets the success or failure UI.
                        getMyQrcodeFromNetwork();
                        return false;
                    }

                    public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        updateQrcodeStatus(true);
                        // Turns the displayed drawable back into a bitmap so the presenter holds
                        // the same image as on the network path. Unlike that path, this one does
                        // not call cacheMyQrcode or generateShareQrcode; the share code comes from
                        // the avatar thread.
                        saveMyQrcode(BitmapUtils.drawableToBitmap(drawable));
                        return false;
                    }
                }).into(mQrcodeImage);
    }

    private void getMyQrcodeFromNetwork() {
        // A new receiver with no extra callback is created for each fetch.
        mQrcodePresenter.fetchMyQrcode(new QrcodeResultReceiver(this, new Handler(), null));
    }

    /**
     * Applies the pressed state to both the album icon and its label, and clicks on release.
     */
    private boolean onTouchAlbum(View v, MotionEvent event) {
        // Returning true consumes every event, so the views' own click handling never runs; the
        // click comes only from performClick on ACTION_UP. ACTION_DOWN dims both the icon and the
        // label to 40% alpha, and ACTION_UP restores full alpha.
        switch (event.getAction()) {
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
                    mSaveToAlbumImage.setAlpha(1f);
                }
                if (mSaveToAlbumText != null) {
                    mSaveToAlbumText.setPressed(false);
                    mSaveToAlbumText.setAlpha(1f);
                }
                // Fires the onClick of whichever view was touched, and that onClick calls
                // saveMyQrcodeToLocal.
                v.performClick();
                break;
        }
        return true;
    }

    private void saveMyQrcodeToLocal() {
        // The success toast shows only when saveToAlbum returns true, but the statistics event is
        // recorded either way.
        if (mQrcodePresenter.saveToAlbum()) {
            ToastUtil2.showToast(R.string.save_to_album_success);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_qrcode_save_to_my_album");
    }

    /**
     * Resolves a local 50dp copy of the cached avatar off the main thread, then builds the share QR code.
     */
    private void initAvatarPath() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Maps the avatar URL to its cache key and then to the file ImageLoader stored; if
                // there is no such file, the thread ends without setting mAvatarPath.
                String url = AvatarImageLoader.getInstance().getCachePath(AccountUtils.getInstance().getCloudAvatarURL());
                File cacheFile = ImageLoader.getInstance().getCacheFile(url);
                if (cacheFile != null && cacheFile.exists()) {
                    // Keying the Glide request on the file's modification time means a replaced
                    // avatar file gets a new cache entry instead of reusing the old 50dp result.
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(cacheFile.lastModified()));
                    try {
                        // submit(...).get() blocks until Glide produces the 50dp-square file,
                        // which is why this work runs on its own thread rather than the main
                        // thread.
                        File result = Glide.with(MyQrcodeActivity.this).
                                asFile().
                                load(cacheFile).apply(options).submit(DisplayUtils.dpToPx(50.0F, MyQrcodeActivity.this),
                                        DisplayUtils.dpToPx(50.0F, MyQrcodeActivity.this)).get();
                        // Both the assignment and generateShareQrcode run on this worker thread,
                        // not on the main thread.
                        mAvatarPath = result.getAbsolutePath();
                        generateShareQrcode();
                    } catch (InterruptedException ie) {
                        Logger2.e(TAG, ie.getMessage(), ie);
                    } catch (ExecutionException e) {
                        Logger2.e(TAG, e.getMessage(), e);
                    }
                }

            }
        }).start();
    }

    /**
     * Switches the QR code area between success and failure and always hides the loading box.
     * Success shows the image and the share row and enables the save controls with black text and
     * the normal icon. Failure shows the reload text instead, with gray text and the disabled
     * icon.
     */
    private void updateQrcodeStatus(boolean isSuccess) {
        mReloadQrcode.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mQrcodeLoading.setVisibility(View.GONE);
        mQrcodeImage.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mShareScrollView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mSaveToAlbum.setEnabled(isSuccess);
        mSaveToAlbumText.setEnabled(isSuccess);
        mSaveToAlbumImage.setEnabled(isSuccess);
        mSaveToAlbumText.setTextColor(isSuccess ? getResources().getColor(R.color.black)
                : getResources().getColor(R.color.gray));
        mSaveToAlbumImage.setBackground(isSuccess ? getResources().getDrawable(R.drawable.icon_save_to_album)
                : getResources().getDrawable(R.drawable.icon_save_to_album_disable));
    }

    private void saveMyQrcode(Bitmap qrcodeBitmap) {
        mQrcodePresenter.saveMyQrcode(qrcodeBitmap);
    }

    private void cacheMyQrcode() {
        mQrcodePresenter.cacheMyQrcode();
    }

    private void generateShareQrcode() {
        // Called from two places, the network-success path and the avatar thread; it proceeds only
        // once the avatar file path is known, and the nickname is passed as captured in initView.
        if (TextUtils.isEmpty(mAvatarPath)) {
            return;
        }
        mQrcodePresenter.generateQrcode(mAvatarPath, mNickName);
    }
}
