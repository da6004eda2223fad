/*
 * Shows a recent-list row for a smart device whose details are parsed from the item's extra info.
 * When parsing yields a device, the row shows its icon, name, jump tip, time and source. A tap
 * starts the intent built by SmartDeviceUtils, and a long press goes to the base holder's handler.
 * When parsing yields null, every view is blanked. Each bind records a display statistic, and
 * single-item clicks are overridden to only log.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.xpan.SmartDeviceUtils;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class SmartDeviceViewHolder extends BaseRecentItemHolder {

    private ImageView previewView;                  // 智能设备预览图
    private TextView mVideoTitle;                   // 智能设备标题
    private TextView jumpTipView;                   // 智能设备查看tip
    private TextView timeView;                      // 时间
    private TextView fromView;                      // 来源

    /**
     * Device parsed in the latest bind; the click listener reads this field, not a captured local,
     * so it follows the most recent bind.
     */
    SmartDevice device;

    public SmartDeviceViewHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        previewView = (ImageView) itemView.findViewById(R.id.home_recent_video_preview);
        mVideoTitle = (TextView) itemView.findViewById(R.id.home_recent_video_title);
        jumpTipView = (TextView) itemView.findViewById(R.id.home_recent_video_view_time);
        timeView = (TextView) itemView.findViewById(R.id.recent_time);
        fromView = (TextView) itemView.findViewById(R.id.recent_from);
    }

    @Override
    public void bind(final RecentFileGroupItem recentFileItemModel, int position) {
        // Base bind runs first; mRecentItem, which supplies the time and source below, is a
        // base-class field not set in this class.
        super.bind(recentFileItemModel, position);

        device = SmartDeviceUtils.parseSmartDevice(recentFileItemModel.extraInfo);
        if (device != null) {
            // The icon loads with 0 as its placeholder resource.
            ImageLoader.getInstance().display(device.iconUrl, 0, true, previewView, null);
            jumpTipView.setText(device.jumpTip);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (device != null) {
                        Intent intent = SmartDeviceUtils.createIntent(itemView.getContext(), device);
                        // startActivity is wrapped because the built intent may match no activity;
                        // a failure is only logged, and the click statistic is still recorded.
                        try {
                            itemView.getContext().startActivity(intent);
                        } catch (Exception e) {
                            NetDiskLog.e("MyRecentAdapter", "无法解析Intent");
                        }
                    }

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_device_info_click");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Defers to the base holder's onItemLongClick, whose return value tells
                    // Android whether the long press was consumed.
                    return onItemLongClick();
                }
            });
            mVideoTitle.setText(device.name);
            timeView.setText(mRecentItem.getTime());
            fromView.setText(mRecentItem.from);
        } else {
            // Clearing every view keeps a recycled row from showing the previous device. A
            // listener from an earlier bind reads the now-null device field, so it starts nothing.
            previewView.setImageDrawable(null);
            jumpTipView.setText("");
            mVideoTitle.setText("");
            timeView.setText("");
            fromView.setText("");
        }
        // The display statistic is recorded on every bind, whether or not a device was parsed.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_device_info_show");
    }

    /**
     * 单文件点击时不做记录级别操作
     */
    @Override
    protected void onSingleItemClick() {
        NetDiskLog.i("MyRecentAdapter", "点击单个文件，不做记录级别操作");
    }
}
