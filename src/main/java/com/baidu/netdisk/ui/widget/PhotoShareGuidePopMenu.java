package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;

import java.util.List;

/**
 * The "share this album with the people in it" guide over the bottom of an album page: the faces of
 * up to three of those people, an OK button and a close button. OK is reported as onClickOk, any
 * other way of closing it as onClickClose.
 */
public class PhotoShareGuidePopMenu extends BasePopupMenu {

    private static final int MAX_FACES = 3;

    private boolean mOkClicked;

    public PhotoShareGuidePopMenu(Context context, final IGuideClickListener listener) {
        super(context, R.layout.photo_share_guide_popup_layout);
        mMenul.findViewById(R.id.photo_share_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOkClicked = true;
                closePopupWindow();
                if (listener != null) {
                    listener.onClickOk();
                }
            }
        });
        mMenul.findViewById(R.id.photo_share_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        setPopupWindowDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                if (!mOkClicked && listener != null) {
                    listener.onClickClose();
                }
            }
        });
    }

    /**
     * Shows the faces at imageUrl at the bottom of the screen, just above the given view, once the
     * view is laid out.
     */
    public void showNormalShare(final View above, List<String> imageUrl) {
        if (above == null) {
            return;
        }
        LinearLayout faces = (LinearLayout) mMenul.findViewById(R.id.photo_share_guide_faces);
        faces.removeAllViews();
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.photo_share_guide_face_size);
        if (imageUrl != null) {
            for (int i = 0; i < imageUrl.size() && i < MAX_FACES; i++) {
                ImageView face = new ImageView(mContext);
                face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                faces.addView(face, new LinearLayout.LayoutParams(size, size));
                ImageLoader.getInstance().displayImage(imageUrl.get(i), face);
            }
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
