/*
 * Second-level page that lists one group of recent files. startSecondActivity packs the group's
 * id, type, title, a "more" flag, action and files into extras, and the Intent's extras later
 * become the fragment arguments. initParams reads id, type and title; initView builds a
 * CommonTitleBar labelled with the title. initFragment reads type and mTitleBar, so it needs those
 * steps done first, and onCreate calls it only after super.onCreate. The type picks either the
 * file-list fragment or the image fragment, which then receives title bar selection events,
 * activity results and back presses.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 分组后的二级页面
 */
@Instrumented
public class RecentDetailActivity extends BaseActivity implements ICommonTitleBarClickListener {
    public static final String TAG = "RecentSecondActivity";

    /**
     * Values of type that choose the page; any other value makes initFragment add no fragment.
     */
    public static final int TYPE_FILES_LIST = 0;
    public static final int TYPE_MEDIA_LIST = 2;

    public static String EXTRA_GROUPID = "recent_group_id";
    public static String EXTRA_TYPE = "recent_group_type";
    public static String EXTRA_MORE = "recent_group_more";
    public static String EXTRA_ACTION = "recent_group_action";
    public static String EXTRA_ACTION_DATA = "recent_extra_action_data";
    public static String EXTRA_TITLE = "recent_group_title";

    // 分组ID标识
    private String groupId;
    private String title;
    /**
     * Stays 0, the file list, when the Intent has no extras, but becomes -1 when extras exist
     * without a type.
     */
    private int type;

    public static void startSecondActivity(Context context, RecentFileGroupItem item) {

        // A null context or item, or an empty group id, shows a toast and returns without starting
        // the page.
        if (context == null || item == null || TextUtils.isEmpty(item.groupId)) {
            SafeToast.makeText(context, R.string.recent_item_delete, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, RecentDetailActivity.class);

        intent.putExtra(EXTRA_GROUPID, item.groupId);
        intent.putExtra(EXTRA_TYPE, item.type);
        intent.putExtra(EXTRA_TITLE, item.title);
        // True only above 100 items, e.g. 101 gives true and 100 gives false.
        intent.putExtra(EXTRA_MORE, item.count > 100);
        intent.putExtra(EXTRA_ACTION, item.actionType);
        // item.files must be an ArrayList at runtime for this cast; it is then stored as a
        // Serializable extra.
        intent.putExtra(EXTRA_ACTION_DATA, (ArrayList) item.files);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");

        // Window features must be requested before any content view is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initFragment();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initParams() {
        // Without extras all three fields keep their defaults: null id, null title and type 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString(EXTRA_GROUPID);
            type = bundle.getInt(EXTRA_TYPE, -1);
            title = bundle.getString(EXTRA_TITLE);
        }
    }

    public void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (type) {
            case TYPE_FILES_LIST: {
                // A fragment already held under the tag is shown again; only a new one receives
                // arguments.
                Fragment fragment = fragmentManager.findFragmentByTag(FSConstantFacade.getRecentFileDetailFragment2Tag());
                if (fragment == null) {
                    fragment = NetdiskObjectFactory.createRecentFileDetailFragment();

                    // The fragment gets the whole extras bundle, including the more flag, action
                    // and file list that this activity does not read.
                    fragment.setArguments(getIntent().getExtras());
                    transaction.add(R.id.content, fragment, FSConstantFacade.getRecentFileDetailFragment2Tag());
                    transaction.commit();
                } else {
                    transaction.show(fragment);
                }

                // Selection mode events from the title bar go to a listener obtained for the file
                // fragment.
                mTitleBar.setSelectedModeListener(FileCommonCaller.getRecentFileDetailFragmentTitleBarClickListener(fragment));
                break;
            }
            case TYPE_MEDIA_LIST: {
                RecentlyImagesDetailFragment fragment = (RecentlyImagesDetailFragment) fragmentManager.findFragmentByTag("RecentlyImagesDetailFragment");

                if (fragment == null) {
                    fragment = new RecentlyImagesDetailFragment();
                    fragment.setArguments(getIntent().getExtras());
                    transaction.add(R.id.content, fragment, "RecentlyImagesDetailFragment");
                    transaction.commit();
                } else {
                    transaction.show(fragment);
                }

                // The image fragment itself handles the title bar's selection mode events.
                mTitleBar.setSelectedModeListener(fragment);

                break;
            }
        }

    }

    public BaseFragment getCurrentFragment() {
        String tag;
        // Any type other than the media list, including -1, looks up the file-list tag; the result
        // is null if no such fragment exists.
        switch (type) {
            case TYPE_MEDIA_LIST:
                tag = "RecentlyImagesDetailFragment";
                break;
            case TYPE_FILES_LIST:
            default:
                tag = FSConstantFacade.getRecentFileDetailFragment2Tag();
                break;
        }
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to the current fragment when there is one.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_netdisk);
        getWindow().setBackgroundDrawableResource(R.color.activity_view_bg);

        mTitleBar = new CommonTitleBar(this);
        // The label is the group title from the extras and may be null.
        mTitleBar.setLeftLabel(title);

        ((CommonTitleBar) mTitleBar).setTopTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onBackButtonClicked() {
        // The title bar's back button takes the same path as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The file fragment is asked first, then the image fragment; either can consume the press,
        // and only if neither does is the default back handling run.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FSConstantFacade.getRecentFileDetailFragment2Tag());

        if (fragment != null) {
            boolean handled = FileCommonCaller.onRecentFileDetailFragmentBackKeyPressed(fragment);

            if (handled) {
                return;
            }
        }

        RecentlyImagesDetailFragment imageDetailFragment = (RecentlyImagesDetailFragment) getSupportFragmentManager().findFragmentByTag("RecentlyImagesDetailFragment");
        if (imageDetailFragment != null && imageDetailFragment.onBackKeyPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Tracing hooks wrap the parent call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
