/*
 * Inflates a bottom bar with one button and passes each tap to the OnBtnClickListener from
 * setOnBtnClickListener. The listener is read when the tap happens, so it can be set before or
 * after the view exists. A tap with no listener does nothing.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * 选择图片页的底栏：一个按钮，点按交给 OnBtnClickListener
 */
public class SelectImageBottomBarFragment extends BaseFragment {

    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.select_image_bottom_bar_fragment, container, false);
        view.findViewById(R.id.select_image_bottom_bar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBtnClick();
                }
            }
        });
        return view;
    }
}
