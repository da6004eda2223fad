/*
 * Shows a folder's name and album type as radio buttons and, when the user picks another type,
 * sets it on the server through CloudFileService. The folder arrives under EXTRA_KEY_FILE, with
 * optional request params under their own extra. The type number is the index into the radio ids:
 * 0 plain, 1 normal, 2 travel, 3 baby. PropertyReceiver brings the server's answer back on the
 * main thread. Success updates mFile, the baby section and the result intent; failure shows a
 * toast and puts the buttons back on the stored type.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;

/**
 * A folder's info page: its name and its album type (plain folder, normal, travel or baby album),
 * with the baby album's details. Choosing another type sets it on the server; the page then ends
 * with the folder (of its new type) in KEY_FILE_WRAPPER. A folder shared to the user can't change.
 */
public class DirectorInfoActivity extends BaseActivity {

    public static final String EXTRA_KEY_FILE = "KEY_FILE_WRAPPER";

    /** The request code the album pages wait for. */
    public static final int REQUEST_CODE = 300;

    private static final String EXTRA_REQUEST_PARAMS = "extra_director_info_request_params";

    private static final String BABY_TAG = "DirInfoBabyFragment";

    /**
     * What the page is opened for.
     */
    public static class DirectorInfoRequestParams implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isShare;
        public boolean picWithIcon;
        public boolean picWithOffline;
        public boolean showTransmitPannel;
        public ArrayList<String> filePaths;
    }

    private CloudFile mFile;

    private DirectorInfoRequestParams mParams;

    /**
     * The other overloads all end here, so every caller gets REQUEST_CODE back in
     * onActivityResult.
     */
    public static void startForResult(Activity activity, CloudFile file, DirectorInfoRequestParams params) {
        Intent intent = new Intent(activity, DirectorInfoActivity.class);
        intent.putExtra(EXTRA_KEY_FILE, file);
        intent.putExtra(EXTRA_REQUEST_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * This form and the two shorter ones below leave showTransmitPannel false and filePaths null;
     * the shorter ones also pass false for picWithIcon.
     */
    public static void startForResult(Activity activity, CloudFile file, boolean isShare, boolean picWithIcon,
                                      boolean picWithOffline) {
        DirectorInfoRequestParams params = new DirectorInfoRequestParams();
        params.isShare = isShare;
        params.picWithIcon = picWithIcon;
        params.picWithOffline = picWithOffline;
        startForResult(activity, file, params);
    }

    public static void startForResult(Activity activity, CloudFile file, boolean isShare, boolean picWithOffline) {
        startForResult(activity, file, isShare, false, picWithOffline);
    }

    public static void startForResult(Activity activity, CloudFile file, boolean isShare) {
        startForResult(activity, file, isShare, false, false);
    }

    /**
     * This form leaves isShare, picWithIcon and picWithOffline false.
     */
    public static void startForResult(Activity activity, CloudFile file, boolean showTransmitPannel,
                                      ArrayList<String> filePaths) {
        DirectorInfoRequestParams params = new DirectorInfoRequestParams();
        params.showTransmitPannel = showTransmitPannel;
        params.filePaths = filePaths;
        startForResult(activity, file, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_director_info;
    }

    @Override
    protected void initParams() {
        mFile = getIntent().getParcelableExtra(EXTRA_KEY_FILE);
        mParams = (DirectorInfoRequestParams) getIntent().getSerializableExtra(EXTRA_REQUEST_PARAMS);
        // A caller that sent no params gets an object with every flag false, so later reads need
        // no null check.
        if (mParams == null) {
            mParams = new DirectorInfoRequestParams();
        }
    }

    @Override
    protected void initView() {
        // Without a folder the page has nothing to show, so it ends at once.
        if (mFile == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.director_name)).setText(mFile.getFileName());
        RadioGroup types = (RadioGroup) findViewById(R.id.director_types);
        int[] ids = {R.id.director_type_plain, R.id.director_type_normal, R.id.director_type_travel,
                R.id.director_type_baby};
        // The stored type indexes ids directly; a type outside 0 to 3 checks no button here.
        int type = mFile.getDirectoryType();
        if (type >= 0 && type < ids.length) {
            ((RadioButton) findViewById(ids[type])).setChecked(true);
        }
        // A folder shared to the user shows its type, but every button is disabled, so no change
        // can start.
        boolean editable = !mFile.isSharedToMeDirectory();
        for (int id : ids) {
            findViewById(id).setEnabled(editable);
        }
        // Type 3 is the baby album; its details section shows only for that type.
        showBabyInfo(type == 3);
        // The listener is set after the initial check, so checking the stored type does not send a
        // request.
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to the type number; for example, the travel button
                // gives 2, and any id not matched gives 0.
                int property = checkedId == R.id.director_type_normal ? 1 : checkedId == R.id.director_type_travel
                        ? 2 : checkedId == R.id.director_type_baby ? 3 : 0;
                setProperty(property);
            }
        });
    }

    private void showBabyInfo(boolean show) {
        View container = findViewById(R.id.director_baby_info);
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        // The tag check keeps a second baby fragment from being added when the section shows
        // again. commitAllowingStateLoss lets the add go through even when the server's answer
        // arrives after the state was saved.
        if (show && getSupportFragmentManager().findFragmentByTag(BABY_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.director_baby_info, new DirInfoBabyFragment(), BABY_TAG).commitAllowingStateLoss();
        }
    }

    private void setProperty(int property) {
        // Nothing is sent when the chosen type equals the stored one. This is the case when
        // showCurrentType rechecks the stored button after a failure.
        if (property == mFile.getDirectoryType()) {
            return;
        }
        // The receiver carries the requested type, since mFile keeps the old type until the server
        // agrees.
        CloudFileService.setSingleFolderProperty(getApplicationContext(), new PropertyReceiver(this, property),
                new DirectoryAttribute(mFile.getFileId(), property));
    }

    private void showCurrentType() {
        int[] ids = {R.id.director_type_plain, R.id.director_type_normal, R.id.director_type_travel,
                R.id.director_type_baby};
        int type = mFile.getDirectoryType();
        // Rechecking the stored button fires the listener again, and setProperty ignores it as
        // unchanged.
        if (type >= 0 && type < ids.length) {
            ((RadioButton) findViewById(ids[type])).setChecked(true);
        }
    }

    private void onPropertySet(int property) {
        // mFile changes only after the server accepts. Each success replaces the result intent, so
        // the caller gets the last type set once the page finishes.
        mFile.setDirectoryType(property);
        showBabyInfo(property == 3);
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_FILE, mFile);
        setResult(RESULT_OK, data);
    }

    private static class PropertyReceiver extends BaseResultReceiver<DirectorInfoActivity> {

        private final int mProperty;

        PropertyReceiver(DirectorInfoActivity activity, int property) {
            // The main looper's Handler runs the callbacks on the UI thread, so they can touch
            // views.
            super(activity, new Handler(Looper.getMainLooper()), null);
            mProperty = property;
        }

        @Override
        protected void onSuccess(@NonNull DirectorInfoActivity reference, @Nullable Bundle resultData) {
            reference.onPropertySet(mProperty);
        }

        @Override
        protected boolean onFailed(@NonNull DirectorInfoActivity reference, @NonNull ErrorType errType, int errno,
                                   @NonNull Bundle resultData) {
            // The toast tells the user the change failed, and the buttons then go back to the type
            // mFile still holds.
            ToastUtil2.showToast(reference, R.string.switch_property_fail);
            reference.showCurrentType();
            return false;
        }
    }
}
