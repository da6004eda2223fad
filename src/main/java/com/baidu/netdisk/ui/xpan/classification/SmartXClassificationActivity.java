/*
 * Opens a device's classification pages from one activity, picking the page from the mode extra
 * that the three start methods set. The folder list and folder detail modes each put one fragment
 * into the root container. The manager mode shows no fragment: it opens the netdisk folder
 * chooser, sends the picked path to the device through SmartXDirectoryPresenter and closes.
 * Results from the chooser are handled here, and all other activity results go to the shown
 * fragment.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;

import org.json.JSONArray;

import java.util.List;

/**
 * Hosts a device's classification pages, chosen by the page mode: the folders the device syncs in
 * a category, the files of one of those folders, and adding a netdisk folder to the sync (the
 * folder is picked in the folder chooser; RESULT_OK tells the folder list to reload).
 */
public class SmartXClassificationActivity extends BaseActivity {

    /**
     * Same key that SmartDeviceUtils.createIntent uses for the ability page, so a device travels
     * under one name; the fragments read their arguments with these keys too.
     */
    static final String EXTRA_DEVICE = "com.baidu.netdisk.xpan.extra.DEVICE";
    static final String EXTRA_CATEGORY = "com.baidu.netdisk.xpan.EXTRA_CATEGORY";
    static final String EXTRA_PAGE_MODE = "com.baidu.netdisk.xpan.EXTRA_PAGE_MODE";
    static final String EXTRA_OP_TYPE = "com.baidu.netdisk.xpan.EXTRA_OP_TYPE";
    static final String EXTRA_PATH = "com.baidu.netdisk.xpan.EXTRA_PATH";
    static final String EXTRA_NAME = "com.baidu.netdisk.xpan.EXTRA_NAME";

    /**
     * Page modes; any other value, including the -1 default of a missing extra, makes initView
     * close the page.
     */
    static final int MODE_SHARE_DIRECTORY = 1;
    static final int MODE_DIRECTORY_DETAIL = 2;
    static final int MODE_DIRECTORY_MANAGER = 3;

    /**
     * Request code of the folder chooser; results with it are consumed by onActivityResult and
     * never reach a fragment.
     */
    private static final int REQUEST_SELECT_FOLDER = 1;

    /** Folder chooser style that picks a folder of the netdisk. */
    private static final int SELECT_STYLE_NETDISK = 0;

    private int mPageMode = -1;

    /**
     * Stays null in manager mode, so results of other requests are then dropped.
     */
    private Fragment mCurrentFragment;

    public static void startShareDirectoryActivity(Activity activity, int category, SmartDevice smartDevice) {
        activity.startActivity(intent(activity, MODE_SHARE_DIRECTORY, category, smartDevice));
    }

    public static void startDirectoryDetailActivity(Activity activity, int category, SmartDevice smartDevice,
                                                    String path, String serverFileName) {
        activity.startActivity(intent(activity, MODE_DIRECTORY_DETAIL, category, smartDevice)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_NAME, serverFileName));
    }

    public static void startDirectoryManagerActivity(Activity activity, int category, SmartDevice smartDevice,
                                                     int actionType, int requestCode) {
        // actionType travels as EXTRA_OP_TYPE to addDirectories; without it, addFolder falls back
        // to 2.
        activity.startActivityForResult(intent(activity, MODE_DIRECTORY_MANAGER, category, smartDevice)
                .putExtra(EXTRA_OP_TYPE, actionType), requestCode);
    }

    private static Intent intent(Activity activity, int mode, int category, SmartDevice smartDevice) {
        return new Intent(activity, SmartXClassificationActivity.class)
                .putExtra(EXTRA_PAGE_MODE, mode)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_DEVICE, smartDevice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this call
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smartx_classification;
    }

    @Override
    protected void initParams() {
        mPageMode = getIntent().getIntExtra(EXTRA_PAGE_MODE, -1);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The device is checked here but the category is not; the detail fragment rejects an
        // unsupported category itself.
        SmartDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
        int category = intent.getIntExtra(EXTRA_CATEGORY, -1);
        if (device == null) {
            finish();
            return;
        }
        switch (mPageMode) {
            case MODE_SHARE_DIRECTORY:
                mCurrentFragment = SmartXShareDirectoryFragment.newInstance(device, category);
                break;
            case MODE_DIRECTORY_DETAIL:
                mCurrentFragment = SmartXDirectoryDetailFragment.newInstance(device, category,
                        intent.getStringExtra(EXTRA_PATH), intent.getStringExtra(EXTRA_NAME));
                break;
            case MODE_DIRECTORY_MANAGER:
                // The chooser opens only while no fragment is attached, and returning here leaves
                // the page without content until the chooser's result arrives.
                if (getSupportFragmentManager().getFragments().isEmpty()) {
                    SelectFolderActivity.startActivityForResult(this, new CloudFile("/"), SELECT_STYLE_NETDISK,
                            REQUEST_SELECT_FOLDER);
                }
                return;
            default:
                finish();
                return;
        }
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost of losing it if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, mCurrentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FOLDER) {
            // A cancelled chooser, or one that returns no data, yields null, which closes the page
            // without adding anything.
            CloudFile folder = resultCode == RESULT_OK && data != null
                    ? (CloudFile) data.getParcelableExtra("SELECT_PATH") : null;
            if (folder == null) {
                finish();
            } else {
                addFolder(folder.getFilePath());
            }
            return;
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds the picked folder to the device's sync; the page closes with RESULT_OK once it is in.
     */
    private void addFolder(String path) {
        // The device and category are read from the intent again, because initView keeps nothing
        // for this mode.
        Intent intent = getIntent();
        SmartDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
        // The one picked path becomes a one-element array, for example ["/photos"], which is the
        // form addDirectories sends as params.
        JSONArray paths = new JSONArray().put(path);
        new SmartXDirectoryPresenter<Object>(new IClassificationView<Object>() {
            @Override
            public void onOperateSuccess() {
                // RESULT_OK is set before finish so the activity that started this page for a
                // result receives it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onOperateFail(ErrorType errorType, int errCode) {
                ToastUtil2.showToast(R.string.classification_add_error);
                finish();
            }

            // Only the add request runs through this presenter, so the load callbacks have nothing
            // to do.
            @Override
            public void onLoadSuccess(List<Object> list, int actionType, boolean hasMore) {
            }

            @Override
            public void onLoadFail() {
            }
        }).addDirectories(this, device.id, intent.getIntExtra(EXTRA_CATEGORY, -1),
                intent.getIntExtra(EXTRA_OP_TYPE, 2), paths.toString());
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }
}
