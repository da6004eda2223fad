package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row of a member privilege: besides the usual title, check box and explanation, it
 * can say on its right whom the option is for.
 */
public class PrivilegeSettingsItemVIew extends SettingsItemView {

    public PrivilegeSettingsItemVIew(Context context) {
        super(context);
    }

    public PrivilegeSettingsItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The privilege's note (as "members only") on the row's right. */
    public void showPrivilegeHint(int resId) {
        if (mStatusText == null) {
            return;
        }
        mStatusText.setText(resId);
        mStatusText.setVisibility(VISIBLE);
    }
}
