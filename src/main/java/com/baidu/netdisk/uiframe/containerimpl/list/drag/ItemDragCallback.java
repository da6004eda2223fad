/*
 * Reorders the in-memory cards of a CommonListAdapter while a card is dragged. onMove bubbles the
 * card one step at a time to the target's index and then reports the move to the adapter. A card
 * may be dragged in all four directions, but only over cards of its own view type, and swiping is
 * off.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Lets a card of a uiframe list be dragged (a card starts the drag itself) over cards of its own
 * type; the card moves in the list's cards as it goes.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts nothing here; a drag begins only when a card calls the
        // ItemTouchHelper's startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
            RecyclerView.ViewHolder target) {
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        if (!(recyclerView.getAdapter() instanceof CommonListAdapter)) {
            return false;
        }
        CommonListAdapter adapter = (CommonListAdapter) recyclerView.getAdapter();
        List<CommonCardInfo> cards = adapter.getCards();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // With no in-memory source the card list is empty, so every move is refused here.
        if (from < 0 || to < 0 || from >= cards.size() || to >= cards.size()) {
            return false;
        }
        // Swapping step by step shifts the cards in between. Example: moving from 1 to 3 swaps 1
        // with 2, then 2 with 3, so card 1 lands at 3 and the old cards 2 and 3 each move up one.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(cards, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(cards, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
