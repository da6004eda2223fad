package com.baidu.netdisk.cloudimage.ui.album;

import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * "My featured": the album's featured photos (AlbumFeaturedFragment) on a screen of their own,
 * opened from the album screen's menu.
 */
public class AlbumFeaturedActivity extends BaseActivity implements ICommonTitleBarClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.my_featured);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            AlbumFeaturedFragment fragment = new AlbumFeaturedFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.timeline_content, fragment).commit();
        }
    }

    /** The album has sorted out new featured photos (the fragment's cluster-finish broadcast). */
    public void showToast() {
        ToastUtil2.showToast(R.string.album_featured_updated);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
