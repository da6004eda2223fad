/*
 * Timeline adapter variant that inflates each row from the date cluster item layout. It binds
 * section titles with the search key highlighted in the theme's lighter-black color, and passes
 * construction straight to BaseDateAdapter.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

public class DateClusterAdapter extends BaseDateAdapter {
    public DateClusterAdapter(@NonNull ITimelineView timelineView, int action) {
        super(timelineView, action);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cloud_image_timeline_date_cluster_item, parent, false);
        return new ClusterViewHolder(view);
    }

    @Override
    protected void bindTitle(TextView view, String title, String key) {
        // The color is read from the current theme skin on every bind, so titles bound after a
        // skin change pick up the new color; the two true flags and the key go unchanged to
        // highlightKeywordsStyled.
        view.setText(ClipboardTextUtils.highlightKeywordsStyled(title, ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_lighter_black),
                true, true, key));
    }
}
