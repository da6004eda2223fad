package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.IEditPlayListTitleBarClickListener;

/**
 * The title bar of the play list rename page: back on the left, the page's title, and a save
 * button on the right that is off while the typed name is not valid.
 */
public class EditPlayListTitleBar extends CommonTitleBar {

    public EditPlayListTitleBar(Activity activity) {
        super(activity);
        setMiddleTitle(R.string.edit_playlist_name_title);
        setRightLabel(R.string.edit_playlist_name_save);
    }

    public void setTitleBarClickListener(final IEditPlayListTitleBarClickListener listener) {
        setTopTitleBarClickListener(listener == null ? null : new ICommonTitleBarClickListener() {
            @Override
            public void onBackButtonClicked() {
                listener.onBackBtnClick();
            }

            @Override
            public void onRightButtonClicked(View view) {
                listener.onSaveBtnClick();
            }
        });
    }

    public void setSaveButtonEnabled(boolean enabled) {
        setRightEnable(enabled);
    }
}
