/*
 * Shows a header for the card type passed in the intent and one or two ImageChoose slots,
 * depending on whether the type has a back side. Each visible slot forwards taps to a
 * ChooseImagePresenter, which calls back through the IChooseImageView methods here. mImages keeps
 * each slot's bean, and every change also redraws the slot through changeState. Results for the
 * three pick request codes go to the presenter with the request code added to the intent.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.ChooseImagePresenter;
import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.IChooseImageView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.CardDetailTopView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChoose;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChooseBean;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

import java.io.File;

/**
 * 识别证件图片页：为选中的卡片类型的正面（和反面）选图片（拍照、相册或网盘，ChooseImagePresenter）
 */
public class RecognizeCardImageActivity extends BaseActivity implements IChooseImageView {

    private static final String TAG = "RecognizeCardImageActivity";

    private static final String EXTRA_CARD_TYPE_ITEM = "com.baidu.netdisk.extra.CARD_TYPE_ITEM";

    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.RECOGNIZE_CARD_FROM";

    private static final String EXTRA_CARD_ID = "com.baidu.netdisk.extra.CARD_ID";

    private CardTypeItem mCardTypeItem;

    private ChooseImagePresenter mPresenter;

    /** 正面、反面 */
    private final ImageChoose[] mSlots = new ImageChoose[2];

    /**
     * The beans of the slots, with the same indices as mSlots. A hidden back slot keeps null here.
     */
    private final ImageChooseBean[] mImages = new ImageChooseBean[2];

    /**
     * @param from   打开的来源
     * @param cardId 要补全图片的卡片
     */
    public static void startActivity(Activity activity, int requestCode, CardTypeItem cardTypeItem, int from,
                                     long cardId) {
        activity.startActivityForResult(new Intent(activity, RecognizeCardImageActivity.class)
                .putExtra(EXTRA_CARD_TYPE_ITEM, cardTypeItem)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_CARD_ID, cardId), requestCode);
    }

    @Override
    protected void initParams() {
        // getParcelableExtra gives null when the extra is missing, and initView handles that case
        // by finishing.
        mCardTypeItem = getIntent().getParcelableExtra(EXTRA_CARD_TYPE_ITEM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recognize_card_image_activity;
    }

    @Override
    protected void initView() {
        // Without a card type nothing can be shown, so the screen closes before any view is
        // touched. mPresenter then stays null, which onActivityResult checks.
        if (mCardTypeItem == null) {
            finish();
            return;
        }
        CardType cardType = CardType.fromTypeId(mCardTypeItem.type);
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(cardType.getTitleResId());
        mTitleBar = titleBar;

        CardDetailTopView top = (CardDetailTopView) findViewById(R.id.card_detail_top);
        top.setCardType(cardType);
        top.setCardTypeInfo(mCardTypeItem.cardTypeName);
        mPresenter = new ChooseImagePresenter(this, mCardTypeItem.type);
        mSlots[0] = (ImageChoose) findViewById(R.id.card_image_main);
        mSlots[1] = (ImageChoose) findViewById(R.id.card_image_second);
        // A type whose second-side resource is 0 has one side. Then sides is 1, mSlots[1] is
        // hidden and mImages[1] stays null. With 2, both slots get the presenter as their
        // listener.
        int sides = cardType.getSecondCardResId() == 0 ? 1 : 2;
        for (int i = 0; i < mSlots.length; i++) {
            if (i >= sides) {
                mSlots[i].setVisibility(View.GONE);
                continue;
            }
            mSlots[i].setChooseImageListener(mPresenter, i);
            // Each visible slot starts in its INIT state with its hint text.
            deleteImageContent(i);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setImageContent(int position, String path, ImageChooseBean.SOURCE source, long fsId) {
        // A picked image is shown as SUCCESS at once, with no hint text. position must be 0 or 1.
        mImages[position] = new ImageChooseBean(null, path, source, fsId, ImageChoose.STATUS.SUCCESS);
        mSlots[position].changeState(mImages[position], mCardTypeItem.type);
    }

    @Override
    public void deleteImageContent(int position) {
        mImages[position] = new ImageChooseBean(getString(position == 0 ? R.string.card_image_main
                : R.string.card_image_second), null, ImageChooseBean.SOURCE.DEFAULT, 0, ImageChoose.STATUS.INIT);
        mSlots[position].changeState(mImages[position], mCardTypeItem.type);
    }

    /**
     * 本机图片交给看图应用；网盘图片没有本机文件，不打开
     */
    @Override
    public void previewCardImage(int position) {
        ImageChooseBean image = mImages[position];
        // A slot still in INIT has a null path, so tapping it shows nothing.
        if (image == null || image.getImagePath() == null || image.getSource() == ImageChooseBean.SOURCE.NETDISK) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(image.getImagePath())),
                    "image/*"));
        } catch (ActivityNotFoundException e) {
            // On a device with no image viewer, the preview only logs.
            NetDiskLog.w(TAG, "no viewer", e);
        }
    }

    @Override
    public void retryUploadAndRecognizeImage(int position) {
        ImageChooseBean image = mImages[position];
        if (image != null && image.getImagePath() != null) {
            // Retrying applies the same path, source and fs id again through setImageContent,
            // which puts the slot back into SUCCESS.
            setImageContent(position, image.getImagePath(), image.getSource(), image.getFsid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and a screen that finished in initView are ignored.
        if (resultCode != RESULT_OK || data == null || mPresenter == null) {
            return;
        }
        if (requestCode == ChooseImagePresenter.PICK_CAMERA || requestCode == ChooseImagePresenter.PICK_GALLERY
                || requestCode == ChooseImagePresenter.PICK_CLOUD) {
            // 相机和相册的结果里没有请求类型
            mPresenter.onResult(data.putExtra(ChooseImagePresenter.EXTRA_REQUEST_CODE, requestCode));
        }
    }
}
