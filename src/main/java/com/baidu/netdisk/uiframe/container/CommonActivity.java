/*
 * Hosts one framework page. It reads the root ContainerInfo, running-data bundle, exit animation
 * and soft-input mode from the intent extras that ContainerBuilder.putExtrasInto writes. It then
 * places a CommonFragment built from them into the root view. When routed with a nonzero type, it
 * first lets a page builder write those extras into its own intent. Back key presses and activity
 * results are forwarded to the fragment.
 */
package com.baidu.netdisk.uiframe.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.servicechannel.page.ServicePageBuilder;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.videoservice.VideoPageBuilder;
import com.baidu.xray.agent.instrument.Instrumented;

@Route(path = "/netdisk/uiframe/activity")
@Instrumented
public class CommonActivity extends BaseActivity {

    /**
     * Routed "type" values that select a page builder in decorateIntent. Any other nonzero value
     * leaves the intent as it was sent.
     */
    private static final int ALL_SERVICE = 1;
    private static final int VIDEO_SERVICE = 2;
    // 框架Fragment
    private CommonFragment fragment;
    // 退出动画
    private int mExitAnimRes;

    @Autowired(name = "type")
    public int mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection has to come first so mType is known. decorateIntent then has to run before the
        // extras below are read, because it writes them into getIntent().
        ARouter.getInstance().inject(this);
        if (mType != 0) {
            decorateIntent();
        }

        Intent intent = getIntent();
        mIsActivityDark = intent.getBooleanExtra("back_cover", false);
        super.onCreate(savedInstanceState);

        // Null when the intent has no "info" extra; the value is handed to CommonFragment
        // unchecked.
        ContainerInfo info = (ContainerInfo) intent.getSerializableExtra("info");
        // The default of 0 means finish() plays no exit animation.
        mExitAnimRes = intent.getIntExtra("exit_anim", 0);
        fragment = CommonFragment.getFragment(info, intent.getBundleExtra("key_page_running_data"));

        // 添加Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment)
                .commitAllowingStateLoss();

        // A missing extra gives 0, the unspecified soft-input mode.
        int softInputMode = intent.getIntExtra("softinput_mode", 0);
        getWindow().setSoftInputMode(softInputMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioCircleViewManager.getInstance().refresh();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed, and only when the fragment's root
        // container handles it. Every other key event goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && fragment.onBackKeyPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation set through the builder replaces the
        // default closing transition.
        overridePendingTransition(0, mExitAnimRes);
    }

    /**
     * Each builder writes its root info and options into this activity's own intent and starts the
     * enter animation, ahead of onCreate reading those extras.
     */
    private void decorateIntent() {
        switch (mType) {
            case ALL_SERVICE:
                ServicePageBuilder spb = new ServicePageBuilder(this);
                spb.createContainer()
                        .putExtrasInto(getIntent())
                        .applyEnterTransition();
                break;
            case VIDEO_SERVICE:
                new VideoPageBuilder(this)
                        .buildContainer(this)
                        .putExtrasInto(getIntent())
                        .applyEnterTransition();
                break;
            default:
                break;
        }
    }
}
