/*
 * Builds an image view from a drawable resource id through the ItemView contract. Each call to
 * createView makes a fresh full-size ImageView scaled with CENTER_INSIDE, which shrinks a large
 * image to fit but never enlarges it.
 */
package com.baidu.netdisk.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageResourceItemView implements ItemView {

    private int imageResId;

    private Context mContext;

    public ImageResourceItemView(int imageResId, Context context) {
        this.imageResId = imageResId;
        mContext = context;
    }

    @Override
    public View createView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(imageResId);
        return imageView;
    }

    /**
     * Nothing to release here, because the created view is not kept after createView returns.
     */
    @Override
    public void clear() {

    }

}
