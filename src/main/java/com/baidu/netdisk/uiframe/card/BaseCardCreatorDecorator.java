package com.baidu.netdisk.uiframe.card;

import android.view.View;

/**
 * Adds page-specific behaviour to a card (its creator): set it with setCreator, then
 * setupCallbacks hooks it into the card.
 */
public abstract class BaseCardCreatorDecorator {

    /** A decorator's part of a card's view creation and binding. */
    public interface ICardViewCreator {
        void onCreateView(View convertView);

        void onBindView(Object data);
    }

    private BaseCard mCreator;

    public void setCreator(BaseCard creator) {
        mCreator = creator;
    }

    public BaseCard getCreator() {
        return mCreator;
    }

    /** Throws when used before a card was set. */
    protected void checkInit() {
        if (mCreator == null) {
            throw new IllegalStateException("decorator has no card");
        }
    }

    /** Hooks the decorator into its card. */
    public abstract void setupCallbacks();

    /** Unhooks the decorator. */
    public abstract void destroyCallbacks();
}
