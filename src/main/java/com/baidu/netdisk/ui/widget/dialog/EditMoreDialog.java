/*
 * An action sheet, laid over the bottom of the window at full width and its content's height.
 * addRow inflates one row per call into the items container. The cancel row and every row tap
 * first dismiss the sheet, then run their listener, so a listener runs only after the sheet is
 * closed. A null listener just closes it.
 */
package com.baidu.netdisk.ui.widget.dialog;

import android.content.Context;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * A sheet of actions at the bottom of the screen (icon and title per row) with a cancel row; a
 * tap on a row closes the sheet and runs the row's listener.
 */
public class EditMoreDialog extends Dialog {

    private final LinearLayout mItems;
    private View.OnClickListener mCancelListener;

    public EditMoreDialog(Context context) {
        super(context, R.style.NetDisk_Dialog);
        setContentView(R.layout.dialog_action_menu);
        mItems = (LinearLayout) findViewById(R.id.action_menu_items);
        // Cancel dismisses first, then tells the listener if there is one.
        findViewById(R.id.action_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }
        });
        // Placed after setContentView: width MATCH_PARENT, height WRAP_CONTENT, and gravity BOTTOM
        // pin the sheet to the bottom edge.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    void setCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    /** Adds a row; textAppearance 0 keeps the default look. */
    void addRow(CharSequence text, int textAppearance, Drawable icon, final View.OnClickListener listener,
            boolean enabled) {
        // Inflated with attachToRoot false, so the item's layout params are read against mItems;
        // the row is added by hand at the end.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_menu_item, mItems, false);
        ImageView iconView = (ImageView) row.findViewById(R.id.action_menu_item_icon);
        TextView title = (TextView) row.findViewById(R.id.action_menu_item_title);
        iconView.setImageDrawable(icon);
        // A null icon is GONE rather than empty, so it takes no space beside the title.
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        title.setText(text);
        // 0 keeps the look from the item layout; otherwise the given style overrides the title's
        // text look.
        if (textAppearance != 0) {
            title.setTextAppearance(getContext(), textAppearance);
        }
        // A disabled view takes no click, so its listener never runs; alpha 0.4 dims it.
        row.setEnabled(enabled);
        title.setEnabled(enabled);
        row.setAlpha(enabled ? 1f : 0.4f);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Each row goes after the ones added before it.
        mItems.addView(row);
    }
}
