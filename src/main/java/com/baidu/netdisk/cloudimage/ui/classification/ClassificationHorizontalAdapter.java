/*
 * Horizontal-lane variant of ClassificationAdapter: view types 0, 1 and 2 each get a section
 * holder built from the horizontal list layout, and things rows use their own item layout.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;

/**
 * 泳道是平行排列的，每一排是横拉的内容。
 */
public class ClassificationHorizontalAdapter extends ClassificationAdapter {
    public ClassificationHorizontalAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        // Any other view type yields a null holder.
        if (viewType == 0 || viewType == 1 || viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_image_classification_horizontal_list, parent, false);
            return new ClassificationAdapter.SectionViewHolder(view, viewType);
        } else {
            return null;
        }
    }

    @Override
    protected ClassificationThingsAdapter createThingsAdapter(Context context) {
        // Replaces the things adapter's default item layout with the horizontal one.
        return new ClassificationThingsAdapter(context, R.layout.item_cloud_image_classification_things);
    }
}
