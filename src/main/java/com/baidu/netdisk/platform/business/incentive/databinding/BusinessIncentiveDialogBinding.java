/*
 * Inflates business_incentive_dialog without a parent and wires its close view to the bound
 * SceneViewModel's cancel. The listener reads mViewModel when the click happens, so setViewModel
 * may come after inflate.
 */
package com.baidu.netdisk.platform.business.incentive.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.platform.business.incentive.R;
import com.baidu.netdisk.ui.viewmodel.SceneViewModel;

/**
 * Binding of layout/business_incentive_dialog.xml (what the data-binding compiler makes from it): the close
 * button sends the view model's cancel event.
 */
public class BusinessIncentiveDialogBinding extends ViewDataBinding {

    private final View mClose;

    private SceneViewModel mViewModel;

    private BusinessIncentiveDialogBinding(View root) {
        super(root);
        // The layout must contain this id; otherwise setOnClickListener below throws while the
        // binding is being built.
        mClose = root.findViewById(R.id.business_incentive_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setViewModel, or after it is set to null, does nothing.
                if (mViewModel != null) {
                    mViewModel.cancel();
                }
            }
        });
    }

    public static BusinessIncentiveDialogBinding inflate(LayoutInflater inflater) {
        // A null parent and attach false return the root unattached, with no layout params taken
        // from a parent.
        return new BusinessIncentiveDialogBinding(inflater.inflate(R.layout.business_incentive_dialog, null, false));
    }

    public SceneViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(SceneViewModel viewModel) {
        mViewModel = viewModel;
    }
}
