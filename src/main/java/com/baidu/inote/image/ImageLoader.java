/*
 * Lazily created singleton that shows a local image file in an ImageView through Glide,
 * center-cropped to a square no wider than a third of the screen or the image itself.
 */
package com.baidu.inote.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.inote.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@Instrumented
public class ImageLoader {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView) {

        // Null or empty paths are ignored and leave the ImageView untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With bounds-only decoding, BitmapFactory fills outWidth without allocating pixel
            // memory.
            options.inJustDecodeBounds = true;
            XrayBitmapInstrument.decodeFile(imageUrl, options);

            //A third of the screen width
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
            screenWidth = screenWidth > 0 ? screenWidth : 250;

            //Never wider than the image itself
            int imageWidth = screenWidth > options.outWidth ? options.outWidth : screenWidth;
            imageWidth = imageWidth > 0 ? imageWidth : 250;

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(imageWidth, imageWidth)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.image_fail_big);


            Glide.with(context).load(new File(imageUrl)).apply(requestOptions).into(imageView);
        }

    }


}
