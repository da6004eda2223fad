/*
 * Shows the placeholder for an empty list. It inflates the empty layout and fills its text and
 * image from the ListEmptyContainerInfo held in mInfo. The image is loaded through ImageLoader.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * 列表为空时，显示的无数据界面
 */
public class ListEmptyContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        // The parent's root view is used only to build layout params; attachToRoot is false, so
        // the view is returned unattached. With no parent, inflation gets null.
        ViewGroup parent = getParent() == null ? null : (ViewGroup) getParent().getRootView();
        View root = LayoutInflater.from(getActivity())
            .inflate(R.layout.list_empty_layout, parent, false);
        // Cast without a check; emptyTextResId goes to setText(int), so it must be a valid string
        // resource id.
        ListEmptyContainerInfo info = (ListEmptyContainerInfo) mInfo.getData();
        TextView emptyTextView = (TextView) root.findViewById(R.id.empty_text);
        emptyTextView.setText(info.emptyTextResId);

        ImageView imageView = (ImageView) root.findViewById(R.id.empty_image);
        ImageLoader.getInstance().displayResource(info.mImageResource, imageView);
        return root;
    }
}
