package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * The category menu of the Files tab: recently used (-1), then video, audio, image, document,
 * application, other and torrent (1 to 7). The image row can carry a mark for new pictures.
 */
public class CategoryPopupMenu extends BasePopupMenu {

    private static final int CATEGORY_RECENT = -1;

    private static final int CATEGORY_IMAGE = 3;

    private IPopupwindowItemClickListener mItemClickListener;

    private View mImageTip;

    private View mRecentItem;

    public CategoryPopupMenu(Context context, int layoutId) {
        super(context, layoutId);
        ViewGroup items = (ViewGroup) mMenul.findViewById(R.id.category_popup_items);
        String[] names = context.getResources().getStringArray(R.array.type_title_items);
        mRecentItem = addItem(items, context.getString(R.string.files_category_recent), CATEGORY_RECENT, 0);
        // type_title_items: 0 is all files, 1 to 7 the categories
        for (int category = 1; category < names.length; category++) {
            View item = addItem(items, names[category], category, category);
            if (category == CATEGORY_IMAGE) {
                mImageTip = item.findViewById(R.id.category_popup_item_tip);
            }
        }
    }

    private View addItem(ViewGroup items, String name, final int category, final int position) {
        final View item = LayoutInflater.from(mContext).inflate(R.layout.item_category_popup, items, false);
        ((TextView) item.findViewById(R.id.category_popup_item_name)).setText(name);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                if (mItemClickListener != null) {
                    mItemClickListener.onPopupwindowItemClicked(item, category, category, position);
                }
            }
        });
        items.addView(item);
        return item;
    }

    public void setPopupwindowItemClickListener(IPopupwindowItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Shows or hides the new-picture mark of the image row. */
    public void showImageTip(boolean show) {
        if (mImageTip != null) {
            mImageTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Stops the animation of the recently used row. */
    public void cancelRecentlyAnimtor() {
        if (mRecentItem != null) {
            mRecentItem.clearAnimation();
        }
    }
}
