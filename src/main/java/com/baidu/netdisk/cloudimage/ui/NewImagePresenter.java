package com.baidu.netdisk.cloudimage.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.view.IBaseView;

/**
 * Tells a page when the account's cloud images hold pictures newer than the newest one seen when
 * it last looked: the flag "cloud_image_has_new" is set until the image category is opened.
 */
public class NewImagePresenter {

    static final String KEY_HAS_NEW = "cloud_image_has_new";

    /** server_ctime of the newest cloud image when the presenter last looked, per account. */
    static final String KEY_NEWEST_TIME = "cloud_image_newest_time_";

    /** The creation time column of the cloud file table. */
    private static final String SERVER_CTIME = "server_ctime";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private INewImageView mView;

    public NewImagePresenter(INewImageView view) {
        mView = view;
    }

    public void attachView(INewImageView view) {
        mView = view;
        final INewImageView shown = view;
        final Activity activity = view.getActivity();
        if (activity == null || !AccountUtils.getInstance().isLogin()) {
            return;
        }
        final String bduss = AccountUtils.getInstance().getBduss();
        final String key = KEY_NEWEST_TIME + AccountUtils.getInstance().getUid();
        new Thread("NewImagePresenter") {
            @Override
            public void run() {
                long newest = 0;
                Cursor cursor = activity.getContentResolver().query(
                        CloudFileContract.CloudFileUris2.buildCategoryUri(CloudFileContract.CATEGORY_IMAGE, bduss),
                        new String[]{SERVER_CTIME}, null, null,
                        SERVER_CTIME + " DESC");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            newest = cursor.getLong(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                ConfigPreferences preferences = ConfigPreferences.getInstance();
                // The first look only remembers the newest picture.
                boolean seenBefore = preferences.has(key);
                long seen = preferences.getLong(key, 0);
                if (newest <= seen && seenBefore) {
                    return;
                }
                preferences.putLong(key, newest);
                if (seenBefore) {
                    preferences.putBoolean(KEY_HAS_NEW, true);
                }
                preferences.asyncCommit();
                if (seenBefore) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                shown.onShowNewImageTip();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * A page that shows a tip when new cloud images arrived.
     */
    public interface INewImageView extends IBaseView {

        void onShowNewImageTip();
    }
}
