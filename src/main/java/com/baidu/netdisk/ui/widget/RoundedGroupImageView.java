/*
 * Fills itself with circular avatar images from a list of URLs: a default head for no URLs, one
 * full-size image for a single person or a one-URL group, or a grid of up to four small images for
 * a group, loaded through the shared image loader. setIsGroup and setSmallImageSize must be called
 * before setImageUrls, which rebuilds the views on each call.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.component.base.R;

import java.util.ArrayList;

/**
 * The avatar of a person or a group: one image, or for a group up to four small member avatars in
 * a 2x2 grid.
 */
public class RoundedGroupImageView extends LinearLayout {

    private boolean mIsGroup;
    private float mSmallImageSizeDp = 20f;

    public RoundedGroupImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RoundedGroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    /** The size (dp) of each member avatar of a group. */
    public void setSmallImageSize(float sizeDp) {
        mSmallImageSizeDp = sizeDp;
    }

    public void setImageUrls(ArrayList<String> urls) {
        // Old images are removed first, so repeated calls never stack.
        removeAllViews();
        if (urls == null || urls.isEmpty()) {
            ImageView single = new CircleImageView(getContext());
            single.setImageResource(R.drawable.default_user_head_icon);
            addView(single, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        if (!mIsGroup || urls.size() == 1) {
            ImageView single = new CircleImageView(getContext());
            addView(single, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(urls.get(0), R.drawable.default_user_head_icon, true, single, null);
            return;
        }
        // Converts dp to px: 20 dp at density 2 is 40 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSmallImageSizeDp,
                getResources().getDisplayMetrics());
        LinearLayout row = null;
        // URLs beyond the fourth are ignored.
        for (int i = 0; i < urls.size() && i < 4; i++) {
            // A new row starts at each even index: three URLs give a row of two and a row of one.
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            ImageView image = new CircleImageView(getContext());
            row.addView(image, new LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(urls.get(i), R.drawable.default_user_head_icon, true, image, null);
        }
    }
}
