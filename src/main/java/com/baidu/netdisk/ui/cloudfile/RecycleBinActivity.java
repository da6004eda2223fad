package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.RecycleBinTitleBar;

/**
 * The recycle bin: hosts the recycle bin list (RecycleBinAlbumFragment). The box (0 the photo
 * album's, 1 all files) and where the screen was opened from come in the intent.
 */
public class RecycleBinActivity extends BaseActivity {

    static final String EXTRA_BOX_ID = "com.baidu.netdisk.extra.RECYCLE_BIN_BOX";

    static final String EXTRA_FROM = "extra_from";

    private static final String FRAGMENT_TAG = "RecycleBinAlbumFragment";

    public static void startActivity(int boxId, Activity activity) {
        Intent intent = new Intent(activity, RecycleBinActivity.class);
        intent.putExtra(EXTRA_BOX_ID, boxId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_netdisk;
    }

    /**
     * The bar the list reads back (getTitleBar): the bin's title and its empty button.
     */
    @Override
    protected void initView() {
        RecycleBinTitleBar titleBar = new RecycleBinTitleBar(this);
        titleBar.setMiddleTitle(R.string.recycle_bin_title);
        titleBar.setRightLabel(R.string.recycle_bin_clear);
        mTitleBar = titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            RecycleBinAlbumFragment fragment = new RecycleBinAlbumFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Where the screen was opened from, for the purchase pages it leads to.
     */
    public int getExtraFrom() {
        return getIntent().getIntExtra(EXTRA_FROM, 0);
    }

    @Override
    public void onBackPressed() {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof RecycleBinAlbumFragment && ((RecycleBinAlbumFragment) fragment).onBackKeyPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
