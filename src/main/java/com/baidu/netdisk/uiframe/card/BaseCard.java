package com.baidu.netdisk.uiframe.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.container.Containerable;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * A card: the view of one list item of a uiframe list. It inflates layout(), binds its views in
 * onCreateView and fills them per item in onBindView. A decorator may add to both steps.
 */
public abstract class BaseCard {

    private Containerable mContainer;

    private Context mContext;

    protected BaseCardCreatorDecorator.ICardViewCreator mCardDecoratorCallback;

    /** The card's layout. */
    protected abstract int layout();

    protected abstract void onCreateView(View convertView);

    public abstract void onBindView(Object cardInfo, int position);

    /** Sets the list container and context the card lives in (by the adapter, before any view). */
    public void attach(Containerable container, Context context) {
        mContainer = container;
        mContext = context;
    }

    /** Inflates the card's view into the parent and binds it. */
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext())
                .inflate(layout(), parent, false);
        onCreateView(view);
        return view;
    }

    public Containerable getContainer() {
        return mContainer;
    }

    public Context getContext() {
        return mContext;
    }

    public void setCardDecoratorCallback(BaseCardCreatorDecorator.ICardViewCreator callback) {
        mCardDecoratorCallback = callback;
    }

    /** Sends the event to the containers of the page. */
    public void postEventToContainer(UiEvent event) {
        if (mContainer != null) {
            mContainer.postEventToPage(event);
        }
    }

    public Object getRunningData(String key) {
        return mContainer == null ? null : mContainer.getRunningData(key);
    }
}
