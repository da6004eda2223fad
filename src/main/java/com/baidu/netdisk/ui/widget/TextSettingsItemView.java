/*
 * Settings row that inflates its own layout into the inherited view fields and adds a label list
 * that shares the info slot. setInfo shows the text and hides the list, and setLableTag shows the
 * list and hides the text, so after either call at most one of the two is visible.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.label.entity.CharacterLabel;
import com.baidu.netdisk.label.view.LabelListView;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.List;

public class TextSettingsItemView extends SettingsItemView {

	protected LabelListView mListview;

	private static final String TAG = "TextSettingsItemView";

	public TextSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextSettingsItemView(Context context) {
		super(context);
	}

	/**
	 * Every inherited field is looked up in view_text_setting_item, so that layout must contain
	 * each id or the matching field ends up null.
	 */
	@Override
	protected void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_text_setting_item, this);

		mRootView = (RelativeLayout) findViewById(R.id.view_common_setting_item_root);
		mIcon = (ImageView) findViewById(R.id.item_icon);
		mTitle = (TextView) findViewById(R.id.item_title);
		mInfo = (TextView) findViewById(R.id.item_info);
		mGuideArrow = (ImageView) findViewById(R.id.item_guide_arrow);
		mStatusText = (TextView) findViewById(R.id.item_status_text);
		mStatusImage = (ImageView) findViewById(R.id.item_status_image);
		mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
		mCheckBoxLoading = (ProgressBar) findViewById(R.id.item_check_box_loading);
		mListview = (LabelListView) findViewById(R.id.item_personal_tag);
	}

	@Override
	public void showStatusText(CharSequence text) {
		mStatusText.setVisibility(View.VISIBLE);
		mStatusText.setText(text);
	}

	public String getInfo() {
		return mInfo.getText().toString();
	}

	public void setInfo(CharSequence info) {
		mInfo.setVisibility(View.VISIBLE);
		mInfo.setText(info);
		mListview.setVisibility(View.GONE);
	}
	
	/**
	 * The text is stored even while hidden, so getInfo still returns it afterwards.
	 */
	public void hideInfo(CharSequence info) {
		mInfo.setText(info);
		mInfo.setVisibility(View.GONE);
	}

	@Override
	public void hideGuideArrow() {
		// INVISIBLE keeps the arrow's space in the row, so the rest of the layout does not shift.
		mGuideArrow.setVisibility(INVISIBLE);
	}

	@Override
	public void setBackgroundDark() {
		setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.common_quick_setting_item_background));
	}
	
	public void setLableTag(List<CharacterLabel> data) {
		mListview.setVisibility(View.VISIBLE);
		// Hides the info text without clearing it, so getInfo still returns the old value.
		mListview.setData(data, 1);
		mInfo.setVisibility(View.GONE);
	}

}
