package com.baidu.netdisk.tradeplatform.library.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容，以及"确定"或"确定 + 取消"两种按钮样式
 */
public class TipsDialog extends Dialog {

    public enum Style {
        CONFIRM_ONLY,
        CONFIRM_AND_CANCEL
    }

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mConfirmButton;
    private final Button mCancelButton;

    public TipsDialog(Context context, Style style) {
        this(context, style, true);
    }

    public TipsDialog(Context context, Style style, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        root.addView(mTitleView);
        mMessageView = new TextView(context);
        mMessageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(mMessageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancelButton = new Button(context);
        mCancelButton.setVisibility(style == Style.CONFIRM_AND_CANCEL ? View.VISIBLE : View.GONE);
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mConfirmButton = new Button(context);
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public String getMessage() {
        return mMessageView.getText().toString();
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public String getConfirmText() {
        return mConfirmButton.getText().toString();
    }

    public void setConfirmText(String text) {
        mConfirmButton.setText(text);
    }

    public String getCancelText() {
        return mCancelButton.getText().toString();
    }

    public void setCancelText(String text) {
        mCancelButton.setText(text);
    }

    public void setOnConfirmClick(final Runnable onClick) {
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
    }

    public void setOnCancelClick(final Runnable onClick) {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
    }
}
