/*
 * Builds a title bar with a back button, a row of titles and right-side options. initView inflates
 * the layout and makes the back button post event 1021 and finish the activity. initData reads the
 * CommonTitleBarInfo, adds the titles, creates a text or image view for each right option and may
 * color the bar. Each option view carries its typeId as its view id and routes clicks to
 * dealOnClick. dealEmpty later finds the view with id 0 and sets its alpha according to whether
 * the page is empty.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.base.SkinBaseActivity;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用型的左标题右操作样式的标题栏
 */
public class CommonNormalTitleBarContainer extends EditTitleBarContainer {

    private LinearLayout mMiddleTitleLayout;
    private LinearLayout rightOptionsLayout;
    private ImageView backButton;

    /**
     * Set in initData; dealEmpty tolerates it being null.
     */
    private CommonTitleBarInfo mTitleBarInfo;
    @Override
    protected View initView() {
        mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout
                .common_normal_titlebar_general_layout, null);
        mNormalView = mRootView.findViewById(R.id.common_normal_title_bar);

        mMiddleTitleLayout = (LinearLayout) mRootView.findViewById(R.id.middle_title_layout);

        rightOptionsLayout = (LinearLayout) mRootView.findViewById(R.id.right_options_layout);
        backButton = (ImageView) mRootView.findViewById(R.id.back_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                postEventToPage(creatEvent(1021, -1, -1));
                getActivity().finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return mRootView;
    }

    @Override
    protected void initData() {
        mTitleBarInfo = (CommonTitleBarInfo) mInfo.getData();

        initTitle();
        addRightOptions();
        // The default backgroundColor 0xffffffff is -1 as an int, so by default this branch is
        // skipped and the layout keeps its own background. Any value above -1 is treated as a
        // color resource for both the normal bar and the edit-mode bar.
        if (mTitleBarInfo.backgroundColor > -1) {
            mNormalView.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(mTitleBarInfo.backgroundColor));
            mEditModeLayout.getRootView().setBackgroundColor(ThemeSkinLoader.getInstance().getColor(mTitleBarInfo.backgroundColor));
        }
    }

    private void initTitle() {
        List<String> titles = mTitleBarInfo.titles;
        if (titles == null || titles.size() == 0) {
            return;
        }

        // One TitleItemView is created per title, in list order.
        List<TitleItemView> list = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            TitleItemView titleItem = new TitleItemView(getContext(), titles.get(i));
            list.add(titleItem);
        }

        // Titles were checked to be non-empty, so the list has at least one item, which
        // updateTitleStates needs for get(0).
        updateTitleStates(list);

        if(list.size() == 0){
            return;
        }
        for (TitleItemView view : list) {
            mMiddleTitleLayout.addView(view.getView());
        }
    }

    /**
     * Selects the first title and hides its indicator when it is the only one; itemViews must be
     * non-empty or get(0) throws.
     */
    private void updateTitleStates(List<TitleItemView> itemViews) {
        itemViews.get(0).setSelectedState(true);
        if (itemViews.size() == 1) {
            itemViews.get(0).setIndicatorVisible(false);
        }
    }

    private void addRightOptions(){
        if(mTitleBarInfo.rightOption == null||mTitleBarInfo.rightOption.mOptionItems == null
                || mTitleBarInfo.rightOption.mOptionItems.size() ==0){
            return;
        }

        // Options are added in list order, so child index i in rightOptionsLayout matches option
        // index i, which dealEmpty relies on.
        int size = mTitleBarInfo.rightOption.mOptionItems.size();
        for (int i = 0; i < size; i++) {
            OptionItem item = mTitleBarInfo.rightOption.mOptionItems.get(i);

            View rightView =null;
            // 资源id为1表示文字操作项
            if(item.resourceId == 1){
                rightView =createTextOption(item.typeId, item.text, item.textColorId);
            }else{
                rightView =createImageOption(item.typeId, item.resourceId);
                // Only the image option whose id is OPTION_SELECT_ITEM (0) starts dimmed to 0.4,
                // since dealEmpty later resets only that option.
                if (item.typeId == TitleBarOption.OPTION_SELECT_ITEM) {
                    rightView.setAlpha(0.4f);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first option has no left margin and each later one gets 10dp, so three options
            // give two 10dp gaps.
            if (i != 0) {
                params.setMargins(DisplayUtils.dip2px(10), 0, 0, 0);
            }
            rightView.setLayoutParams(params);
            rightOptionsLayout.addView(rightView);
        }

    }


    /**
     * The view id is the option's typeId, so dealEmpty can find the view by type.
     */
    private TextView createTextOption(final int id, String text, int textColor) {
        TextView textOption  = new TextView(getContext());
        textOption.setId(id);
        textOption.setText(text);
        textOption.setTextSize(15);
        textOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                dealOnClick(id);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The text color is applied only through the skin framework, and only when the host
        // activity is a SkinBaseActivity; otherwise the TextView keeps its default color.
        if(getActivity() instanceof SkinBaseActivity){
            ((SkinBaseActivity)getActivity()).getInflaterFactory().dynamicAddSkinEnableView(getActivity(),textOption, "textColor", textColor);

        }
        return textOption;
    }

    private ImageView createImageOption(final int id, int iconRes) {
        ImageView imageOption = new ImageView(getContext());
        imageOption.setId(id);
        // The drawable is fetched through ThemeSkinLoader rather than straight from resources.
        imageOption.setImageDrawable(ThemeSkinLoader.getInstance().getDrawable(iconRes));
        imageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                dealOnClick(id);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return  imageOption;
    }


    private void dealOnClick(int typeId) {
        switch (typeId) {
            // The edit option posts event 1000 unconditionally, while the select option posts it
            // only when the page has data.
            case TitleBarOption.OPTION_EDIT_ITEM:
                ArchitectureUtils.Logger2.d("uiframe","发消息，通知切换为编辑模式");
                postEventToPage(creatEvent(1000, -1, -1));
            break;
            case TitleBarOption.OPTION_SELECT_ITEM:
                //消息体
                if (!mIsPageDataEmpty) {
                    ArchitectureUtils.Logger2.d("uiframe", "发消息，通知切换为编辑模式");
                    postEventToPage(creatEvent(1000, -1, -1));
                }
               break;
            default:
                break;
        }
    }


    @Override
    protected void dealEmpty(boolean isPageDataEmty) {
        // 数据为空时将id为0的操作项置为半透明
        super.dealEmpty(isPageDataEmty);
        // Scans as many layout children as there are options and keeps the last one whose id is
        // Menu.NONE (0), the id given to OPTION_SELECT_ITEM views. If none matches, nothing
        // changes.
        if(mTitleBarInfo!=null && mTitleBarInfo.rightOption!=null && mTitleBarInfo.rightOption.mOptionItems!=null){
            View mView = null;
            for (int i = 0; i < this.mTitleBarInfo.rightOption.mOptionItems.size(); i++) {
                if(rightOptionsLayout.getChildAt(i)!=null && rightOptionsLayout.getChildAt(i).getId() ==Menu.NONE){
                    mView  = rightOptionsLayout.getChildAt(i);
                }
            }

            if(mView ==null){
                return;
            }
            // Alpha is 0.4 while the page is empty and 1.0 otherwise.
            mView.setAlpha(mIsPageDataEmpty ? 0.4F : 1.0F);
        }
    }

}
