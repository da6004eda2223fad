package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.R;

/**
 * A guide picture shown once over the bottom of the screen (above a bottom bar, say), pointing at
 * what to tap. Tapping the picture closes it and is reported to the listener with the picture's id.
 */
public class ShareGuidePopMenu extends BasePopupMenu {

    /** Told when the guide picture is tapped. */
    public interface ShareGuideTipsClickListener {
        void onClickTipsRelativeView(int viewId);
    }

    private ShareGuideTipsClickListener mListener;

    public ShareGuidePopMenu(Context context, int guideDrawable) {
        super(context, R.layout.share_guide_popup_layout);
        ImageView image = (ImageView) mMenul.findViewById(R.id.share_guide_image);
        image.setImageResource(guideDrawable);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                if (mListener != null) {
                    mListener.onClickTipsRelativeView(v.getId());
                }
            }
        });
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setTipsClickListener(ShareGuideTipsClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the guide at the bottom of the screen, just above this view, once the view is laid
     * out.
     */
    public void showScreenBottom(final View above) {
        if (above == null) {
            return;
        }
        above.post(new Runnable() {
            @Override
            public void run() {
                if (above.getWindowToken() == null || isShowing()) {
                    return;
                }
                showAtLocation(above, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, above.getHeight());
            }
        });
    }
}
