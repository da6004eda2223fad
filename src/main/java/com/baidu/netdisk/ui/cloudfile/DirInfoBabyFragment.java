/*
 * Directory info screen for a baby album. Each editable row (name, gender, cover, birthday,
 * relationship) is a layout item; this fragment fills its status text or image and sends its
 * clicks to a DirInfoBabyPresenter built in initData. The presenter updates the screen through the
 * IDirInfoBabyView update methods. It also holds the directory attribute, change and completeness
 * state that the query methods return. initView relies on initData having created mPresenter,
 * because it registers mPresenter as each row's click listener.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.DebugLog;
import com.baidu.netdisk.ui.cloudfile.presenter.DirInfoBabyPresenter;
import com.baidu.netdisk.ui.cloudfile.view.IDirInfoBabyView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 宝宝相册的目录信息界面
 */
@Instrumented
public class DirInfoBabyFragment extends DirInfoFragment implements GlideLoadingListener, IDirInfoBabyView {

    private static final String TAG = "DirInfoBabyFragment";

    private DirInfoBabyPresenter mPresenter;

    private ImageView mCoverImage;
    private TextView mBabyName;
    private TextView mBabyGender;
    private TextView mBabyBirthday;
    private TextView mBabyRelationship;

    @Override
    protected void initData() {
        // mFileWrapper comes from the base class and gives the presenter the directory being
        // edited.
        mPresenter = new DirInfoBabyPresenter(this, mFileWrapper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dir_info_baby;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        initItemTitle();
        // Each row is found by its id, then its inner item_status_text or item_status_image child
        // shows the value.
        mBabyName = (TextView) findViewById(R.id.edit_baby_name).findViewById(
                R.id.item_status_text);
        findViewById(R.id.edit_baby_name).setOnClickListener(mPresenter);
        mBabyGender = (TextView) findViewById(R.id.edit_baby_gender).findViewById(
                R.id.item_status_text);
        findViewById(R.id.edit_baby_gender).setOnClickListener(mPresenter);
        mCoverImage = (ImageView) findViewById(R.id.edit_cover_image).findViewById(
                R.id.item_status_image);
        findViewById(R.id.edit_cover_image).setOnClickListener(mPresenter);
        mBabyBirthday = (TextView) findViewById(R.id.edit_baby_birthday).findViewById(
                R.id.item_status_text);
        findViewById(R.id.edit_baby_birthday).setOnClickListener(mPresenter);
        mBabyRelationship = (TextView) findViewById(R.id.edit_baby_relationship).findViewById(
                R.id.item_status_text);
        findViewById(R.id.edit_baby_relationship).setOnClickListener(mPresenter);
        // The cover thumbnail gets a fixed size from dimension resources and is center-cropped to
        // fill it.
        updateImageViewDisplayStyle(mCoverImage);
        // When the extra_empty_directory extra is set, the cover row is hidden.
        if (getActivity().getIntent().getBooleanExtra("extra_empty_directory", false)) {
            findViewById(R.id.edit_cover_image).setVisibility(View.GONE);
        }
    }

    private void updateImageViewDisplayStyle(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The existing layout params are changed in place, so the view must already have params
        // from inflation.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = getResources()
                .getDimensionPixelSize(R.dimen.directory_info_image_width);
        layoutParams.height = getResources().getDimensionPixelSize(
                R.dimen.directory_info_image_height);
        imageView.setLayoutParams(layoutParams);
    }

    private void initItemTitle() {
        TextView babyName = (TextView) findViewById(R.id.edit_baby_name).findViewById(R.id.item_title);
        SpannableString ss1 = new SpannableString(getString(R.string.baby_name)+"*");
        // The span runs from length-1 to length, so only the added asterisk turns red. Example: a
        // 4-character label becomes 5 characters, and the span covers index 4 only.
        ss1.setSpan(new ForegroundColorSpan(Color.RED), ss1.length()-1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//末尾的*显示为红色
        babyName.setText(ss1);
        TextView babyRelationship = (TextView) findViewById(R.id.edit_baby_relationship).findViewById(R.id.item_title);
        SpannableString ss2 = new SpannableString(getString(R.string.baby_relationship)+"*");
        ss2.setSpan(new ForegroundColorSpan(Color.RED), ss2.length()-1, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//末尾的*显示为红色
        babyRelationship.setText(ss2);
        TextView babyBirthday = (TextView) findViewById(R.id.edit_baby_birthday).findViewById(R.id.item_title);
        SpannableString ss3 = new SpannableString(getString(R.string.baby_birthday)+"*");
        ss3.setSpan(new ForegroundColorSpan(Color.RED), ss3.length()-1, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//末尾的*显示为红色
        babyBirthday.setText(ss3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "onActivity Result");
        // No super call: every activity result goes only to the presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this,"onDestroyView");
        super.onDestroyView();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this,"onDestroyView");
    }

    @Override
    public void onLoadStarted(@NonNull View view, @Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@NonNull View view, @Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(@NonNull View view, @NonNull Object resource) {
    }

    @Override
    public void onLoadCleared(@NonNull View view, @Nullable Drawable placeholder) {
    }

    @Override
    public void updateCoverImage(String coverImage) {
        // A null cover leaves the image view as it is; otherwise the image loads at grid thumbnail
        // size, with icon_cover as the drawable argument.
        if (coverImage != null) {
            ImageLoader.getInstance().displayImage(coverImage, R.drawable.icon_cover, 0, 0, true,
                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE, mCoverImage, null);
        }
    }

    public void updateBabyImage(String image) {
    }

    @Override
    public void updateBabyName(String babyName) {
        mBabyName.setText(babyName);
    }

    @Override
    public void updateBabyGender(String babyGender) {
        mBabyGender.setText(babyGender);
    }

    @Override
    public void updateBabyBirthday(String babyBirthday) {
        mBabyBirthday.setText(babyBirthday);
    }

    @Override
    public void updateBabyRelationship(String relationship) {
        mBabyRelationship.setText(relationship);
    }

    @Override
    public DirectoryAttribute getDirectoryAttribute() {
        return mPresenter.getDirectoryAttribute();
    }

    @Override
    public boolean isChangeDirInfo() {
        return mPresenter.isChangeDirInfo();
    }

    @Override
    public boolean isCompleteInformation() {
        return mPresenter.isCompleteInformation();
    }

    @Override
    public void disablePropertyEdit() {
        // Only rows that are SettingsItemView instances are disabled and lose their guide arrow;
        // the instanceof check skips rows of other types.
        int[] needDisableId = {
                R.id.edit_baby_name,
                R.id.edit_baby_gender,
                R.id.edit_cover_image,
                R.id.edit_baby_birthday,
                R.id.edit_baby_relationship
        };
        for (int id : needDisableId) {
            if (findViewById(id) instanceof SettingsItemView) {
                SettingsItemView settingItem = (SettingsItemView) findViewById(id);
                settingItem.setEnabled(false);
                settingItem.hideGuideArrow();
            }
        }
        // The relationship title is rebuilt from the shared_to_me_baby_relationship label, keeping
        // the same red trailing asterisk.
        TextView babyRelationship = (TextView) findViewById(R.id.edit_baby_relationship).findViewById(R.id.item_title);
        SpannableString ss2 = new SpannableString(getString(R.string.shared_to_me_baby_relationship)+"*");
        ss2.setSpan(new ForegroundColorSpan(Color.RED), ss2.length()-1, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//末尾的*显示为红色
        babyRelationship.setText(ss2);
    }

    @Override
    public BaseFragment getFragment() {
        // Returns itself so the presenter can reach fragment features through the view interface.
        return this;
    }
}
