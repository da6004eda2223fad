/*
 * A dialog at the bottom of the screen that lists share channels in a grid. Tapping a channel
 * passes its typeId to the listener, and the cancel button or a touch outside closes the dialog.
 * The constructor inflates the layout, fills in the title and grid, then stretches the window to
 * full width along the bottom edge. The static startShareDialog hands the whole flow to
 * FileShareController.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.ui.controller.FileShareController;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.ui.share.ShareOption;

import java.util.List;

/**
 * 分享渠道的选择面板，从屏幕底部弹出；点一个渠道后交给监听者
 */
public class ShareDialog extends Dialog {

    /**
     * 选中渠道时回调，typeId为渠道编号
     */
    public interface OnChannelClickListener {
        void onChannelClick(int typeId);
    }

    /**
     * Backs both the adapter and the click handler, and grid positions index straight into it.
     */
    private final List<TypeItem> mChannels;

    private final OnChannelClickListener mListener;

    public ShareDialog(Activity activity, String title, List<TypeItem> channels, OnChannelClickListener listener) {
        super(activity);
        mChannels = channels;
        mListener = listener;
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        TextView titleView = (TextView) findViewById(R.id.share_dialog_title);
        // A null or empty title falls back to the default title string.
        titleView.setText(TextUtils.isEmpty(title) ? activity.getString(R.string.share_dialog_title) : title);
        GridView grid = (GridView) findViewById(R.id.share_dialog_grid);
        grid.setAdapter(new ChannelAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is not dismissed here and stays open after a choice unless something
                // else closes it.
                mListener.onChannelClick(mChannels.get(position).typeId);
            }
        });
        findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding together with the MATCH_PARENT width lets the panel reach
            // both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * 在页面上打开文件分享面板；context不是页面（或页面正在关闭）时没有面板可显示，不做任何事
     */
    public static void startShareDialog(Context context, ShareOption shareOption) {
        // A non-Activity context or a finishing activity cannot host a dialog, so the call does
        // nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new FileShareController((Activity) context, shareOption, null, -1).showShareDialog();
        }
    }

    private class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @Override
        public Object getItem(int position) {
            return mChannels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the channel's typeId, the same value the click listener reports.
            return mChannels.get(position).typeId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the grid offers one. Inflating with attachToRoot false
            // leaves adding the row to the GridView.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_share_grid, parent, false);
            TypeItem item = mChannels.get(position);
            ((TextView) view.findViewById(R.id.type_name)).setText(item.text);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(item.resourceId);
            return view;
        }
    }
}
