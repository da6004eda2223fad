/*
 * Builds a full-width dialog at the bottom of the screen with an image, two text lines, a button
 * and a close icon, all filled from values set through the chained setters. The setters only store
 * fields; initView, run from onCreate, copies them into the views. Dialog.onCreate runs on the
 * first show, so setter calls made after that have no effect on the views.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;

/**
 * yike guide dialog
 */

public class YikeGuideDialog extends Dialog {
    private ImageView mImgClose;
    private ImageView mImgBg;
    private Button mBtn;
    private TextView mTvTopDesc;
    private TextView mTvMiddleDesc;
    /**
     * Controls only cancelling by a touch outside the window; setCancelable is never called here.
     */
    private boolean mCancelable;

    private String mImgUrl;
    private String mTopDesc;
    private String mButtonDesc;
    private String mMiddleDesc;
    private View.OnClickListener mBtnClick;
    private View.OnClickListener mCloseClick;


    public YikeGuideDialog (Context context, boolean cancelable) {
        super(context, R.style.Netdisk_BottomDialog);
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding and using MATCH_PARENT width with bottom gravity makes
            // the dialog span the screen width and sit at the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(mCancelable);
        setContentView(R.layout.dialog_yike_guide);
        initView();
    }

    private void initView () {
        mTvTopDesc = (TextView) findViewById(R.id.yike_guide_top_desc);
        mTvMiddleDesc = (TextView) findViewById(R.id.yike_guide_middle_desc);
        mBtn = (Button) findViewById(R.id.yike_guide_button);
        mImgClose = (ImageView) findViewById(R.id.yike_guide_exit);
        mImgBg = (ImageView) findViewById(R.id.yike_guide_img);
        // A null mCloseClick, or a listener set after onCreate, leaves the close icon without a
        // handler.
        mImgClose.setOnClickListener(mCloseClick);

        // Null or empty texts leave whatever text the layout defines in place.
        if (!TextUtils.isEmpty(mTopDesc)){
            mTvTopDesc.setText(mTopDesc);
        }
        if (!TextUtils.isEmpty(mMiddleDesc)){
            mTvMiddleDesc.setText(mMiddleDesc);
        }
        if (!TextUtils.isEmpty(mButtonDesc)){
            mBtn.setText(mButtonDesc);
        }
        mBtn.setOnClickListener(mBtnClick);
        // The image shares the button's listener, so tapping either one triggers the same action.
        mImgBg.setOnClickListener(mBtnClick);
        // album_close_page_yike_bg is passed to the loader as the default image for mImgUrl.
        ImageLoader.getInstance().display(mImgUrl, R.drawable.album_close_page_yike_bg, true, mImgBg, null);
    }

    public YikeGuideDialog setTopImageUrl(String url){
        mImgUrl = url;
        return this;
    }

    public YikeGuideDialog setTopDesc(String desc){
        mTopDesc = desc;
        return this;
    }

    public YikeGuideDialog setMiddleDesc(String desc){
        mMiddleDesc = desc;
        return this;
    }

    public YikeGuideDialog setButtonText(String desc){
        mButtonDesc = desc;
        return this;
    }
    public YikeGuideDialog setButtonClick(View.OnClickListener clickListener){
        mBtnClick = clickListener;
        return this;
    }
    public YikeGuideDialog setCloseClick(View.OnClickListener clickListener){
        mCloseClick = clickListener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
