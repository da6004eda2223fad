package android.databinding;

import android.view.View;

import com.baidu.netdisk.tradeplatform.R;
import com.baidu.netdisk.tradeplatform.databinding.TradeplatformItemAttentionBinding;
import com.baidu.netdisk.tradeplatform.databinding.TradeplatformItemRecAttentionBinding;

/**
 * The app's layout-to-binding map (what the data-binding compiler makes for the app): the binding
 * classes of the layouts that DataBindingUtil inflates.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.tradeplatform_item_attention) {
            return new TradeplatformItemAttentionBinding(root);
        }
        if (layoutId == R.layout.tradeplatform_item_rec_attention) {
            return new TradeplatformItemRecAttentionBinding(root);
        }
        return null;
    }
}
