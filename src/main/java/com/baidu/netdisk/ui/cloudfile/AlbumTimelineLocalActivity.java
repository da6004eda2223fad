/*
 * Hosts a local photo album fragment in a screen with a custom title area and a selection-mode
 * title bar. onCreate removes the window title, runs the base setup, adds the fragment under a tag
 * and then builds an ImageCategoryTitleBar whose buttons all start hidden. A select click, from
 * the layout button or from the title bar, puts the fragment into choice mode, and select-all and
 * cancel are forwarded to it. The back key goes to the fragment first, and closing plays a
 * top-to-bottom exit animation.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.album.AlbumLocalFragment;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class AlbumTimelineLocalActivity extends BaseActivity {

    private static final String TAG = "AlbumTimelineLocalActiv";

    private LinearLayout mTitleGroup;

    private Button mTitleSelect;

    private AlbumLocalFragment mFragment;

    private static final String ALBUM_TIMELINE = "album_timeline";

    private ImageCategoryTitleBar mImageCategoryTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // requestWindowFeature must be called before any content view is set, so it has to come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A null background leaves the window itself unpainted, so only the layout's views draw.
        getWindow().setBackgroundDrawable(null);
        // mFragment is assigned here before initTitleBar installs the listeners that dereference
        // it.
        initFragment();
        initTitleBar();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        // ADJUST_PAN makes the soft keyboard pan the window instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_album_timeline_local;
    }

    @Override
    protected void initView() {
        mTitleGroup = (LinearLayout) findViewById(R.id.album_local_middle);
        // Clearing existing children leaves the title area holding only the single TextView added
        // next.
        mTitleGroup.removeAllViews();
        TextView textView = getTextLayout(R.string.tab_local_album);
        mTitleGroup.addView(textView);

        // 返回按钮
        View mBackImage = findViewById(R.id.album_local_back);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mTitleSelect = (Button) findViewById(R.id.album_local_select);
        mTitleSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Enters the fragment's selection mode, the same call the title bar's select
                // button makes.
                mFragment.setChoiceMode(true, false);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragment under TAG, and
        // reusing it avoids adding a second copy.
        mFragment = (AlbumLocalFragment) fragmentManager.findFragmentByTag(TAG);
        if (mFragment != null) {
            return;
        }
        mFragment = new AlbumLocalFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, mFragment, TAG);
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initTitleBar() {
        mImageCategoryTitleBar = new ImageCategoryTitleBar(this);
        // The inherited mTitleBar field is pointed at this title bar instance.
        mTitleBar = mImageCategoryTitleBar;
        mImageCategoryTitleBar.setSelectButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                mFragment.setChoiceMode(true, false);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mImageCategoryTitleBar.setSelectedModeListener(new ITitleBarSelectedModeListener() {

            @Override
            public void onSelectAllClick() {
                mFragment.onSelectAllClick();
            }

            @Override
            public void onCancelClick() {
                mFragment.onCancelClick();
            }
        });

        // All buttons and the root view of the title bar start hidden, so it shows nothing until
        // code elsewhere reveals it.
        mImageCategoryTitleBar.setSelectButtonVisible(false);

        mImageCategoryTitleBar.setSortButtonVisible(false);

        mImageCategoryTitleBar.setSearchButtonVisible(false);

        mImageCategoryTitleBar.setMoreButtonVisible(false);

        mImageCategoryTitleBar.setRootViewVisible(false);
    }

    private TextView getTextLayout(int resid) {
        TextView tv = new TextView(this);
        tv.setText(resid);
        // The selected state is the one that state-dependent text colors respond to.
        tv.setSelected(true);
        tv.setTextAppearance(getContext(), R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        // Registers the textColor attribute of this view with the inflater factory's skin
        // handling, using the given drawable resource.
        getInflaterFactory().dynamicAddSkinEnableView(this, tv, "textColor",
                R.drawable.bg_dn_album_timeline_title_drawable);
        return tv;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so it replaces the default transition; 0 means no enter
        // animation for the screen underneath.
        overridePendingTransition(0, R.anim.activity_close_from_top_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // The inherited backFragment gets the first chance, and a true result means the back press
        // was consumed.
        if (backFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // When the fragment consumes the back key, tracing is exited before the early return so
        // enter and exit calls stay paired.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mFragment != null) {
                if (mFragment.onBackKeyPressed()) {
                    XrayTraceInstrument.exitOnKeyDown();
                    return true;
                }
            }
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Loader 102 is destroyed only if it exists, so nothing happens when it was never started.
        if (getLoaderManager().getLoader(102) != null) {
            getLoaderManager().destroyLoader(102);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
