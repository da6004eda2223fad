package com.baidu.netdisk.cloudimage.preview;

import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.base.imageloader.ImageLoader;

/**
 * Shows the cover of a person (the face the server cut out of a photo) in an avatar view; the
 * placeholder while it loads, or alone when the person has no cover.
 */
public class FaceImageLoader {

    public void displayImage(String url, int placeholderId, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderId);
            return;
        }
        ImageLoader.getInstance().displayImage(url, placeholderId, view, true);
    }
}
