/*
 * One image slot in the card upload flow: a tile showing a default, placeholder, network-disk
 * thumbnail or local image, with add and delete buttons, a hint line and a status badge. The host
 * first binds a listener and the slot's index with setChooseImageListener, then pushes an
 * ImageChooseBean through changeState. The bean's source decides how the image is loaded, and its
 * status decides which controls are visible. The latest status is kept in mViewStatus, which
 * onClick, isNetworkError and the delayed animation check all read, so taps reach the listener
 * with the status and index set by the most recent calls.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeBuilder;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.secondpwd.cardpackage.CardType;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class ImageChoose extends RelativeLayout implements View.OnClickListener {

    /**
     * Used only as the tag for the debug log of the thumbnail URL.
     */
    private static final String TAG = "ImageChoose";

    /**
     * Slot state; changeState switches on it to choose the frame background, image alpha, button
     * visibility and status badge.
     */
    public enum STATUS {
        /**
         * 初始化
         */
        INIT,
        /**
         * 加载中
         */
        LOADING,
        /**
         * 加载成功
         */
        SUCCESS,
        /**
         * 加载失败
         */
        FAILED,

        /**
         * 导入成功
         */
        IMPORTED
    }

    /**
     * Every callback receives the index passed to setChooseImageListener, so one listener can
     * serve several slots and tell them apart.
     */
    public interface ChooseImageListener {
        /**
         * 点击ContentImage
         *
         * @param status   view状态
         * @param position 位置
         */
        void onClickContentImage(@Nullable STATUS status, int position);

        /**
         * 点击重试
         *
         * @param position 位置
         */
        void onClickRetry(int position);

        /**
         * 设置图片
         *
         * @param position 位置
         */
        void onSetImage(int position);

        /**
         * 删除图片
         *
         * @param position 位置
         */
        void onDeleteImage(int position);
    }

    private final Context mContext;
    private ImageView mContentBackground;
    private ImageView mContentImage;
    private ImageButton mButtonAddImage;
    private ImageButton mButtonDeleteImage;
    private TextView mTopText;
    private ImageView mStatusImage;
    private RelativeLayout mStatusLayout;
    /**
     * Slot index; besides being reported to the listener, positions 0 and 1 pick the card type's
     * default images in setContentImage, so set it before the first changeState.
     */
    private int mPosition;
    /**
     * Last status applied by changeState; it is null until then, and onClick passes it unchanged
     * to onClickContentImage.
     */
    private STATUS mViewStatus;
    private ChooseImageListener mChooseImageListener;

    public ImageChoose(final Context context) {
        this(context, null);
    }

    public ImageChoose(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageChoose(final Context context, final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViewContent(context);
        addListener();
    }

    private void initViewContent(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.choose_image, this);

        mContentBackground = (ImageView) findViewById(R.id.content_background);
        mContentImage = (ImageView) findViewById(R.id.content_image);
        mButtonAddImage = (ImageButton) findViewById(R.id.button_add_image);
        mButtonDeleteImage = (ImageButton) findViewById(R.id.button_delete_image);
        mTopText = (TextView) findViewById(R.id.top_text);
        mStatusImage = (ImageView) findViewById(R.id.status_image);
        mStatusLayout = (RelativeLayout) findViewById(R.id.status_layout);
    }

    /**
     * All three clickable children share onClick, which tells them apart by view id.
     */
    private void addListener() {
        mContentImage.setOnClickListener(this);
        mButtonAddImage.setOnClickListener(this);
        mButtonDeleteImage.setOnClickListener(this);
    }

    public void setChooseImageListener(ChooseImageListener listener, int position) {
        mChooseImageListener = listener;
        mPosition = position;
    }

    public void setTopText(String text) {
        mTopText.setText(text);
    }

    public void setTopText(@StringRes int resId) {
        mTopText.setText(resId);
    }

    private void setContentImage(String imagePath, ImageChooseBean.SOURCE source, int cardType) {
        if (source == ImageChooseBean.SOURCE.DEFAULT) {
            int defaultResId = R.drawable.card_default;
            // Only DEFAULT depends on the position: 0 shows the type's main card, 1 its second
            // card, and any other index, such as 2, keeps the generic card_default.
            if (mPosition == 0) {
                defaultResId = CardType.fromTypeId(cardType).getMainCardResId();
            } else if (mPosition == 1) {
                defaultResId = CardType.fromTypeId(cardType).getSecondCardResId();
            }
            ImageLoader.getInstance().displayResource(defaultResId, mContentImage);

        } else if (source == ImageChooseBean.SOURCE.CONTINUE) {
            ImageLoader.getInstance().displayResource(R.drawable.card_continue, mContentImage);
        } else if (source == ImageChooseBean.SOURCE.NETDISK) {
            // Network-disk images are loaded through a full-screen thumbnail URL built from the
            // path rather than from the path itself, with card_default shown until it arrives.
            ThumbnailSizeBuilder thumbnailSizeBuilder = new ThumbnailSizeBuilder(mContext);
            String url = thumbnailSizeBuilder.build(new ImageRequest(imagePath, ""),
                    ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
            ImageLoader.getInstance().displayImageWithPlaceholder(url, R.drawable.card_default, true,
                    mContentImage, null);
            Logger2.d(TAG, "url_image_choose: " + url);
        } else {
            // CAMERA and GALLERY, and any null source, reach this branch and load imagePath
            // directly with card_default as the placeholder.
            ImageLoader.getInstance().displayImage(imagePath, mContentImage, R.drawable.card_default, null);
        }
    }

    /**
     * A null bean leaves the slot untouched. Otherwise data.getViewStatus() must be non-null,
     * because switching on a null enum throws. The image is requested before the new status is
     * stored.
     */
    public void changeState(ImageChooseBean data, int cardType) {
        if (data == null) {
            return;
        }
        setContentImage(data.getImagePath(), data.getSource(), cardType);
        mViewStatus = data.getViewStatus();
        // Each case sets the image alpha and the visibility of the add button, hint, delete button
        // and status layout, so the result does not depend on the previous status.
        switch (mViewStatus) {
            case INIT:
                mContentBackground.setBackgroundResource(R.drawable.card_dotted_line_background);
                mContentImage.setAlpha(1f);
                mButtonAddImage.setVisibility(VISIBLE);
                mTopText.setVisibility(VISIBLE);
                setTopText(data.getTopText());
                mButtonDeleteImage.setVisibility(GONE);
                mStatusLayout.setVisibility(GONE);
                break;
            case LOADING:
                mContentBackground.setBackgroundResource(R.drawable.card_solid_line_background);
                mContentImage.setAlpha(1f);
                mButtonAddImage.setVisibility(GONE);
                mTopText.setVisibility(GONE);
                mButtonDeleteImage.setVisibility(GONE);
                mStatusLayout.setBackgroundResource(R.drawable.card_image_view_loading);
                mStatusImage.setImageResource(R.drawable.card_image_recognize_loading);
                mStatusLayout.setVisibility(VISIBLE);
                // Starts the badge rotation; the rotation is cleared only through
                // clearLoadingAnimation in the SUCCESS and FAILED branches.
                showLoading();
                break;
            case SUCCESS:
                mContentBackground.setBackgroundResource(R.drawable.card_solid_line_background);
                mContentImage.setAlpha(1f);
                mButtonAddImage.setVisibility(GONE);
                mTopText.setVisibility(GONE);
                mButtonDeleteImage.setVisibility(VISIBLE);
                mStatusLayout.setBackgroundResource(R.drawable.card_image_view_success);
                mStatusImage.setImageResource(R.drawable.card_image_recognize_success);
                mStatusLayout.setVisibility(VISIBLE);
                clearLoadingAnimation();
                break;
            case FAILED:
                mContentBackground.setBackgroundResource(R.drawable.card_dotted_line_background);
                // Dims the image to 30% opacity to mark the failure.
                mContentImage.setAlpha(0.3f);
                mTopText.setVisibility(VISIBLE);
                // The hint must be written before isNetworkError runs, because that check compares
                // the shown hint with the network-error string. If they match, the add button
                // becomes INVISIBLE and keeps its space; any other hint shows it.
                setTopText(data.getTopText());
                // 网络错误不展示添加button
                if (isNetworkError()) {
                    mButtonAddImage.setVisibility(INVISIBLE);
                } else {
                    mButtonAddImage.setVisibility(VISIBLE);
                }
                mButtonDeleteImage.setVisibility(GONE);
                mStatusLayout.setVisibility(GONE);
                clearLoadingAnimation();
                break;
            case IMPORTED:
                mContentBackground.setBackgroundResource(R.drawable.card_solid_line_background);
                mContentImage.setAlpha(1f);
                mButtonAddImage.setVisibility(GONE);
                mTopText.setVisibility(GONE);
                mButtonDeleteImage.setVisibility(GONE);
                mStatusLayout.setBackgroundResource(R.drawable.card_image_view_success);
                mStatusImage.setImageResource(R.drawable.card_image_recognize_success);
                mStatusLayout.setVisibility(VISIBLE);
                break;
        }
    }

    private void showLoading() {
        // Loads the clockwise rotation and replaces its interpolator with a linear one, so the
        // spin runs at a constant speed through each cycle.
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.clockwise_rotate_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        mStatusImage.startAnimation(rotateAnimation);
    }

    private void clearLoadingAnimation() {
        // new Handler() binds to the calling thread's Looper, so changeState must run on a thread
        // that has one. If the slot is LOADING again when the delay ends, the rotation is kept.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewStatus != STATUS.LOADING) {
                    mStatusImage.clearAnimation();
                }
            }
        }, 200);
    }

    @Override
    public void onClick(final View v) {
        // Every return path below calls exitViewOnClick exactly once to pair with this enter,
        // including when there is no listener and when the id is unknown.
        XrayTraceInstrument.enterViewOnClick(this, v);

        if (mChooseImageListener == null) {
            XrayTraceInstrument.exitViewOnClick();
            return;
        }
        final int id = v.getId();
        if (id == R.id.content_image) {
            // A tap on the image of a slot that failed with the network-error hint is reported as
            // a retry instead of a content click.
            if (isNetworkError()) {
                mChooseImageListener.onClickRetry(mPosition);
            } else {
                mChooseImageListener.onClickContentImage(mViewStatus, mPosition);
            }

        } else if (id == R.id.button_add_image) {
            mChooseImageListener.onSetImage(mPosition);

        } else if (id == R.id.button_delete_image) {
            mChooseImageListener.onDeleteImage(mPosition);

        } else {
            XrayTraceInstrument.exitViewOnClick();
            return;
        }

        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * 判断上传失败是否缘于网络错误
     *
     * @return 是：网络错误；否：非网络错误
     */
    private boolean isNetworkError() {
        // Only the FAILED status can count. Detection rests on the shown hint exactly equalling
        // the network-error string resource, so a failure shown with any other hint is treated as
        // non-network.
        if (mViewStatus == STATUS.FAILED) {
            String text = mTopText.getText().toString();
            if (mContext.getResources().getString(R.string.card_upload_or_recognize_network_error)
                    .equals(text)) {
                return true;
            }
        }
        return false;
    }
}
