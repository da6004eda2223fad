/*
 * Shows the abilities of one smart device, passed in the launch intent, in two lists: customizable
 * abilities and sync abilities. Both lists are filtered down to supported entries before anything
 * is drawn. The activity closes if the device is missing or both lists end up empty. The title
 * bar's right button opens device settings for a result, and a successful result is passed back to
 * the caller and closes this screen. While the screen is alive, a local broadcast can rename the
 * title, and the presenter created in onCreate serves the request made from the customize list.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.recent.report.RecentReportHelper;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.xpan.classification.adapter.SmartDeviceAbilityAdapter;
import com.baidu.netdisk.ui.xpan.classification.adapter.SmartXCustomizeAbilityAdapter;
import com.baidu.netdisk.ui.xpan.device.DeviceSettingActivity;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility;
import com.bralatec.themeskin.loader.ThemeSkinLoader;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class SmartXAbilityActivity extends BaseActivity implements ICommonTitleBarClickListener {

    /**
     * Request code used when opening device settings; onActivityResult matches on it.
     */
    public static final int REQUEST_SETTING = 1;
    private SmartDevice mSmartDevice;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private SmartXAbilityPresenter mSmartXAbilityPresenter;
    /**
     * Registered in onCreate and unregistered in onDestroy. On a settings broadcast it replaces
     * the title with the name extra, and it ignores an empty name or a title bar not yet built.
     */
    private BroadcastReceiver mSettingBroadcastRecover = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String name = intent.getStringExtra("SMART_DEVICE_SETTING_EXTRA_NAME");
            if (!TextUtils.isEmpty(name) && mTitleBar != null) {
                mTitleBar.setMiddleTitle(name);
            }
        }
    };

    /**
     * The caller receives this screen's result under requestCode; it becomes RESULT_OK after a
     * successful settings change.
     */
    public static void startActivity(Activity activity, int requestCode, SmartDevice smartDevice) {
        Intent intent = new Intent(activity, SmartXAbilityActivity.class);
        intent.putExtra("com.baidu.netdisk.xpan.extra.DEVICE", smartDevice);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Requested before super.onCreate, since Android rejects window features requested after
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisk.xpan.SMART_DEVICE_SETTING");
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingBroadcastRecover, intentFilter);
        ISmartDevice smartDeviceService = (ISmartDevice) getService("smart_device_service");
        mSmartXAbilityPresenter = new SmartXAbilityPresenter(this, smartDeviceService);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingBroadcastRecover);
        mSmartXAbilityPresenter.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smartx_ability;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // instanceof is false for a null extra, so a missing or wrongly typed device closes the
        // screen and leaves mSmartDevice null.
        if (intent == null || !(intent.getParcelableExtra("com.baidu.netdisk.xpan.extra.DEVICE") instanceof SmartDevice)) {
            finish();
        } else {
            mSmartDevice = (SmartDevice) intent.getParcelableExtra("com.baidu.netdisk.xpan.extra.DEVICE");
            // Reported only for a valid device.
            RecentReportHelper.report(mSmartDevice);
        }
    }

    @Override
    protected void initView() {
        // mSmartDevice is null when initParams rejected the intent. needShowList filters both
        // ability lists as a side effect.
        if (mSmartDevice == null || !needShowList()) {
            finish();
            return;
        }
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setMiddleTitle(mSmartDevice.name);
        mTitleBar.setRightButtonDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.xpan_dn_title_setting));
        // Runs before initSyncView; sceneAbility has already been filtered by needShowList.
        mTitleBar.setRightMenuButtonVisible(needShowMenu());
        initCustomizeView();
        initSyncView();
    }

    private void initCustomizeView() {
        View customizeViewRoot = findViewById(R.id.ll_customize);
        // With no supported customize items, it returns before making the section visible.
        if (!hasCustomizeItems()) {
            return;
        }
        customizeViewRoot.setVisibility(View.VISIBLE);
        final View iv_new = findViewById(R.id.iv_new);
        // The new tag shows until the preference is true, which hideNewTag sets on the first
        // customize click.
        iv_new.setVisibility(ConfigPreferences.getPreferences().getBoolean("smart_device_customize_new", false) ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_customize);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.xpan_dn_item_divider_15));
        recyclerView.addItemDecoration(dividerDecoration);
        SmartXCustomizeAbilityAdapter adapter = new SmartXCustomizeAbilityAdapter(this, mSmartDevice);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new SmartXCustomizeAbilityAdapter.CustomizeClickListener() {
            @Override
            public void onCustomizeClick(int position) {
                hideNewTag(iv_new);
                // Every click hides the new tag, but only position 2 calls requestNormalDir on the
                // presenter.
                if (position == 2) {
                    mSmartXAbilityPresenter.requestNormalDir(mSmartDevice);
                }
            }
        });
    }

    /**
     * 隐藏new, 并不再显示
     */
    private void hideNewTag(View newView) {
        // Stored before hiding, so the tag stays gone on later launches too.
        ConfigPreferences.getPreferences().putBoolean("smart_device_customize_new", true);
        newView.setVisibility(View.GONE);
    }

    private void initSyncView() {
        View syncViewRoot = findViewById(R.id.ll_sync);
        // The sync section is hidden outright when no supported sync ability remains.
        if (!hasSyncItems()) {
            syncViewRoot.setVisibility(View.GONE);
            return;
        }
        syncViewRoot.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.xpan_dn_item_divider_15));
        recyclerView.addItemDecoration(dividerDecoration);
        // 创建适配器
        SmartDeviceAbilityAdapter adapter = new SmartDeviceAbilityAdapter(this, mSmartDevice);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置成功直接返回
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean needShowList() {
        // The non-short-circuit | makes both filters run even when the first list is non-empty, so
        // each list is trimmed before it is drawn.
        return hasCustomizeItems() | hasSyncItems();
    }

    private boolean hasCustomizeItems() {
        // 过滤不支持项
        SmartXCustomizeAbilityAdapter.filterSupportedAbilities(mSmartDevice.customizeAbility);
        // Checked after filtering, so only supported items count. This runs from both needShowList
        // and initCustomizeView, so the filter is applied twice.
        return !CollectionUtils.isEmpty(mSmartDevice.customizeAbility);
    }

    private boolean hasSyncItems() {
        // 过滤不支持项
        SmartDeviceAbilityAdapter.filterSupportedAbilities(mSmartDevice.sceneAbility);
        // Like the customize check, this runs twice, from needShowList and from initSyncView.
        return !CollectionUtils.isEmpty(mSmartDevice.sceneAbility);
    }

    private boolean needShowMenu() {
        // True as soon as one scene ability has settings. A null device or an empty list gives
        // false, which hides the settings button.
        if (mSmartDevice != null && !CollectionUtils.isEmpty(mSmartDevice.sceneAbility)) {
            for (SmartDeviceSceneAbility ability : mSmartDevice.sceneAbility) {
                if (ability.hasSetting()) return true;
            }
        }
        return false;
    }

    @Override
    public void onRightButtonClicked(View view) {
        // Opens settings for a result under REQUEST_SETTING, which onActivityResult handles.
        DeviceSettingActivity.Companion.start(this, mSmartDevice, REQUEST_SETTING);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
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
