/*
 * Renders a note into a WebView from an asset HTML template and turns that page into an image to
 * save or share. The note text, date, id and target directory come from Intent extras. Tapping a
 * grid cell needs storage permission and then NoteCaller.vioCheckNote. If the check passes, the
 * code calls savePic or sharePic, which go through getWebViewCache to draw the whole page into a
 * bitmap. saveImageToSdCard then writes that bitmap as a JPEG on an IO thread and reports back
 * through SavePicListener on the main thread. A saved image is announced to the media scanner, and
 * a shared one is passed by path to a QR-code presenter with a share type code.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.inote.util.FileUtil;
import com.baidu.netdisk.cloudp2p.presenter.IMyQrcodePresenter;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.permission.PermissionHelperFactory;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.CreateObjectCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.component.caller.NoteCaller;
import com.baidu.netdisk.share.component.caller.ResultListener;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.FileOutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Instrumented
public class ShareNoteActivity extends ShareBaseActivity {
    private static final String TAG = "ShareNoteActivity";

    public static final String SHARE_DIR = "share_dir";
    public static final String NOTE_ID = "note_id";
    public static final String CONTENT = "content";
    public static final String DATE = "date";

    /**
     * These values equal grid positions, which follow the add order in initShareList: 0 save, 1
     * WeChat, 2 WeChat moments, 3 Sina, 4 QQ, 5 QQ zone.
     */
    protected static final int SAVE_LOCAL = 0;
    protected static final int SHARE_TO_WX = 1;
    protected static final int SHARE_TO_WX_QUAN = 2;
    protected static final int SHARE_TO_SINA = 3;
    protected static final int SHARE_TO_QQ = 4;
    protected static final int SHARE_QQ_ZONE = 5;

    private String mContent;
    private String mDate;
    private WebView mWebView;
    private String mNoteId;
    private String mShareDir;
    /**
     * Result code from vioCheckNote that shows the invalid-name toast instead of sharing.
     */
    private final int VIONOTE_CODE = 1000001;

    /**
     * Called on the main thread after the background save, or at once on the calling thread when
     * getWebViewCache runs out of memory.
     */
    public interface SavePicListener {
        void onSaved(String path, Bitmap bitmap);

        void onFailed(String message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Set before super.onCreate so the base class builds the grid with five columns per screen
        // and the note cell layout; six items then make the grid 6/5 of the screen wide.
        mGridViewWidth = 5.0f;
        mItemLayout = R.layout.item_note_share_grid;
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets WebView.draw render the whole document rather than only the visible area, which
            // getWebViewCache needs to capture the full content height.
            WebView.enableSlowWholeDocumentDraw();
        }
        // mTitleBar must already exist here, since it is created in initView.
        mTitleBar.setMiddleTitle(R.string.share_pic);
        mContent = getIntent().getStringExtra(CONTENT);
        mShareDir = getIntent().getStringExtra(SHARE_DIR);
        mDate = getIntent().getStringExtra(DATE);
        mNoteId = getIntent().getStringExtra(NOTE_ID);

        mWebView = (WebView) findViewById(R.id.web_view);
        // Transparent background, so the canvas colour drawn in getWebViewCache shows behind the
        // page in the image.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Returning true consumes every touch, so the preview cannot be scrolled or clicked.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Needs mContent and mDate, which are read from the Intent just above.
        initJsEditor();

        // If storage permission is missing, a permission dialog opens; a granted answer comes back
        // through onActivityResult, which reloads the page.
        if (!PermissionHelperFactory.createDefaultHelper().areAllPermissionsGranted(this, IPermission.STORAGE_PERMISSIONS)) {
            ActivityStartCaller.openPermissionDialogActivity(this, IPermission
                    .STORAGE_PERMISSIONS, 11);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_note_show_number");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for an OK result that carries data, with the request code MConstantCaller
        // reports and the all-granted flag set.
        if (requestCode == MConstantCaller.getPermissionRequestCode()
                && null != data 
                && resultCode == Activity.RESULT_OK) {
            boolean isAllPermissionGranted = data.getBooleanExtra(MConstantCaller.getKeyAllPermissionGranted(), false);
            if (isAllPermissionGranted) {
                initJsEditor();
            }
        }
    }


    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_note;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Permission is checked again on every tap, and a tap without it opens the dialog and does
        // nothing else.
        if (!PermissionHelperFactory.createDefaultHelper().areAllPermissionsGranted(this, IPermission.STORAGE_PERMISSIONS)) {
            ActivityStartCaller.openPermissionDialogActivity(this, IPermission
                    .STORAGE_PERMISSIONS, 11);
            return;
        }

        // Result 0 runs the action for the tapped position, VIONOTE_CODE shows the invalid-name
        // toast, and any other code shows the network error toast.
        NoteCaller.vioCheckNote(mNoteId, mContent, null, new ResultListener() {
            @Override
            public void onResult(int result) {
                Logger2.i(TAG, "vioCheckNote  code:" + result);
                if (result == 0) {
                    switch (position) {
                        case SAVE_LOCAL:
                            Logger2.i(TAG, "SAVE_LOCAL");
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_save_to_my_album");
                            savePic();
                            break;
                        case SHARE_TO_WX:
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_share_by_weixin");
                            // The numbers passed to sharePic are the same type codes given to the
                            // matching TypeItems in initShareList; WeChat is 4.
                            sharePic(4);
                            break;
                        case SHARE_TO_WX_QUAN:
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_share_by_weixin_quan");
                            sharePic(5);
                            break;
                        case SHARE_TO_SINA:
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_share_by_sina");
                            sharePic(11);
                            break;
                        case SHARE_TO_QQ:
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_share_by_qq");
                            sharePic(9);
                            break;
                        case SHARE_QQ_ZONE:
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp("share_note_share_by_qq_zone");
                            sharePic(10);
                            break;
                        default:
                            // A position outside 0 to 5 shares with type -1.
                            sharePic(-1);
                            break;
                    }
                } else if (result == VIONOTE_CODE) {
                    SafeToast.makeText(ShareNoteActivity.this, R.string.share_file_name_invalid,
                            Toast.LENGTH_SHORT).show();
                } else {
                    SafeToast.makeText(ShareNoteActivity.this,
                            R.string.share_file_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initShareList() {
        // The third argument is the share type code, which onItemClick passes to sharePic for this
        // cell; the save item uses -1.
        TypeItem item1 = new TypeItem(getString(R.string.note_share_weixin),
                R.drawable.ic_share_weixin_selector,
                4);
        TypeItem item2 = new TypeItem(getString(R.string.share_qq),
                R.drawable.ic_share_qq_selector,
                9);
        TypeItem item3 = new TypeItem(getString(R.string.share_sina),
                R.drawable.share_icon_sina_pressed,
                11);
        TypeItem item4 = new TypeItem(getString(R.string.note_share_weixin_quan),
                R.drawable.ic_share_quan_selector,
                5);
        TypeItem item5 = new TypeItem(getString(R.string.share_qq_zone),
                R.drawable.ic_share_zone_selector,
                10);
        TypeItem item6 = new TypeItem(getString(R.string.share_save_pic),
                R.drawable.ic_share_save_selector,
                -1);
        // The add order fixes grid positions and must stay in step with the position constants;
        // for example, the fourth add, Sina, is position 3.
        mShareGridItems.add(item6);
        mShareGridItems.add(item1);
        mShareGridItems.add(item4);
        mShareGridItems.add(item3);
        mShareGridItems.add(item2);
        mShareGridItems.add(item5);
    }

    private void initJsEditor() {
        // The placeholders in the template are replaced only when the asset was read; the base URL
        // points at assets/share/, so relative links in the page load from there.
        String html = FileUtil.readAssetFile(ShareNoteActivity.this, "share/share.html");

        if (html != null) {
            html = html.replace("%%SHARE_CONTENT%%", mContent);
            html = html.replace("%%SHARE_DATE%", mDate);
        }

        if (android.os.Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.loadDataWithBaseURL("file:///android_asset/share/", html, "text/html",
                "utf-8", "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, the WebView is redrawn after 1000 ms; the null check covers onDestroy
        // having cleared mWebView before the post runs.
        if (hasFocus) {
            mWebView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.invalidate();
                    }
                }
            }, 1000);
        }
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    public void savePic() {
        // The dialog cannot be cancelled and stays up until a listener callback dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, null,
                getString(R.string.share_saving), true, false);
        // For example mShareDir/save_<millis>.jpg; saving is true, so no downscaled bitmap comes
        // back.
        String savePath = mShareDir + "/save_" + System.currentTimeMillis() + ".jpg";
        getWebViewCache(savePath, true, new SavePicListener() {
            @Override
            public void onSaved(String path, Bitmap bitmap) {
                // 保存完之后需要通知媒体库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
                SafeToast.makeText(ShareNoteActivity.this,
                        getString(R.string.share_save_toast), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                SafeToast.makeText(ShareNoteActivity.this, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Carries the written path and, when sharing, a downscaled copy read back from it; the bitmap
     * stays null when saving.
     */
    private class ShareImage {
        Bitmap bitmap;
        String imagePath;
    }

    private void saveImageToSdCard(Bitmap bitmap, String savePath, final boolean saving,
            final SavePicListener listener) {
        // The map step runs on an IO scheduler and the subscriber runs on the main thread, so
        // listener callbacks can touch the UI.
        Observable.just(bitmap).map(new Func1<Bitmap, Object>() {
            @Override
            public Object call(Bitmap bitmap) {
                return saveAndDecode(bitmap);
            }

            // Writes the bitmap as JPEG at quality 100, and any exception turns into a null
            // result, which handleResult reports as failure; the finally block recycles the source
            // bitmap in every case.
            public ShareImage saveAndDecode(Bitmap originalBitmap) {
                ShareImage shareImage = new ShareImage();
                try {
                    FileOutputStream outputStream = new FileOutputStream(savePath);
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    if (!saving) {
                        // The size is copied into the options before the recycle, because
                        // sumSimple reads it and a recycled bitmap cannot be queried.
                        BitmapFactory.Options newOpts = new BitmapFactory.Options();
                        newOpts.outHeight = originalBitmap.getHeight();
                        newOpts.outWidth = originalBitmap.getWidth();
                        originalBitmap.recycle();
                        // A 1080x3000 image gives a sample size of 15, and BitmapFactory rounds a
                        // sample size that is not a power of two down to one, here 8.
                        newOpts.inSampleSize = sumSimple(newOpts, 100, 200);
                        newOpts.inJustDecodeBounds = false;
                        shareImage.bitmap = XrayBitmapInstrument.decodeFile(savePath, newOpts);
                    }
                    outputStream.close();
                } catch (Exception e) {
                    Log.e("", e.getMessage());
                    return null;
                } finally {
                    originalBitmap.recycle();
                }
                shareImage.imagePath = savePath;
                return shareImage;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors that escape the map step get the same save or share message as a null
                // result.
                if (listener != null) {
                    String error = saving ? getString(
                            R.string.share_save_error) : getString(R.string.share_error);
                    listener.onFailed(error);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ShareImage) o);
            }

            public void handleResult(ShareImage shareImage) {
                if (shareImage != null) {
                    if (listener != null) {
                        listener.onSaved(shareImage.imagePath, shareImage.bitmap);
                    }
                } else {
                    if (listener != null) {
                        String error = saving ? getResources().getString(
                                R.string.share_save_error)
                                : getResources().getString(R.string.share_error);
                        listener.onFailed(error);
                    }
                }
            }
        });
    }

    /**
     * The division is integer, so the result is truncated before Math.round. For example, 1080x720
     * against 100x200 uses the width, and 1080/100 gives 10; an image within both limits keeps 1.
     */
    public int sumSimple(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (requestWidth < width || requestHeight < height) {
            if (width > height) {
                // 根据设置的宽度，计算实际的缩放比例
                inSampleSize = Math.round(width / requestWidth);
            } else {
                inSampleSize = Math.round(height / requestHeight);
            }
        }
        return inSampleSize;
    }

    public void sharePic(final int shareType) {
        final ProgressDialog dialog = ProgressDialog.show(this, null,
                getString(R.string.share_loading), true, false);
        // The empty path makes getWebViewCache write to mShareDir/shareImage<millis>, with no file
        // extension; saving is false, so a downscaled bitmap is also returned.
        getWebViewCache("", false, new SavePicListener() {
            @Override
            public void onSaved(String path, Bitmap bitmap) {
                IMyQrcodePresenter createMyQrcodePresenter = CreateObjectCaller
                        .createMyQrcodePresenter(ShareNoteActivity.this);
                // If no presenter is created, nothing is shared, but the dialog is still
                // dismissed.
                if (createMyQrcodePresenter != null) {
                    createMyQrcodePresenter.shareImage(shareType, path);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                SafeToast.makeText(ShareNoteActivity.this, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * The listener must not be null, because both out-of-memory branches call it directly.
     */
    public void getWebViewCache(String savePath, final boolean saving,
            final SavePicListener listener) {
        Bitmap cacheBitmap;
        int height;
        int width;
        int contentHeight;
        float scale;
        try {
            scale = mWebView.getScale();
            contentHeight = mWebView.getContentHeight();
        } catch (OutOfMemoryError e) {
            listener.onFailed(
                    saving ? getString(R.string.share_save_too_long)
                            : getString(R.string.share_too_long));
            return;
        }
        // Full page height in pixels, rounded to the nearest pixel; a scale of 2.0 and a content
        // height of 1500 give 3000.
        int realHeight = (int) (scale * contentHeight + 0.5);
        try {
            width = mWebView.getWidth();
            height = realHeight;
            // A very tall page can make this allocation fail, and the catch below reports that as
            // the too-long message.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(cacheBitmap);
            // Fills the opaque background first, because the WebView itself is transparent.
            cv.drawColor(0xfffefcf8);
            mWebView.draw(cv);
            String path = TextUtils.isEmpty(savePath) ? mShareDir + "/shareImage" + System.currentTimeMillis()
                    : savePath;
            saveImageToSdCard(cacheBitmap, path, saving, listener);
        } catch (OutOfMemoryError e) {
            listener.onFailed(
                    saving ? getString(R.string.share_save_too_long)
                            : getString(R.string.share_too_long));
        }
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        try {
            if (mWebView != null) {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }
}
