/*
 * Runs the splash advert screen. Adverts reach it through the view interface. Only the first
 * splash advert with at least one image is taken, and its first image is read from the local copy
 * or, failing that, downloaded by the presenter, which calls back with the bitmap. Once the advert
 * is shown, a main-thread handler counts down one second at a time on the skip button. The
 * countdown, the skip click and a hide request all end in leave, which runs once and finishes the
 * host activity.
 */
package com.baidu.netdisk.ui.advertise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.advertise.loader.Advertise2;
import com.baidu.netdisk.ui.advertise.loader.SplashAdvertise;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisk.ui.advertise.presenter.IAdvertiseView;

import java.io.File;

/**
 * Shows the splash advert full screen for its time with a skip button. Until an advert arrives it
 * shows nothing and the host's own start screen stays visible.
 */
public class FlashAdvertiseFragment extends Fragment implements IAdvertiseView, View.OnClickListener {

    /**
     * Read from the arguments by leave. A missing key reads as 0, so only an explicit FROM_START
     * opens the main screen.
     */
    private static final String KEY_FROM = "from_key";

    /** Shown by the start screen: the main screen follows the advert. */
    private static final int FROM_START = 1;

    /**
     * Used when the record's showTime is zero or negative.
     */
    private static final int DEFAULT_SHOW_SECONDS = 3;

    private ImageView mImage;
    private TextView mSkip;
    private TextView mMark;

    /**
     * Set once an advert is on screen; while it is non-null, no later advert or image can replace
     * it.
     */
    private Advertise2 mAdvertise;
    private AdvertisePresenter mPresenter;
    private int mSecondsLeft;
    /**
     * Makes leave run at most once, even when the last tick, a skip click and a hide request all
     * arrive.
     */
    private boolean mLeft;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: showTime 3 shows 3, then 2 and 1 a second apart, and the third tick reaches
            // 0 and leaves, so the advert stays about showTime seconds.
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                leave();
                return;
            }
            updateSkip();
            mHandler.postDelayed(this, 1000);
        }
    };

    public static FlashAdvertiseFragment newInstance(Bundle data) {
        FlashAdvertiseFragment fragment = new FlashAdvertiseFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_advertise, container, false);
        mImage = (ImageView) view.findViewById(R.id.flash_advertise_image);
        mSkip = (TextView) view.findViewById(R.id.flash_advertise_skip);
        mMark = (TextView) view.findViewById(R.id.flash_advertise_mark);
        mSkip.setOnClickListener(this);
        mPresenter = new AdvertisePresenter(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops a pending tick so the countdown cannot call leave after the view is gone.
        mHandler.removeCallbacks(mTick);
        super.onDestroyView();
    }

    @Override
    public void showCloudAdvertise(Advertise2 advertise) {
        if (!isAdded() || mImage == null || mAdvertise != null || !(advertise instanceof SplashAdvertise)
                || advertise.imagePaths.isEmpty()) {
            return;
        }
        String url = advertise.imagePaths.get(0);
        // The local copy is named by a hash of the URL. When it is missing or does not decode, the
        // presenter loads it and calls showAdvertiseImage.
        File local = new File(advertise.getLocalPath(url));
        Bitmap bitmap = local.exists() ? BitmapFactory.decodeFile(local.getPath()) : null;
        if (bitmap != null) {
            display(advertise, bitmap);
        } else {
            mPresenter.onLoadImageByUrl(advertise, url);
        }
    }

    @Override
    public void showAdvertiseImage(Advertise2 advertise, Bitmap bitmap) {
        // The guards are repeated because the image arrives later on the main thread, when the
        // fragment may be detached or another advert may already be shown.
        if (!isAdded() || mImage == null || mAdvertise != null || bitmap == null) {
            return;
        }
        display(advertise, bitmap);
    }

    @Override
    public void hideAdvertiseView(String position, boolean invalid) {
        // Position and invalid are ignored. Before an advert is displayed a hide request does
        // nothing, so the start screen stays.
        if (mAdvertise != null) {
            leave();
        }
    }

    private void display(Advertise2 advertise, Bitmap bitmap) {
        mAdvertise = advertise;
        mImage.setImageBitmap(bitmap);
        mImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(advertise.data.adWarn)) {
            mMark.setText(advertise.data.adWarn);
            mMark.setVisibility(View.VISIBLE);
        }
        mSecondsLeft = advertise.data.showTime > 0 ? advertise.data.showTime : DEFAULT_SHOW_SECONDS;
        updateSkip();
        mSkip.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mTick, 1000);
        // Marks the advert shown, so isActivated is false for a show-once advert afterwards, and
        // sends its show report.
        mPresenter.onAdvertiseShown(advertise);
    }

    private void updateSkip() {
        mSkip.setText(getString(R.string.flash_advertise_skip, mSecondsLeft));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flash_advertise_skip) {
            leave();
        }
    }

    /**
     * Ends the advert: from the start screen the main screen opens, otherwise the user is back where
     * he was.
     */
    private void leave() {
        if (mLeft) {
            return;
        }
        // Set before the activity check, so a leave with no usable activity still turns every
        // later call into a no-op.
        mLeft = true;
        mHandler.removeCallbacks(mTick);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt(KEY_FROM) == FROM_START) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        activity.finish();
    }
}
