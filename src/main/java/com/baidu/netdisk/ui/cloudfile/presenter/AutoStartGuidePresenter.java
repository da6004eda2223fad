/*
 * Decides whether to show a guide banner as a list header and handles its two buttons. The owner
 * must call onInitHeaderView before onRefreshHeadViews, addGuideHeadView or removeGuideHeadView,
 * because they all pass mAutoStartGuideView, which stays null until inflated. The banner is added
 * only when every condition in onRefreshHeadViews holds, and otherwise it is removed. Dismissal
 * state persists in ConfigPreferences: the close button sets a permanent flag, and the fix button
 * stores a timestamp that suppresses the banner for a server-configured number of days.
 */
package com.baidu.netdisk.ui.cloudfile.presenter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.PermissionConfig;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.permission.PermissionHelperFactory;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.view.IAutoStartGuideHeadView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class AutoStartGuidePresenter implements View.OnClickListener {

    // true表示要永久不在显示自启动管理弹窗
    private final static String IS_CLOSE_AUTO_START_GUIDE_VIEW_FOREVER = "is_close_auto_start_guide_view_forever";
    // 记录上次关闭引导条的时间
    private final static String LAST_CLOSE_AUTO_START_GUIDE_HEADERVIEW_TIME = "last_close_auto_start_guide_headerview_time";
    private View mAutoStartGuideView;
    private IAutoStartGuideHeadView mHeaderView;
    /**
     * Parsed once from the server config string at construction, so later changes to that config
     * are not seen by this instance.
     */
    private final PermissionConfig mConfigPermission;

    public AutoStartGuidePresenter(@NonNull IAutoStartGuideHeadView headerView) {
        mHeaderView = headerView;
        mConfigPermission = new PermissionConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.PERMISSION_INFO));
    }

    public void onInitHeaderView() {
        mAutoStartGuideView = LayoutInflater.from(mHeaderView.getActivity()).inflate(R.layout.auto_start_guide_header_layout, null);
        mAutoStartGuideView.findViewById(R.id.close_guide_layout).setOnClickListener(this);
        mAutoStartGuideView.findViewById(R.id.immediately_fix_btn).setOnClickListener(this);
    }

    public void onRefreshHeadViews(boolean hasRequestAlbumThree) {
        if (mHeaderView.isShowAutoStartGuide()) {
            // The && chain short-circuits left to right. The banner needs the caller's flag, no
            // permanent dismissal, the app not under battery optimization, the interval elapsed
            // and at least one backup feature on.
            if (hasRequestAlbumThree && !isCloseGuideViewForever() && !isInBatteryOptimization() && isShowThisTime() && isOpenAnyBackupService()) {
                addGuideHeadView();
            } else {
                removeGuideHeadView();
            }
        } else {
            removeGuideHeadView();
        }
    }

    private boolean isCloseGuideViewForever() {
        return ConfigPreferences.getInstance().getBoolean(IS_CLOSE_AUTO_START_GUIDE_VIEW_FOREVER, false);
    }

    private boolean isShowThisTime() {
        long lastCloseTime = ConfigPreferences.getInstance().getLong(LAST_CLOSE_AUTO_START_GUIDE_HEADERVIEW_TIME, 0);
        // 间隔天数由服务端配置
        return System.currentTimeMillis() - lastCloseTime > mConfigPermission.guideIntervalDays * 24L * 60 * 60 * 1000;
    }

    private boolean isInBatteryOptimization() {
        return PermissionHelperFactory.getInstance().isInBatteryOptimization(mHeaderView.getActivity());
    }

    /**
     * Returns true as soon as any one of the backup settings reads true. Unset preference keys
     * count as false.
     */
    private boolean isOpenAnyBackupService() {
        AlbumBackupChecker checker = new AlbumBackupChecker();
        boolean isAutoBackupOpen = checker.isAutoBackupOpen();
        boolean isAutoUploadOpen = checker.isAutoUploadOpen();
        return isAutoBackupOpen || isAutoUploadOpen
                || ConfigPreferences.getInstance().getBoolean(ConstantApiCaller.getPimPersonalConfigKey2ConfigCalllogBackup(), false)
                || ConfigPreferences.getInstance().getBoolean(ConstantApiCaller.getFileBackupConfigKey2FileAutoBackup(), false)
                || ConfigPreferences.getInstance().getBoolean(ConstantApiCaller.getPimPersonalConfigKey2ConfigAddress(), false)
                || ConfigPreferences.getInstance().getBoolean(ConstantApiCaller.getPimPersonalConfigKey2SmsBackupChecked(), false)
                || CommonApiHelper.isAppBackupConfigAutoBackupOpen();
    }

    public void addGuideHeadView() {
        mHeaderView.addHeaderView(mAutoStartGuideView);
        // A statistics event is recorded on every call, so each refresh that passes the checks
        // records another show event.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_permission_guide_tip_main_page");
    }

    public void removeGuideHeadView() {
        mHeaderView.removeHeaderView(mAutoStartGuideView);
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        // Close hides the banner for good. Fix only records the time, so the banner can return
        // once the interval has passed.
        if (id == R.id.close_guide_layout) {
            removeGuideHeadView();
            ConfigPreferences.getInstance().putBoolean(IS_CLOSE_AUTO_START_GUIDE_VIEW_FOREVER, true);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_close_on_permission_guide_tip_main_page");
        } else if (id == R.id.immediately_fix_btn) {
            removeGuideHeadView();
            UIRouterCaller.startPermissionListActivity(mHeaderView.getActivity());
            ConfigPreferences.getInstance().putLong(LAST_CLOSE_AUTO_START_GUIDE_HEADERVIEW_TIME, System.currentTimeMillis());
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_fix_on_permission_guide_tip_main_page");
        }
        // Runs for every click, so the values put above are persisted without blocking the UI
        // thread.
        ConfigPreferences.getInstance().asyncCommit();
        XrayTraceInstrument.exitViewOnClick();
    }
}
