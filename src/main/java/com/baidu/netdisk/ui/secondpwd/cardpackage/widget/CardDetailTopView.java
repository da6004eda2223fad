/*
 * Builds the top card of the card-package detail page. It inflates card_detail_view into itself,
 * then takes the type icon, the title and a rounded left-to-right gradient background from a
 * CardType. The detail title and text, and the type info line, come from separate setters.
 * setCardType must run before the background exists, because the gradient colours come only from
 * the current card type. The text setters only change their own TextView and can be called in any
 * order.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.ui.secondpwd.cardpackage.CardType;

/**
 * 卡片包详情页：卡片顶部视图
 */
public class CardDetailTopView extends RelativeLayout {
    private static final String TAG = "CardDetailTopView";
    /**
     * Passed to GradientDrawable.setCornerRadius, which takes pixels, so the corners are 16 px on
     * every screen density.
     */
    private static final int RADIUS = 16;

    /**
     * Set only through setCardType; initCard and setBackground read it without a null check, so a
     * null type throws there.
     */
    private CardType mCardType;

    private ImageView mCardTypeIcon;
    private TextView mCardTypeTitle;
    private TextView mCardTypeInfo;
    private TextView mCardDetailTitle;
    private TextView mCardDetailInfo;

    public CardDetailTopView(final Context context) {
        this(context, null);
    }

    public CardDetailTopView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDetailTopView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        initViewContent(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * RelativeLayout, which is why the findViewById lookups below can resolve them.
     */
    private void initViewContent(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_detail_view, this);

        mCardTypeIcon = (ImageView) findViewById(R.id.card_type_icon);
        mCardTypeTitle = (TextView) findViewById(R.id.card_type_title);
        mCardTypeInfo = (TextView) findViewById(R.id.card_type_info);
        mCardDetailTitle = (TextView) findViewById(R.id.card_detail_title);
        mCardDetailInfo = (TextView) findViewById(R.id.card_detail_info);
    }

    /**
     * 设置卡片类型信息
     * @param type 卡片类型
     */
    public void setCardType(CardType type) {
        mCardType = type;
        initCard();
    }

    /**
     * 设置卡片页面信息
     * @param detail 卡片详情数据
     */
    public void setCardDetail(Pair<Integer, String> detail) {
        // The first value is used as a string resource id and the second as literal text; detail
        // itself must be non-null.
        mCardDetailTitle.setText(detail.first);
        mCardDetailInfo.setText(detail.second);
    }

    /**
     * 设置卡片类型信息
     * @param info 卡片类型信息
     */
    public void setCardTypeInfo(String info) {
        mCardTypeInfo.setText(info);
    }

    /**
     * 初始化卡片TopView
     */
    private void initCard() {
        mCardTypeTitle.setText(mCardType.getTitleResId());
        mCardTypeIcon.setImageResource(mCardType.getIconResId());
        setBackground();
    }

    /**
     * 设置卡片背景
     */
    @SuppressLint("NewApi")
    private void setBackground() {
        // Resolves the type's two colour resources into colour ints; with LEFT_RIGHT the start
        // colour is on the left edge and the end colour is on the right.
        int[] backgroundColors = new int[]{
                getResources().getColor(mCardType.getGradientStartColorResId()),
                getResources().getColor(mCardType.getGradientEndColorResId())
        };
        GradientDrawable drawable
                = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backgroundColors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(RADIUS);

        // setBackground(Drawable) exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable, and the NewApi suppression above covers that split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }
}
