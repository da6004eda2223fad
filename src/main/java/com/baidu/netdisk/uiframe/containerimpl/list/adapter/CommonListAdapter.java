package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.card.CardInfoFactory;
import com.baidu.netdisk.uiframe.card.CardViewHolder;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;

import java.util.Collections;
import java.util.List;

/**
 * The RecyclerView adapter of a uiframe list: the items of its source (an item source tree), each
 * shown by the card that CardInfoFactory gives for the item's type.
 */
public class CommonListAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private final ListProxyAdapter mProxy;
    private final CardInfoFactory mCardFactory = new CardInfoFactory();

    public CommonListAdapter(ListProxyAdapter proxy) {
        mProxy = proxy;
    }

    public IListAdapterProxy getAdapterProxy() {
        return mProxy;
    }

    /** The in-memory card source of this list (itself or the first one of a composite), or null. */
    public IListAdapterProxy getMemoryProxy() {
        return findMemoryProxy(mProxy);
    }

    private static MemoryListAdapterProxy findMemoryProxy(IListAdapterProxy proxy) {
        if (proxy instanceof MemoryListAdapterProxy) {
            return (MemoryListAdapterProxy) proxy;
        }
        if (proxy instanceof CompositeListAdapter) {
            for (IListAdapterProxy part : ((CompositeListAdapter) proxy).getParts()) {
                MemoryListAdapterProxy found = findMemoryProxy(part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cards of the in-memory source; changes to them show after a redraw. */
    public List<CommonCardInfo> getCards() {
        MemoryListAdapterProxy memory = findMemoryProxy(mProxy);
        return memory == null ? Collections.<CommonCardInfo>emptyList() : memory.getCards();
    }

    public List<CommonCardInfo> getItems() {
        return getCards();
    }

    public List<CommonCardInfo> getDataList() {
        return getCards();
    }

    @Override
    public int getItemCount() {
        return mProxy.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mProxy.getItemViewType(position);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCard card = mCardFactory.createCard(viewType);
        if (card == null) {
            View empty = new View(parent.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return new CardViewHolder(null, empty);
        }
        card.attach(mProxy.mContainerable, mProxy.mContext != null ? mProxy.mContext : parent.getContext());
        return new CardViewHolder(card, card.createView(parent));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        BaseCard card = holder.getCard();
        if (card != null) {
            card.onBindView(mProxy.getItem(position), position);
        }
    }
}
