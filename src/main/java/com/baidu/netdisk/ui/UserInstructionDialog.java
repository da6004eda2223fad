/*
 * Holds back the app's components until the user accepts a usage notice. At startup, init disables
 * each component listed in the disabled_components.txt asset. It then registers every enabled,
 * exported activity in ComponentRegistry against this activity's class name. When this activity
 * opens, it shows the notice text from the user_instruction asset in a dialog. Accepting
 * re-enables the listed components, clears the registry, saves the checkbox choice, initialises
 * the application and sends a copy of the incoming intent again; declining only closes the
 * activity.
 */
package com.baidu.netdisk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CompoundButton;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.components.ComponentRegistry;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@SuppressLint("Registered")
@Instrumented
public class UserInstructionDialog extends Activity {

    private static final String TAG = "UserInstructionDialog";

    private static final String USER_INSTRUCTION_FILE = "user_instruction";

    private static final String SHARED_PREFERENCES = "SharedGlobalConfig";

    private static final String NOTIFY_USER_INSTRUCTION = "is_not_notify_user_instruction";

    private Dialog mDialog;

    /**
     * Mirrors the dialog checkbox and is the value saved on accept; it starts true, so if the
     * checkbox is never toggled, true is stored.
     */
    private boolean isCheckNotNotify = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // Requested before any content is added, as the platform requires; it removes the
        // activity's title bar so only the dialog is seen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setDialogCtrListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                // Components must be enabled again before anything else; if one fails, the
                // activity just closes and the registry, the saved choice and app init are left
                // untouched.
                if (!setComponentsEnable(getApplicationContext(), true)) {
                    finish();
                    return;
                }

                // Mappings added by replaceActivities are dropped only after every listed
                // component has been enabled again.
                ComponentRegistry.getInstance().removeAll();

                setNotifyUserInstruction(UserInstructionDialog.this, isCheckNotNotify);
                // initApp runs before the target is started, so the relaunched activity finds the
                // application initialised.
                NetDiskApplication.getInstance().initApp();
                // finish comes first, but the activity object stays usable, so startTargetActivity
                // can still read getIntent and launch.
                finish();
                startTargetActivity();
            }

            @Override
            public void onCancelBtnClick() {
                // Declining only closes the activity: nothing is saved, and the components
                // disabled by init stay disabled.
                finish();
            }
        });
        // The notice body is read from the user_instruction asset, and the checkbox listener keeps
        // isCheckNotNotify in step with the checkbox.
        mDialog = dialogBuilder.build(this, getString(R.string.user_instructions_tittle),
                FileNameUtils.readAssetFile(getApplicationContext(), USER_INSTRUCTION_FILE),
                getString(R.string.user_instructions_agree),
                getString(R.string.user_instructions_not_agree),
                getString(R.string.user_instructions_checkbox),
                true,
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        XrayTraceInstrument.enterCompoundButtonOnCheckChanged(this, buttonView, isChecked);
                        isCheckNotNotify = isChecked;
                        XrayTraceInstrument.exitCompoundButtonOnCheckChanged();
                    }
                });
        mDialog.show();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void startTargetActivity() {
        // The copy constructor keeps the action, data, component and extras of the intent that
        // opened this activity, so the same request is sent again now that the registry is empty.
        Intent intent = new Intent(getIntent());
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources removes the close transition, so the activity
        // disappears without a visible animation.
        this.overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Dismissing here keeps the dialog window from outliving the activity; mDialog is null
        // only if onCreate never reached build.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * Returns true only when the registry still needs setup and the disable step succeeded. A
     * false result from the disable step can leave earlier entries disabled, because
     * setComponentsEnable stops at the first failure.
     */
    public static boolean init(final Application application) {
        if (!ComponentRegistry.getInstance().needsInit(application)) {
            return false;
        }

        // 如果禁用组件失败，就直接跳过免责说明
        if (!setComponentsEnable(application.getApplicationContext(), false)) {
            return false;
        }

        // Runs only after the disable step succeeded; scan errors are caught inside, so init still
        // returns true.
        replaceActivities(application.getApplicationContext());

        return true;
    }

    /**
     * Reads the saved checkbox choice; a missing key or any exception yields false.
     */
    public static boolean isNotNotifyUserInstruction(Context context) {
        boolean isNotNotify = false;
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    SHARED_PREFERENCES, Context.MODE_PRIVATE);
            isNotNotify = settings.getBoolean(NOTIFY_USER_INSTRUCTION, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNotNotify;
    }

    private static void setNotifyUserInstruction(Context context, boolean isNotNotify) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(NOTIFY_USER_INSTRUCTION, isNotNotify);
            // apply writes to disk asynchronously, but later reads through the same preferences
            // already see the new value in memory.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void replaceActivities(Context context) {
        try {
            // GET_ACTIVITIES is needed for packageInfo.activities to be filled; without it the
            // array is null and nothing gets registered.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            ActivityInfo[] activities = packageInfo.activities;
            if (activities == null) {
                return;
            }

            for (ActivityInfo info : activities) {
                // Only activities that are enabled and exported are mapped to this activity's
                // class name; all others are left out of the registry.
                if (info.isEnabled() && info.exported) {
                    ComponentRegistry.getInstance().add(info.name, UserInstructionDialog.class.getCanonicalName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String DISABLE_COMPONENTS_FILE = "disabled_components.txt";

    /**
     * 禁用或启用disabled_components.txt中配置的所有组件
     *
     * @param enable true为启用组件，false为禁用组件
     * @return false为启用或禁用组件失败
     */
    private static boolean setComponentsEnable(Context context, boolean enable) {
        try {
            // The asset holds one class name per line; an empty result means there is nothing to
            // toggle, which counts as success.
            String fileContent = FileNameUtils.readAssetFile(context, DISABLE_COMPONENTS_FILE);

            if (TextUtils.isEmpty(fileContent)) {
                return true;
            }

            String[] allActivities = fileContent.split("\n");

            if (allActivities.length <= 0) {
                return true;
            }

            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (TextUtils.isEmpty(packageName) || pm == null) {
                return false;
            }

            // Blank lines are skipped, and the loop returns false at the first component that
            // fails, leaving those before it already switched.
            for (String name : allActivities) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // A leading dot is resolved against the package name; with package a.b, the line
                // .ui.Main becomes a.b.ui.Main, while full names are used as written.
                if (name.startsWith(".")) {
                    name = packageName + name;
                }

                ComponentName componentName = new ComponentName(packageName, name);

                if (enable) {
                    if (!enableSingleComponent(pm, componentName)) {
                        return false;
                    }
                } else {
                    if (!disableSingleComponent(pm, componentName)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean enableSingleComponent(PackageManager pm, ComponentName componentName) {
        try {
            // ENABLED sets the state explicitly rather than restoring the manifest default;
            // DONT_KILL_APP keeps the running process alive while the change is applied.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Logger2.e(TAG, "Enable component failed for " + componentName.getClassName(), e);
            return false;
        }
        return true;
    }

    private static boolean disableSingleComponent(PackageManager pm, ComponentName componentName) {
        try {
            // DISABLED overrides the manifest so the component cannot start until it is enabled
            // again; DONT_KILL_APP keeps the calling process alive.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Logger2.e(TAG, "Disable component failed for " + componentName.getClassName(), e);
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
