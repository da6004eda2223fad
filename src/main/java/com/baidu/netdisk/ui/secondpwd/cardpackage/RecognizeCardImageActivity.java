package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.CardDetailTopView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChoose;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * 识别证件图片页：为选中的卡片类型添加证件正面（和反面）的图片，识别后存入卡包
 */
public class RecognizeCardImageActivity extends BaseActivity {

    private static final String EXTRA_CARD_TYPE_ITEM = "com.baidu.netdisk.extra.CARD_TYPE_ITEM";

    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.RECOGNIZE_CARD_FROM";

    private static final String EXTRA_CARD_ID = "com.baidu.netdisk.extra.CARD_ID";

    private CardTypeItem mCardTypeItem;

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
        mCardTypeItem = getIntent().getParcelableExtra(EXTRA_CARD_TYPE_ITEM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recognize_card_image_activity;
    }

    @Override
    protected void initView() {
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
        ImageChoose main = (ImageChoose) findViewById(R.id.card_image_main);
        main.setTopText(R.string.card_image_main);
        ImageChoose second = (ImageChoose) findViewById(R.id.card_image_second);
        if (cardType.getSecondCardResId() == 0) {
            second.setVisibility(android.view.View.GONE);
        } else {
            second.setTopText(R.string.card_image_second);
        }
    }
}
