/*
 * Hosts a single plugin download fragment under an open title bar and lets the user narrow it to a
 * file category. The category ids, session id and callback params come in as extras through the
 * static getIntent factory and are read back from the launching intent. With one category the
 * right button opens the category activity at once; with several it shows a popup menu that does
 * so. Results from that activity are passed on to the fragment, and a back press that the fragment
 * reports as leaving sends error -6 to the caller through ActionReceiver.
 */
package com.baidu.netdisk.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.OpenActivityCaller;
import com.baidu.netdisk.open.service.ActionReceiver;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;
import com.baidu.netdisk.ui.open.IOpenTitleBarClickListener;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 概述:</br>下载activity</br>
 * 功能:</br>文件下载
 */
@Instrumented
public class PluginDownloadActivity extends BaseActivity implements IOpenTitleBarClickListener, ICommonTitleBarClickListener {

    private static final String TAG = "PluginAuthenticatorActivity";
    /**
     * Category ids from the launching intent; when null or empty, the right button does nothing,
     * and ids other than 1 to 5 and 7 get a null title from getMenuTitle.
     */
    private ArrayList<Integer> mCategories;
    private PopupMenu mCategoriesPopupMenu;
    private INetdiskOpenTitleBar mOpenTitleBar;

    /**
     * Packs the three extras that onCreate, initView and sendError read back; the selector is
     * stored under the session id key.
     */
    public static Intent getIntent(Context context,
                                   ArrayList<Integer> categories,
                                   String selector,
                                   CallbackParams params) {
        return new Intent(context, PluginDownloadActivity.class)
                .putIntegerArrayListExtra("com.baidu.netdisk.extra.CATEGORIES", categories)
                .putExtra("SESSION_ID", selector)
                .putExtra("CALLBACK_PARAMS", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Read before super.onCreate so the field is already set for any view setup that runs
        // there and uses it.
        mCategories = intent.getIntegerArrayListExtra("com.baidu.netdisk.extra.CATEGORIES");
        super.onCreate(savedInstanceState);
        // Adds the one fragment that getCurrentFragment later finds by tag.
        initFragment();
        Bundle bundle = intent.getExtras();
        if ("com.baidu.netdisk.action.GET_DLINK".equals(intent.getAction()) && bundle != null
                && OpenActivityCaller.getNetdiskOpenFragment2ChooseTypeSingle()
                == bundle.getInt("CHOOSE_TYPE")) {
            CallbackParams params = bundle.getParcelable("CALLBACK_PARAMS");
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failed restore is only logged, so bad saved state does not crash the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
            Logger.e(TAG, "onRestoreInstanceState");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_netdisk;
    }

    @Override
    protected void initView() {
        // Both title bar fields point at this same object, seen through two interfaces.
        mOpenTitleBar = OpenActivityCaller.createNetdiskOpenTitleBar(this);
        mTitleBar = (CommonTitleBar) mOpenTitleBar;
        mTitleBar.setBackLayoutVisible(false);
        mTitleBar.setRightLayoutVisible(false);
        // For example, categories [1, 3] give the label for all categories and a menu on click,
        // [4] gives the document label with the right button params cleared, and null or empty
        // leaves the label unchanged.
        if (CollectionUtils.isNotEmpty(mCategories)) {
            if (mCategories.size() > 1) {
                mTitleBar.setRightLabel(R.string.category_all);
            } else {
                mTitleBar.setRightLabel(getMenuTitle(mCategories.get(0)));
                mOpenTitleBar.setRightButtonParams(null, null, null, null);
            }
        }
        mOpenTitleBar.setOpenTitleBarClickListener(this);
        mTitleBar.showAvatar(true);
    }

    /**
     * super is not called, so no view or fragment state goes into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 禁止保存副本
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Avatar and name are set again on every resume, so an account change made while away
        // shows up.
        mOpenTitleBar.setAvatar(AccountUtils.getInstance().getCloudAvatarURL());
        mOpenTitleBar.setUserName(AccountUtils.getInstance().getUserName());
        mTitleBar.setTopTitleBarClickListener(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = NetdiskObjectFactory.createPluginDownloadFragment();
        transaction.add(R.id.content, fragment, FSConstantFacade.getPluginDownloadFragment2Tag());
        // commit runs later on the main thread, so the tag lookup can return null until then,
        // which onActivityResult allows for.
        transaction.commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(FSConstantFacade.getPluginDownloadFragment2Tag());
    }

    @Override
    public void onBackButtonClicked() {
        // Only when the fragment reports true does the caller get error -6; this code does not
        // finish the activity.
        if (FileCommonCaller.backBaseNetdiskFragment(getCurrentFragment())) {
            sendError(-6);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back is handled only through onBackButtonClicked.
        onBackButtonClicked();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }

    /**
     * With one category the menu is skipped; with several the popup lets the user choose.
     */
    @Override
    public void onRightButtonClicked(View v, View otherView) {
        if (CollectionUtils.isEmpty(mCategories)) {
            return;
        }
        if (mCategories.size() == 1) {
            // getIntent returns the activity's own intent, so retargeting it here also changes
            // what later getIntent calls, such as sendError, see, while its action and extras
            // carry over.
            Intent intent = getIntent();
            intent.setClass(this, OpenActivityCaller.getCategoryActivity());
            intent.putExtra("com.baidu.netdisk.ui.open.CategoryActivity.EXTRA_CATEGORY", mCategories.get(0));
            startActivityForResult(intent, FSConstantFacade.getPluginDownloadFragment2RequestCodeOpenCategory());
        } else {
            showMenu(v, otherView);
        }
    }

    public void showMenu(View v, View otherView) {
        if (v == null || otherView == null){
            return;
        }
        mCategoriesPopupMenu = new PopupMenu(this);
        mCategoriesPopupMenu.setCheckable(true);
        mCategoriesPopupMenu.setItemBackgroundResource(0);
        mCategoriesPopupMenu.setTextAppearance(R.style.NetDisk_TextAppearance_Small_Blue2White);
        mCategoriesPopupMenu.setWidth(v.getMeasuredWidth());
        // Centres the menu vertically: with otherView 120 px high and v 80 px, yOff is (120 - 80)
        // / 2 = 20.
        int yOff = (otherView.getMeasuredHeight() - v.getMeasuredHeight()) / 2;
        mCategoriesPopupMenu.setOffset(0, yOff);
        for (int categorie : mCategories) {
            mCategoriesPopupMenu.addItem(new PopupMenuItem(categorie, getMenuTitle(categorie)), true, false);
        }
        mCategoriesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Accepts ids 1 through 7, which covers every id getMenuTitle names plus 6.
                if (id > 0 && id <= 7) {
                    Intent intent = getIntent();
                    intent.setClass(PluginDownloadActivity.this, OpenActivityCaller.getCategoryActivity());
                    intent.putExtra("com.baidu.netdisk.ui.open.CategoryActivity.EXTRA_CATEGORY", id);
                    startActivityForResult(intent, FSConstantFacade.getPluginDownloadFragment2RequestCodeOpenCategory());
                }
            }
        });
        mCategoriesPopupMenu.show(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests are started from the activity, so their results are passed on to the fragment
        // by hand.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps a category id to its label; any other id, such as 6, returns null.
     */
    private String getMenuTitle(int id) {
        String title = null;
        switch (id) {
            case 1:
                title = getString(R.string.category_video);
                break;
            case 2:
                title = getString(R.string.category_music);
                break;
            case 3:
                title = getString(R.string.category_picture);
                break;
            case 4:
                title = getString(R.string.category_document);
                break;
            case 5:
                title =  getString(R.string.category_application);
                break;
            case 7:
                title = getString(R.string.category_bt);
                break;
        }
        return title;
    }

    private void sendError(int errNo) {
        Intent intent = getIntent();
        // Reports the error with the launching action and the session id and callback params put
        // in by the getIntent factory.
        ActionReceiver.sendResult(getApplicationContext(), errNo, intent.getAction(),
                intent.getStringExtra("SESSION_ID"),
                (CallbackParams) intent.getParcelableExtra("CALLBACK_PARAMS"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // The enter and exit trace calls wrap the super call so the instrumentation times only
        // that call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
