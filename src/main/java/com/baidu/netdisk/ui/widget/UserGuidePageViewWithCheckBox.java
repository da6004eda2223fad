/*
 * Full-page guide view with an image, an optional check box and up to three buttons, driven by a
 * UserGuidePageOptions object. The options constructor inflates and binds the views, stores the
 * options, then calls init. init shows or hides each part and copies in its image, text and click
 * listener. The single-argument constructor leaves options null, so init must not run on such an
 * instance, and savePageState then does nothing. savePageState hands the current check state to
 * the options' saver, so it belongs after the user has finished with the page.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.UserGuidePageOptions;

public class UserGuidePageViewWithCheckBox extends RelativeLayout {
    private ImageView imageView;
    private TextView bottomBtn;
    private TextView middleBtn;
    private CheckBox checkBox;
    private ImageButton closeBtn;
    private static final String TAG = "UserGuidLastPageView";
    private UserGuidePageOptions options;

    /**
     * Binds views by id only and configures none of them, so each keeps what the layout declares.
     */
    public UserGuidePageViewWithCheckBox(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.user_guid_last_page_view, this);
        imageView = (ImageView) findViewById(R.id.image);
        checkBox = (CheckBox) findViewById(R.id.autu_sync_address);
        middleBtn = (TextView) findViewById(R.id.btn);
        bottomBtn = (TextView) findViewById(R.id.bottom_btn);
        closeBtn = (ImageButton) findViewById(R.id.close_btn);
    }

    public UserGuidePageViewWithCheckBox(Context context, UserGuidePageOptions options){
        this(context);
        this.options = options;
        init();
    }

    /**
     * Reads options with no null check. A hidden part keeps whatever text and listener it had
     * before. The close listener is applied whenever the close button is visible, without a
     * has-listener check.
     */
    public void init(){
        setImageRes(options.getImageRes());
        if(options.isCheckBoxVisible()){
            setCheckBoxVisible(true);
            setChecked(options.isChecked());
            setCheckBoxText(options.getCheckBoxText());
            if(options.hasCheckBoxClickListener()){
                setOnCheckBoxClick(options.getCheckBoxClickListener());
            }
        }else {
            setCheckBoxVisible(false);
        }

        if(options.isBottomBtnVisible()){
            setBottomBtnVisible(true);
            setBottomBtnText(options.getBottomBtnText());
            if(options.hasBottomBtnClickListener()){
                setOnBottomBtnClickListener(options.getBottomBtnClickListener());
            }
        }else {
            setBottomBtnVisible(false);
        }

        if(options.isMiddleBtnVisible()){
            setMiddleBtnVisible(true);
            setMiddleBtnText(options.getMiddleBtnText());
            if(options.hasMiddleBtnClickListener()){
                setOnMiddleBtnClickListener(options.getMiddleBtnClickListener());
            }
        }else {
            setMiddleBtnVisible(false);
        }

        if(options.isCloseBtnVisible()){
            setCloseBtnVisible(true);
            setOnCloseBtnClickListener(options.getCloseBtnClickListener());
        }else {
            setCloseBtnVisible(false);
        }
    }

    public void setImageRes(int imageRes) {
        if(imageView!=null){
            imageView.setBackgroundResource(imageRes);
        }
    }

    public void setCheckBoxText(int resId) {
        if (checkBox != null) {
            checkBox.setText(resId);
        }
    }

    /**
     * Unlike the other accessors this has no null guard, so the layout must contain the check box;
     * savePageState depends on it.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    private void setCheckBoxVisible(boolean isVisible) {
        if (checkBox == null) {
            return;
        }
        if (isVisible) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    /**
     * Copies the helper's state into the check box once; later changes on either side are not
     * mirrored. A null helper leaves the current state alone.
     */
    public void initCheckBox(CheckBoxHelper checkBoxHelper) {
        if (checkBoxHelper == null) {
            return;
        }
        checkBox.setChecked(checkBoxHelper.isChecked());
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * A null listener is ignored rather than cleared, so any earlier listener stays attached.
     */
    public void setOnCheckBoxClick(View.OnClickListener onClickListener) {
        if (onClickListener == null || checkBox == null) {
            return;
        }
        checkBox.setOnClickListener(onClickListener);
    }

    public void setOnBottomBtnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null && bottomBtn == null) {
            return;
        }
        bottomBtn.setOnClickListener(onClickListener);
    }

    public void setBottomBtnText(int resId) {
        if (bottomBtn == null) {
            return;
        }
        bottomBtn.setText(resId);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
     */
    public void setBottomBtnVisible(boolean isVisible) {
        if (bottomBtn == null) {
            return;
        }
        if (isVisible) {
            bottomBtn.setVisibility(VISIBLE);
        } else {
            bottomBtn.setVisibility(GONE);
        }
    }

    public void setOnMiddleBtnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null && middleBtn == null) {
            return;
        }
        middleBtn.setOnClickListener(onClickListener);
    }

    public void setOnCloseBtnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null && closeBtn == null) {
            return;
        }
        closeBtn.setOnClickListener(onClickListener);
    }

    public void setMiddleBtnText(int resId) {
        if (middleBtn == null) {
            return;
        }
        middleBtn.setText(resId);
    }

    public void setMiddleBtnVisible(boolean isVisible) {
        if (middleBtn == null) {
            return;
        }
        if (isVisible) {
            middleBtn.setVisibility(VISIBLE);
        } else {
            middleBtn.setVisibility(GONE);
        }
    }

    public void setCloseBtnVisible(boolean isVisible) {
        if (closeBtn == null) {
            return;
        }
        if (isVisible) {
            closeBtn.setVisibility(VISIBLE);
        } else {
            closeBtn.setVisibility(GONE);
        }
    }

    /**
     * Returns without effect when there are no options or no saver. Otherwise the saver receives
     * the box's state as it is at the moment of the call.
     */
    public void savePageState() {
        if (options != null && options.getCheckStateSaver() != null) {
            options.getCheckStateSaver().saveCheckState(isChecked());
        }
    }

    /**
     * Supplies the initial check state that initCheckBox copies into the box.
     */
    public static interface CheckBoxHelper {
        public boolean isChecked();
    }
}
