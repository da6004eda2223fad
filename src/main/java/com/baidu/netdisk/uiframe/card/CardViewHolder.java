/*
 * Holds a card's item view for RecyclerView together with the card that built it, which getCard
 * returns later.
 */
package com.baidu.netdisk.uiframe.card;

import android.support.v7.widget.RecyclerView;

/**
 * The RecyclerView holder of a card's view.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor and never changed.
     */
    private final BaseCard mCard;

    public CardViewHolder(BaseCard card, android.view.View itemView) {
        super(itemView);
        mCard = card;
    }

    public BaseCard getCard() {
        return mCard;
    }
}
