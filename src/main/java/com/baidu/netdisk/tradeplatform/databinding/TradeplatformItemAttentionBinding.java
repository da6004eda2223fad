/*
 * Binds the row of a followed store. The constructor finds the follow button and two text views in
 * the given root. setVariable or setAttentionObject stores the AttentionObject, and
 * executeBindings copies its name and description into the text views. Storing the object does not
 * itself write any text; the texts change only when executeBindings runs.
 */
package com.baidu.netdisk.tradeplatform.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject;
import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton;
import com.baidu.netdisk.tradeplatform.BR;
import com.baidu.netdisk.tradeplatform.R;

/**
 * Binding of layout/tradeplatform_item_attention.xml (what the data-binding compiler makes from it): the row of
 * a followed store, its name and description bound from the attentionObject variable.
 */
public class TradeplatformItemAttentionBinding extends ViewDataBinding {

    /**
     * Public, so the adapter can reach the follow button directly; executeBindings does not touch
     * it.
     */
    public final AttentionListButton attentionButton;

    private final TextView mName;

    private final TextView mDesc;

    private AttentionObject mAttentionObject;

    /**
     * The root must contain all three ids, or the matching field is null and executeBindings fails
     * on it.
     */
    public TradeplatformItemAttentionBinding(View root) {
        super(root);
        attentionButton = root.findViewById(R.id.attention_button);
        mName = root.findViewById(R.id.tv_store_name);
        mDesc = root.findViewById(R.id.tv_store_desc);
    }

    public void setAttentionObject(AttentionObject attentionObject) {
        mAttentionObject = attentionObject;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only the attentionObject id is accepted; any other id returns false and leaves the
        // stored object unchanged.
        if (variableId == BR.attentionObject) {
            setAttentionObject((AttentionObject) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        AttentionObject attentionObject = mAttentionObject;
        // A null object clears both texts instead of leaving the values from the previous row.
        mName.setText(attentionObject == null ? null : attentionObject.getName());
        mDesc.setText(attentionObject == null ? null : attentionObject.getDesc());
    }
}
