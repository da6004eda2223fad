package com.baidu.netdisk.uiframe.containerimpl.list;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * The loading state of a list: a spinner with "loading". Its list-state group shows and hides it.
 */
public class ListEntryContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setText(R.string.empty_view_loading);
        layout.addView(text);
        return layout;
    }
}
