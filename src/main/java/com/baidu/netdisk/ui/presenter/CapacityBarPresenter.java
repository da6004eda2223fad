package com.baidu.netdisk.ui.presenter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.ui.view.ICapacityBarView;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * The storage line of the Me tab: asks the server how much of the user's space is used, shows
 * "used/total" and fills the capacity bar to match.
 */
public class CapacityBarPresenter {

    /** From this share of the space used on, the bar turns to its warning colour. */
    private static final float NEARLY_FULL = 0.9f;

    private final ICapacityBarView mView;

    private final CapacityDrawable mDrawable = new CapacityDrawable();

    private Quota mQuota;

    public CapacityBarPresenter(ICapacityBarView view) {
        mView = view;
    }

    /**
     * The bar of the used space; it fills as the quota comes in.
     */
    public Drawable getCapacityDrawable() {
        return mDrawable;
    }

    /**
     * The quota last heard from the server; null before the first answer.
     */
    public Quota getQuota() {
        return mQuota;
    }

    /**
     * Asks the server for the user's space.
     */
    public void refreshQuota() {
        CloudFileService.queryQuota(mView.getActivity(), new QuotaReceiver(this, new Handler(Looper.getMainLooper())));
    }

    private void onQuota(Quota quota) {
        mQuota = quota;
        float used = quota.total > 0 ? Math.min(1f, (float) quota.used / quota.total) : 0f;
        mDrawable.setLevel(Math.round(used * 10000));
        mView.showTotalStorageText(mView.getActivity().getString(R.string.capacity_used_of_total,
                FileSizeUtils.formatFileSize(quota.used), FileSizeUtils.formatFileSize(quota.total)));
        if (used < NEARLY_FULL) {
            mView.hideManageSpace();
        }
        mView.onGetQuotaSuccess(quota);
    }

    private static class QuotaReceiver extends BaseResultReceiver<CapacityBarPresenter> {

        QuotaReceiver(@NonNull CapacityBarPresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull CapacityBarPresenter presenter, @Nullable Bundle resultData) {
            super.onSuccess(presenter, resultData);
            Quota quota = resultData == null ? null : (Quota) resultData.getParcelable("com.baidu.netdisk.RESULT");
            if (quota != null) {
                presenter.onQuota(quota);
            }
        }

        @Override
        protected boolean onFailed(@NonNull CapacityBarPresenter presenter, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            // Without any answer yet there is no total to show; an earlier one stays.
            if (presenter.mQuota == null) {
                presenter.mView.hideTotalStorage();
            }
            return super.onFailed(presenter, errType, errno, resultData);
        }
    }

    /**
     * A rounded bar filled from the left as far as its level (0..10000) says.
     */
    private static final class CapacityDrawable extends Drawable {

        private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final RectF mRect = new RectF();

        CapacityDrawable() {
            mTrack.setColor(0xFFE5E5E5);
            mFill.setColor(0xFF06A7FF);
        }

        @Override
        protected boolean onLevelChange(int level) {
            mFill.setColor(level >= NEARLY_FULL * 10000 ? 0xFFFF5A4F : 0xFF06A7FF);
            invalidateSelf();
            return true;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float radius = bounds.height() / 2f;
            mRect.set(bounds);
            canvas.drawRoundRect(mRect, radius, radius, mTrack);
            mRect.right = bounds.left + bounds.width() * getLevel() / 10000f;
            canvas.drawRoundRect(mRect, radius, radius, mFill);
        }

        @Override
        public void setAlpha(int alpha) {
            mTrack.setAlpha(alpha);
            mFill.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mTrack.setColorFilter(colorFilter);
            mFill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
