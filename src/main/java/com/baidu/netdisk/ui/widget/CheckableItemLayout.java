package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.baidu.netdisk.component.base.R;

/**
 * A list row that can be checked. Its choice mode follows ListView's (0 none, 1 single, 2
 * multiple): out of choice mode it is never checked and its check mark (a child with id
 * checkable_check_view, if any) is hidden. The checked state shows through state_checked of the
 * row's drawables and goes on to Checkable children.
 */
public class CheckableItemLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private int mChoiceMode;
    private boolean mShowCheckMark = true;

    public CheckableItemLayout(Context context) {
        super(context);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        View check = findViewById(R.id.checkable_check_view);
        if (check != null) {
            check.setVisibility(choiceMode == 0 || !mShowCheckMark ? View.GONE : View.VISIBLE);
        }
        if (choiceMode == 0) {
            setChecked(false);
        }
    }

    /**
     * Whether the row shows its check mark in a choice mode (a row that can't be chosen hides it).
     */
    public void showCheckMarkDrawable(boolean show) {
        mShowCheckMark = show;
        View check = findViewById(R.id.checkable_check_view);
        if (check != null) {
            check.setVisibility(mChoiceMode == 0 || !show ? View.GONE : View.VISIBLE);
        }
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChoiceMode == 0) {
            checked = false;
        }
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        setCheckedRecursive(this, checked);
        refreshDrawableState();
    }

    private static void setCheckedRecursive(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setCheckedRecursive((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
