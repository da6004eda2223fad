/*
 * Holds the root view of the categorized screen layout together with a CategorizedViewModel slot.
 * Because the constructor is private, inflate is the only way to build one. The view model is a
 * plain field: setting it and reading it trigger no binding pass.
 */
package com.baidu.netdisk.tradeplatform.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.platform.trade.business.product.categorized.viewmodel.CategorizedViewModel;
import com.baidu.netdisk.tradeplatform.R;

/**
 * Binding of layout/tradeplatform_activity_categorized.xml (what the data-binding compiler makes
 * from it): the category screen with its viewModel variable.
 */
public class TradeplatformActivityCategorizedBinding extends ViewDataBinding {

    private CategorizedViewModel mViewModel;

    private TradeplatformActivityCategorizedBinding(View root) {
        super(root);
    }

    /**
     * Inflates with a null parent and attachToParent false, so the root comes back unattached and
     * without any parent layout params.
     */
    public static TradeplatformActivityCategorizedBinding inflate(LayoutInflater inflater) {
        return new TradeplatformActivityCategorizedBinding(
                inflater.inflate(R.layout.tradeplatform_activity_categorized, null, false));
    }

    public CategorizedViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Only stores the model; nothing in this class reads it except getViewModel.
     */
    public void setViewModel(CategorizedViewModel viewModel) {
        mViewModel = viewModel;
    }
}
