/*
 * With no layout of its own, the screen reads the permission list in onCreate, gives it to a
 * helper built for this activity and asks for it on a fresh start only. The system's answer
 * arrives in onRequestPermissionsResult and a return from a settings screen in onActivityResult,
 * and both go straight to the helper. Of the OnPermissionCallback methods only onRequestDoneByApi
 * and onRequestDoneBySetting act, and both end in finishWithResult.
 */
package com.baidu.netdisk.ui.permission.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.permission.IPermissionHelper;
import com.baidu.netdisk.permission.OnPermissionCallback;
import com.baidu.netdisk.permission.PermissionHelperFactory;

/**
 * 申请一组权限的页面（无界面）：向系统申请尚未获得的权限，结束时以 RESULT_OK 返回（请求码默认 1000），
 * 结果中 key_all_permission_granted 表示是否全部获得。callerStatus 表示申请来自哪个功能。
 */
public class PermissionDialogActivity extends Activity implements OnPermissionCallback {
    private static final String TAG = "PermissionDialogActivity";

    /**
     * Both extra keys are private, so only startPermissionDialogActivity fills them.
     */
    private static final String EXTRA_PERMISSIONS = "com.baidu.netdisk.EXTRA_PERMISSIONS";

    private static final String EXTRA_CALLER_STATUS = "com.baidu.netdisk.EXTRA_CALLER_STATUS";

    /** 默认的请求码 */
    public static final int REQUEST_CODE = 1000;

    private IPermissionHelper mHelper;

    private String[] mPermissions;

    public static void startPermissionDialogActivity(Activity activity, String[] permissions, int callerStatus) {
        startPermissionDialogActivity(activity, permissions, callerStatus, REQUEST_CODE);
    }

    public static void startPermissionDialogActivity(Activity activity, String[] permissions, int callerStatus,
            int requestCode) {
        Intent intent = new Intent(activity, PermissionDialogActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_CALLER_STATUS, callerStatus);
        // The result comes back to the given activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra becomes an empty array, so the helper is not handed null.
        if (mPermissions == null) {
            mPermissions = new String[0];
        }
        // The caller status is only logged here and plays no part in the request.
        Logger2.d(TAG, "caller status " + getIntent().getIntExtra(EXTRA_CALLER_STATUS, 0));
        mHelper = PermissionHelperFactory.createHelper(this);
        mHelper.setPermissionList(mPermissions);
        // After a recreation the request is not sent again, though the helper is rebuilt and given
        // the list.
        if (savedInstanceState == null) {
            mHelper.requestPermissions(this, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mHelper.handleRequestResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed on; resultCode and data are not used.
        mHelper.checkAfterSettings(this, requestCode);
    }

    private void finishWithResult() {
        // Both done callbacks lead here, and this guard stops a second setResult and finish.
        if (isFinishing()) {
            return;
        }
        // The state is read again rather than taken from grantResults, and the result is RESULT_OK
        // even when some are denied: with one of two granted the caller gets RESULT_OK and
        // key_all_permission_granted false.
        boolean allGranted = mHelper.areAllPermissionsGranted(this, mPermissions);
        setResult(RESULT_OK, new Intent().putExtra("key_all_permission_granted", allGranted));
        finish();
    }

    @Override
    public void onClearCatch() {
    }

    @Override
    public void onNoPermissionInManifest(String[] permissions) {
    }

    @Override
    public void onPermissionPreGranted(String[] permissions) {
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
    }

    @Override
    public void onPermissionDeclined(String[] permissions) {
    }

    @Override
    public void onPermissionReallyDeclined(String[] permissions) {
    }

    @Override
    public void onRequestDoneByApi() {
        finishWithResult();
    }

    @Override
    public void onRequestDoneBySetting() {
        finishWithResult();
    }
}
