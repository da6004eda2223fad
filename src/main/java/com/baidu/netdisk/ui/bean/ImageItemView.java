/*
 * Each createView call builds a new ImageView that fills its parent and shows the stored drawable
 * resource centered and scaled down to fit, never up; clear has nothing to release.
 */
package com.baidu.netdisk.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageItemView implements ItemView {

    private int imageResId;
	
	private Context mContext;
	
	public ImageItemView(int resId, Context context) {
		imageResId = resId;
		mContext = context;
	}

	@Override
	public View createView() {
		final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(imageResId);
		return imageView;
	}

	@Override
	public void clear() {
	}

}
