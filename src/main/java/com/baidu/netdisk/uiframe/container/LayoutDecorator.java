/*
 * Applies the settings in a LayoutDecoratorInfo to a view that already has layout params: a skin
 * background attribute, LinearLayout orientation, padding, margins, size, and extras that depend
 * on which parent LayoutParams class the view carries. Negative values mean leave as is for most
 * fields, while width and height are always written. The params object is changed in place and
 * then set back on the view.
 */
package com.baidu.netdisk.uiframe.container;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralatec.themeskin.skin.attr.SkinAttr;
import com.bralatec.themeskin.base.SkinBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LayoutDecorator {

    public void applyDecorator(View view, LayoutDecoratorInfo decoratorInfo,Activity activity) {
        // A null view or null info makes the call do nothing.
        if ((view != null) && (decoratorInfo != null)) {
            // A non-negative gravity value is registered as a background skin attribute, and only
            // when the activity is a SkinBaseActivity.
            if(decoratorInfo.gravity >= 0){
                if(activity instanceof SkinBaseActivity){
                    List<SkinAttr> mSkinAttrs = new ArrayList<>();
                    SkinAttr attr = new SkinAttr("background", decoratorInfo.gravity);
                    mSkinAttrs.add(attr);
                    ((SkinBaseActivity)activity).getInflaterFactory().dynamicAddSkinEnableView(activity,view,mSkinAttrs);
                }
            }
            //orientation
            if (decoratorInfo.mOrientation >= 0) {
                // Values 0 and 1 cast the view to LinearLayout, so it must be one; other
                // non-negative values change nothing.
                if (decoratorInfo.mOrientation == 1) {
                    ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                } else if (decoratorInfo.mOrientation == 0) {
                    ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                }
            }

            // A side of -1 or below keeps the view's current value; padding is applied when at
            // least one side is set.
            if (decoratorInfo.mPaddingLeft > -1 || decoratorInfo.mPaddingTop > -1 || decoratorInfo.mPaddingRight > -1 || decoratorInfo.mPaddingBottom > -1) {
                applyPadding(view, decoratorInfo);
            }

            if (decoratorInfo.mMarginLeft > -1 || decoratorInfo.mMarginTop  > -1 || decoratorInfo.mMarginRight  > -1 || decoratorInfo.mMarginBottom > -1) {
                applyMargin(view, decoratorInfo);
            }

            // The view must already have layout params, normally from being added to a parent, or
            // this dereference fails; width and height are copied unconditionally, so the info
            // must carry real sizes such as MATCH_PARENT or WRAP_CONTENT.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = decoratorInfo.mHeight;
            lp.width = decoratorInfo.mWidth;
            if (lp instanceof RelativeLayout.LayoutParams) {
                for (LayoutRule rule : decoratorInfo.rules) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    // A null anchor uses the one-argument addRule; otherwise the rule is placed
                    // relative to the anchor.
                    if (rule.anchor == null) {
                        params.addRule(rule.verb);
                    } else {
                        params.addRule(rule.verb, rule.anchor);
                    }
                }
            }
            // AppBarLayout.LayoutParams extends LinearLayout.LayoutParams, so children of an
            // AppBarLayout get this weight as well as the scroll flags below.
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                params.weight = decoratorInfo.weight;
            }
            //AppBarLayout.LayoutParams
            if (lp instanceof AppBarLayout.LayoutParams) {
                if( decoratorInfo.mScrollFlags >= 0 ){
                    ((AppBarLayout.LayoutParams) lp).setScrollFlags(decoratorInfo.mScrollFlags);
                }
            }
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lp;
                if( decoratorInfo.aspectRatio >= 0) {
                    params.verticalBias = decoratorInfo.aspectRatio;
                }
            }
            if( lp instanceof CoordinatorLayout.LayoutParams ){
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)lp;
                // ScrollingViewBehavior lays the view out beneath an AppBarLayout sibling in the
                // CoordinatorLayout.
                if( decoratorInfo.fullScreen ){
                    params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                }
            }
            // Setting the params back makes the view lay out again with all the changes above.
            view.setLayoutParams(lp);
        }
    }

    private void applyPadding(View view, LayoutDecoratorInfo decoratorInfo) {
        // Example: left 16 and the other sides -1 gives setPadding(16, current top, current right,
        // current bottom).
        int left = decoratorInfo.mPaddingLeft > -1 ? decoratorInfo.mPaddingLeft : view.getPaddingLeft();
        int top = decoratorInfo.mPaddingTop > -1 ? decoratorInfo.mPaddingTop : view.getPaddingTop();
        int right = decoratorInfo.mPaddingRight > -1 ? decoratorInfo.mPaddingRight : view.getPaddingRight();
        int bottom = decoratorInfo.mPaddingBottom > -1 ? decoratorInfo.mPaddingBottom : view.getPaddingBottom();
        view.setPadding(left, top, right, bottom);
    }

    private void applyMargin(View view, LayoutDecoratorInfo decoratorInfo) {
        // Only views whose params support margins are changed; others are skipped with no error.
        // requestLayout is needed because the params are mutated in place.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int left = decoratorInfo.mMarginLeft > -1 ? decoratorInfo.mMarginLeft : params.leftMargin;
            int top = decoratorInfo.mMarginTop > -1 ? decoratorInfo.mMarginTop : params.topMargin;
            int right = decoratorInfo.mMarginRight > -1 ? decoratorInfo.mMarginRight : params.rightMargin;
            int bottom = decoratorInfo.mMarginBottom > -1 ? decoratorInfo.mMarginBottom : params.bottomMargin;
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
