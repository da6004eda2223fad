package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row of the day/night pages (the personal page's rows): a settings row with a bold
 * title option, a "new" mark that can be switched off and a message mark beside the arrow.
 */
public class DNSettingsItemView extends SettingsItemView {

    public DNSettingsItemView(Context context) {
        super(context);
    }

    public DNSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleBold() {
        setTitleBold(true);
    }

    /**
     * A row that is given a check box listener shows its check box (in place of the arrow).
     */
    @Override
    public void setOnCheckBoxClickListener(View.OnClickListener listener) {
        super.setOnCheckBoxClickListener(listener);
        setCheckButtonSwitch();
    }

    /**
     * Takes the "new" mark off the row for good.
     */
    public void disableNewTag() {
        showHint(false);
    }

    /**
     * Shows or hides the message mark (the drawable given) at the right of the row.
     */
    public void showMessageTag(int drawableId, boolean show) {
        if (mStatusImage == null) {
            return;
        }
        if (show) {
            mStatusImage.setImageResource(drawableId);
            mStatusImage.setVisibility(VISIBLE);
        } else {
            mStatusImage.setVisibility(GONE);
        }
    }
}
