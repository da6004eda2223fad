/*
 * Builds one card-package list row: the constructors inflate the row layout into this view and
 * keep its five child views, and setCardType then fills the title and icon and builds the row
 * background from that CardType. The background puts a shadow drawable under a left-to-right
 * gradient whose top corners are rounded. setInfo, setSubInfo and setCardState only update their
 * own child views. Until setCardType is called, the row has no title, icon or generated
 * background.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.filesystem.R;

public class CardPackageListItem extends RelativeLayout {

    private static final String TAG = "CardPackageListItem";

    /**
     * Corner radius used for the top-left and top-right corners of the gradient. GradientDrawable
     * reads corner radii in pixels, so this is 16 px whatever the screen density.
     */
    public static final int RADIUS = 16;

    private TextView mTitle;
    private TextView mState;
    private TextView mInfo;
    private ImageView mIcon;
    private TextView mSubInfo;

    /**
     * Set by setCardType and read by initCard and setBackground, so both need it to be non-null
     * first.
     */
    private CardType mCardType;

    public CardPackageListItem(Context context) {
        this(context, null);
    }

    public CardPackageListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every row inflates its layout at construction.
     */
    public CardPackageListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViewContent(context);
    }

    /**
     * Inflates card_package_item with this view as the root, which attaches the layout's children
     * directly to this RelativeLayout before they are looked up by id.
     */
    private void initViewContent(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_package_item, this);

        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mState = (TextView) findViewById(R.id.state);
        mInfo = (TextView) findViewById(R.id.info);
        mSubInfo = (TextView) findViewById(R.id.sub_info);
    }

    /**
     * Stores the type before initCard reads it. Calling this again rebuilds the title, icon and
     * background for the new type.
     */
    public void setCardType(CardType cardType) {
        mCardType = cardType;

        initCard();
    }

    public void setCardState(boolean isActive) {
        // INVISIBLE rather than GONE keeps the state label's space, so the other children laid out
        // against it do not move when it toggles.
        mState.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
    }

    public void setInfo(String info) {
        mInfo.setText(info);
    }

    public void setSubInfo(String subInfo) {
        mSubInfo.setText(subInfo);
    }

    private void initCard() {
        mTitle.setText(mCardType.getTitleResId());
        mIcon.setImageResource(mCardType.getIconResId());

        setBackground();
    }

    @SuppressLint("NewApi")
    private void setBackground() {
        // The two-argument getDrawable exists only from Lollipop on; older devices use the
        // one-argument form.
        Drawable shadow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shadow = getResources().getDrawable(R.drawable.card_package_bg_shadow, null);
        } else {
            shadow = getResources().getDrawable(R.drawable.card_package_bg_shadow);
        }

        int gradientStart =
                getResources().getColor(mCardType.getGradientStartColorResId());
        int gradientEnd = getResources().getColor(mCardType.getGradientEndColorResId());
        int[] colors = new int[]{gradientStart, gradientEnd};

        GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the first two corners get RADIUS, so the bottom edge stays square.
        float[] rs = new float[]{RADIUS, RADIUS, RADIUS, RADIUS, 0, 0, 0, 0};
        gradientDrawable.setCornerRadii(rs);

        // LayerDrawable draws its layers in array order, so the shadow is painted first and the
        // gradient sits on top of it.
        Drawable[] layers = new Drawable[]{shadow, gradientDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This resolves to View.setBackground(Drawable), not to this class's no-argument
            // method of the same name. Below Jelly Bean, the older setBackgroundDrawable is used
            // instead.
            setBackground(layerDrawable);
        } else {
            setBackgroundDrawable(layerDrawable);
        }
    }

}
