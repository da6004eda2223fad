/*
 * initParams fixes the list of permissions once, from the intent or from the union of the two
 * built-in groups, and showPermissions rebuilds one row per permission on every onResume. Each row
 * shows a name from nameOf and a state from a one-permission check through PermissionPresenter.
 * Its open button is shown only while the permission is missing and asks for just that permission.
 * The request goes through PermissionDialogActivity, and the new state shows once this screen
 * resumes.
 */
package com.baidu.netdisk.ui.permission.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 权限列表：应用用到的权限及是否已开启，未开启的一项可点“去开启”申请（以调用方的来源申请）。
 * 调用方给出权限时只列这些，否则列出基础权限和手机找回用到的权限。回到本页时刷新开启状态
 */
public class PermissionListActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_PERMISSIONS = "extra_permissions";

    private static final String EXTRA_CALLER_STATUS = "extra_caller_status";

    private String[] mPermissions;

    private int mCallerStatus;

    private LinearLayout mList;

    /**
     * No permissions and caller status 0, so initParams falls back to the built-in groups.
     */
    public static void startPermissionListActivity(Activity activity) {
        startPermissionListActivity(activity, null, 0);
    }

    public static void startPermissionListActivity(Activity activity, String[] permissions, int callerStatus) {
        // A null activity starts nothing.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, PermissionListActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_CALLER_STATUS, callerStatus));
    }

    @Override
    protected void initParams() {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // An empty array counts as none given, the same as null.
        if (permissions == null || permissions.length == 0) {
            // LinkedHashSet keeps the base group first and lists a permission found in both groups
            // once, at its first place.
            Set<String> all = new LinkedHashSet<>();
            for (String permission : IPermission.PERMISSION_GROUP) {
                all.add(permission);
            }
            for (String permission : IPermission.PHONE_FORGET_PERMISSIONS) {
                all.add(permission);
            }
            permissions = all.toArray(new String[all.size()]);
        }
        mPermissions = permissions;
        // A missing extra gives 0, the same status that startPermissionListActivity(Activity)
        // sends.
        mCallerStatus = getIntent().getIntExtra(EXTRA_CALLER_STATUS, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.permission_list_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mList = (LinearLayout) findViewById(R.id.permission_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt here rather than in initView, so a return from the permission dialog or from
        // settings shows the new state.
        showPermissions();
    }

    private void showPermissions() {
        // Clears the rows of the last resume; without it each resume would append the whole list
        // again.
        mList.removeAllViews();
        // One presenter serves all rows, and its context is this activity, which a request needs
        // to start PermissionDialogActivity.
        final PermissionPresenter presenter = new PermissionPresenter(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String permission : mPermissions) {
            View item = inflater.inflate(R.layout.item_permission_list, mList, false);
            ((TextView) item.findViewById(R.id.permission_name)).setText(nameOf(permission));
            boolean granted = presenter.hasPermission(new String[]{permission});
            ((TextView) item.findViewById(R.id.permission_state)).setText(
                    granted ? R.string.permission_state_granted : R.string.permission_state_denied);
            View open = item.findViewById(R.id.permission_open);
            open.setVisibility(granted ? View.GONE : View.VISIBLE);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the default request code 1000 and ignores the returned boolean; if the
                    // permission was granted in the meantime, nothing starts.
                    presenter.requestPermissions(new String[]{permission}, mCallerStatus);
                }
            });
            mList.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Six known permissions get their own string. Any other falls back to the text after the last
     * dot, so android.permission.CAMERA gives CAMERA, and a name without a dot stays whole because
     * lastIndexOf gives -1.
     */
    private String nameOf(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return getString(R.string.permission_name_read_storage);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return getString(R.string.permission_name_write_storage);
            case Manifest.permission.READ_PHONE_STATE:
                return getString(R.string.permission_name_phone_state);
            case Manifest.permission.READ_CALL_LOG:
                return getString(R.string.permission_name_call_log);
            case Manifest.permission.READ_SMS:
                return getString(R.string.permission_name_sms);
            case Manifest.permission.READ_CONTACTS:
                return getString(R.string.permission_name_contacts);
            default:
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
