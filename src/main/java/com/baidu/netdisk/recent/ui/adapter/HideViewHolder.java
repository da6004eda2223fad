/*
 * Binds the row whose checkbox toggles whether recent items are shown. The initial checked state
 * comes from the constructor, and each later change is passed to RecentAdapter.setRecentVisible
 * and recorded as a statistic.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.netdisk.R;
import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class HideViewHolder extends BaseRecentViewHolder {

    private CheckBox checkBox;

    public HideViewHolder(View itemView, boolean isVisible, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        checkBox = (CheckBox) itemView.findViewById(R.id.img_show_hide_recent);
        // Set in the constructor, before bind attaches the change listener, so this initial state
        // is not reported to the adapter.
        checkBox.setChecked(isVisible);
    }

    @Override
    public void bind(HomeListItem data, int position) {

        // 编辑模式下，不能勾选
        if (mRecentAdapter.getChoiceMode() == 0) {
            // Choice mode 0 enables the checkbox; any other mode disables it.
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(false);
        }

        // A fresh listener is set on each bind and reports the new checked state to the adapter.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XrayTraceInstrument.enterCompoundButtonOnCheckChanged(this, buttonView, isChecked);
                mRecentAdapter.setRecentVisible(isChecked);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_click_hide", String.valueOf(isChecked));
                XrayTraceInstrument.exitCompoundButtonOnCheckChanged();
            }
        });
        showItem();
    }
}
