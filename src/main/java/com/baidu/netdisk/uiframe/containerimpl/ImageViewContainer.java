package com.baidu.netdisk.uiframe.containerimpl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * An image: its data is a drawable resource id. Without one (or inside a list, which cannot hold
 * views of its own) it has no view.
 */
public class ImageViewContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        Object data = mInfo == null ? null : mInfo.getData();
        if (!(data instanceof Integer) || getParent() != null && getParent().getRootView() instanceof RecyclerView) {
            return null;
        }
        ImageView image = new ImageView(getActivity());
        image.setImageResource((Integer) data);
        return image;
    }
}
