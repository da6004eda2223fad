package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.R;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;
import com.baidu.swan.launcher.SwanLauncher;

import java.util.List;

/**
 * The main screen: a tab bar over four tab screens (home, files, share list, me), each a child
 * activity whose getParent() is this screen. The intent extra TAB_INDEX_KEY picks the tab (-1 or an
 * unknown index keeps the current one); every switch is told by the local broadcast
 * ACTION_SWITCH_TAB, and other screens switch tabs by sending ACTION_SWITCH_TAB_FROM_PLUGIN. The
 * route /netdisk/native/home/activity leads by its tabId to the Files tab: 9 its file list, 8 its
 * safe box (the all-services page's file manager and safe box channels).
 */
@Route(path = "/netdisk/native/home/activity")
public class MainActivity extends ActivityGroup {

    private static final String ACTION_LOGOUT = "com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT";

    private static final String ACTION_SWITCH_TAB = "com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB";

    private static final String ACTION_SWITCH_TAB_FROM_PLUGIN =
            "com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB_FROM_PLUGIN";

    private static final String EXTRA_SWITCH_TAB_INDEX_KEY = "EXTRA_SWITCH_TAB_INDEX_KEY";

    private static final String TAB_INDEX_KEY = "TAB_INDEX_KEY";

    private static final String EXTRA_TAB_ID = "tabId";

    private static final String EXTRA_SWAN_URL = "EXTRA_SWAN_URL";

    private static final int REQUEST_LOGIN = 1;

    /**
     * The tab screens by class name: a tab whose screen is not in this build shows an empty page.
     */
    private static final String[] TAB_ACTIVITIES = {
            "com.baidu.netdisk.ui.cloudfile.HomeActivity",
            "com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity",
            "com.baidu.netdisk.ui.cloudp2p.ShareListActivity",
            "com.baidu.netdisk.ui.AboutMeActivity",
            null, null, null, null,
            // 8: the mall home, the trade part's index screen (TradeCommonApi.getTradeIndexActivity)
            "com.baidu.netdisk.tradeplatform.feed.ui.FeedActivity"
    };

    private static final int[] TAB_VIEW_IDS = {
            R.id.main_tab_home, R.id.main_tab_files, R.id.main_tab_share, R.id.main_tab_me
    };

    /**
     * When the last tab click happened; the tab screens log how long they took from it.
     */
    public static long mInitTime;

    private static boolean sLaunched;

    private FrameLayout mTabContent;

    private View mTabBar;

    private int mCurrentTab = -1;

    /**
     * A tab screen that handles a click on the tab that is already shown; true when it did
     * something with it.
     */
    public interface OnSameTabChooseListener {
        boolean onSameTabChoose();
    }

    /**
     * A tab screen that shows the user's own profile and refreshes it when asked.
     */
    public interface OnSelfInfoUpdateListener {
        void onSelfInfoUpdate();
    }

    private final BroadcastReceiver mSwitchTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchTab(intent.getIntExtra(TAB_INDEX_KEY, -1));
        }
    };

    /**
     * Whether a main screen is alive.
     */
    public static boolean hasAlreadyLaunched() {
        return sLaunched;
    }

    /**
     * Starts the main screen, which then opens the given mini-program url.
     */
    public static void startActivity(String swanUrl) {
        Context context = BaseApplication.getContext();
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SWAN_URL, swanUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        sLaunched = true;
        mTabContent = (FrameLayout) findViewById(R.id.main_tab_content);
        mTabBar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mSwitchTabReceiver,
                new IntentFilter(ACTION_SWITCH_TAB_FROM_PLUGIN));
        switchTab(0);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_LOGOUT.equals(intent.getAction())) {
            // The caller has already ended the session; the user signs in again from here.
            if (!AccountUtils.getInstance().isLogin()) {
                LoginRegisterCaller.startLoginRegister(this, REQUEST_LOGIN, null);
            }
            return;
        }
        switchTab(intent.getIntExtra(TAB_INDEX_KEY, -1));
        int tabId = intent.getIntExtra(EXTRA_TAB_ID, -1);
        if (tabId == 8 || tabId == 9) {
            switchTab(1);
        }
        if (tabId == 8) {
            CommonApiHelper.openMyNetdiskActivitySafeBox(getLocalActivityManager().getCurrentActivity());
        }
        String swanUrl = intent.getStringExtra(EXTRA_SWAN_URL);
        if (!TextUtils.isEmpty(swanUrl)) {
            intent.removeExtra(EXTRA_SWAN_URL);
            SwanLauncher.launch(swanUrl);
        }
    }

    private void onTabClick(int index) {
        mInitTime = System.currentTimeMillis();
        if (index == mCurrentTab) {
            Activity current = getLocalActivityManager().getCurrentActivity();
            if (current instanceof OnSameTabChooseListener) {
                ((OnSameTabChooseListener) current).onSameTabChoose();
            }
            return;
        }
        switchTab(index);
    }

    /**
     * Shows the tab at index, starting its screen the first time; an index outside the tabs keeps
     * the current one.
     */
    private void switchTab(int index) {
        if (index < 0 || index >= TAB_ACTIVITIES.length || TAB_ACTIVITIES[index] == null || index == mCurrentTab) {
            return;
        }
        Intent tabIntent = new Intent().setClassName(this, TAB_ACTIVITIES[index]);
        if (getIntent() != null && getIntent().getExtras() != null) {
            tabIntent.putExtras(getIntent().getExtras());
        }
        Window window = isBuilt(TAB_ACTIVITIES[index])
                ? getLocalActivityManager().startActivity(TAB_ACTIVITIES[index], tabIntent) : null;
        mTabContent.removeAllViews();
        if (window != null) {
            View decor = window.getDecorView();
            if (decor.getParent() != null) {
                ((FrameLayout) decor.getParent()).removeView(decor);
            }
            mTabContent.addView(decor, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(i == index);
        }
        mCurrentTab = index;
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(ACTION_SWITCH_TAB).putExtra(EXTRA_SWITCH_TAB_INDEX_KEY, index));
    }

    private static boolean isBuilt(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Activity current = getLocalActivityManager().getCurrentActivity();
        if (current instanceof OnSelfInfoUpdateListener) {
            ((OnSelfInfoUpdateListener) current).onSelfInfoUpdate();
        }
    }

    /**
     * The back key goes first to the page on top of the tab screen, as the screens hand it to their
     * fragments (a folder of the file list goes up to its parent, at its root the app leaves); a
     * tab without such a page gets the key itself.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Activity current = mCurrentTab < 0 ? null : getLocalActivityManager().getActivity(TAB_ACTIVITIES[mCurrentTab]);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && current instanceof FragmentActivity) {
            List<Fragment> pages = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
            for (int i = pages.size() - 1; i >= 0; i--) {
                if (pages.get(i).isAdded() && !pages.get(i).isHidden() && pages.get(i) instanceof IBackKeyListener) {
                    if (((IBackKeyListener) pages.get(i)).onBackKeyPressed()) {
                        return true;
                    }
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Leaves the app to the background, as back does on a tab screen.
     */
    public void back() {
        moveTaskToBack(true);
    }

    public void showTabs() {
        mTabBar.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        mTabBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSwitchTabReceiver);
        sLaunched = false;
        super.onDestroy();
    }
}
