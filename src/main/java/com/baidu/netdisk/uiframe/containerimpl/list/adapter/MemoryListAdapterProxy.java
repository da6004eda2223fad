/*
 * Keeps the list's cards in its own ArrayList, copying in whatever setData and addCards are given.
 * Each change asks for a redraw through notifyDataSetChanged, which goes to the composite parent
 * when there is one. Each card's type serves as its view type, and its data is the item that gets
 * bound.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import com.baidu.netdisk.uiframe.card.CommonCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Items held in memory as a list of cards; changes redraw the list.
 */
public class MemoryListAdapterProxy extends ListProxyAdapter {

    private final ArrayList<CommonCardInfo> mCards = new ArrayList<CommonCardInfo>();

    public void setData(List<CommonCardInfo> cards) {
        mCards.clear();
        if (cards != null) {
            mCards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void addCard(CommonCardInfo card) {
        mCards.add(card);
        notifyDataSetChanged();
    }

    public void addCards(List<CommonCardInfo> cards) {
        if (cards != null) {
            mCards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // A position out of range is ignored, and it causes no redraw.
        if (position >= 0 && position < mCards.size()) {
            mCards.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mCards.clear();
        notifyDataSetChanged();
    }

    /** The cards themselves (changes to the list show after a redraw). */
    public ArrayList<CommonCardInfo> getCards() {
        // This returns the field itself, so edits made through it, such as a drag reorder, change
        // the items without a redraw of their own.
        return mCards;
    }

    public ArrayList<CommonCardInfo> getDataList() {
        return mCards;
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCards.get(position).getType();
    }

    @Override
    public Object getItem(int position) {
        return mCards.get(position).getData();
    }
}
