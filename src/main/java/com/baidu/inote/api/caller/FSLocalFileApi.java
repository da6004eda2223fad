/*
 * Declares calls into a file-system component's local-file provider: activity classes and their
 * keys and codes, upload-tab codes, factories for peer-share fragments, a bucket fragment, a
 * cursor adapter and a loader, and launchers for the folder-select and bucket activities. Class<?>
 * getters let callers start activities by explicit Intent without a compile-time dependency. The
 * projection array and its two index getters describe the same query and must be used together.
 * Launchers that end in ForResult hand the requestCode back to the caller's result handling.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.kernel.architecture.db.cursor.PairCursorLoader;
import com.baidu.netdisk.ui.localfile.baseui.ISelectionInterface;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisk.ui.localfile.upload.IBucketBottomFragment;
import com.baidu.netdisk.ui.widget.BaseFragment;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSLocalFileApi")
@Keep
public interface FSLocalFileApi {

    // ACTIVITY
    @CompApiMethod
    Class<?> getBackupPathPickActivity();

    @CompApiMethod
    Class<?> getDownloadPathPickActivity();

    @CompApiMethod
    Class<?> getUploadFileSelectActivity();

    @CompApiMethod
    String getBackupPathPickActivity2AddedPaths();

    // ACTIVITY: SelectFolderActivity
    @CompApiMethod
    Class<?> getSelectFolderActivity();

    /**
     * The style ints go under the key from getSelectFolderActivity2StyleType, and the chosen path
     * comes back under getSelectFolderActivity2SelectPath.
     */
    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleB();

    @CompApiMethod
    int getSelectFolderActivity2CopyByUserStyle();

    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleWechat();

    @CompApiMethod
    String getSelectFolderActivity2StyleType();

    @CompApiMethod
    String getSelectFolderActivity2SelectPath();


    // FRAGMENT

    @CompApiMethod
    IBucketBottomFragment createBucketBottomFragment(int count);

    // FRAGMENT: TABS
    @CompApiMethod
    int getTabFragment2AllFile();

    /**
     * The all-files and un-uploaded tab codes pick a tab.
     */
    @CompApiMethod
    int getTabFragment2UnUploadedFile();

    // P2PSHARE
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFilePhotoFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFileAppFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareVideoFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareAudioFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareSdcardFileFragment();

    /**
     * Returns a boolean for whether the sdcard fragment handled a back step in its own browsing.
     */
    @CompApiMethod
    boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment);

    /**
     * All peer-share factories return P2PShareFileBaseFragment, so callers can treat them alike.
     */
    @CompApiMethod

    P2PShareFileBaseFragment createP2PShareFileBucketFragment();

    // Cursor Adapter

    @CompApiMethod
    CursorAdapter createAbstractFileNetListAdapter(Context context);

    /**
     * Returns the column list for the adapter's query. The two int getters below give positions
     * into this query, so a reordered projection changes which column each index reads.
     */
    @CompApiMethod
    String[] getAbstractFileNetListAdapter2Query2Projection();

    // 因为在选择器中 tvName 被改写   //根据"mTvName.setTag(positon);"确定查询的具体是哪个顺位的字段
    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileName();

    // 具体同上
    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileServerpath();

    // Cursor Loader
    @CompApiMethod
    PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String path);

    // 复制移动文件
    @CompApiMethod
    void startSelectFolderActivityForResult(Activity activity, CloudFile chosenFile, int requestCode, int breakupCase, boolean isCopyFile);

    /**
     * There are four overloads. The Activity and FragmentActivity versions take the same values in
     * a different order, so the argument order must match the host type. The BaseFragment and
     * BaseActivity versions take a Parcelable and a breachCase instead of a CloudFile and a copy
     * flag.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(FragmentActivity activity, int requestCode, CloudFile chosenFile, boolean isCopyFile, int breakupCase);

    @CompApiMethod
    void startSelectFolderActivityForResult(BaseFragment fragment, int requestCode, Parcelable parcelable, int breachCase);

    @CompApiMethod
    void startSelectFolderActivityForResult(BaseActivity activity, int requestCode, Parcelable parcelable, int breachCase);

    // 分享时选择图片
    @CompApiMethod
    ISelectionInterface createSelectionImpl(ISelectionInterface selectionInterface);

    // 上传
    @CompApiMethod
    Intent getBucketActivity2ActivityForUpload(Activity activityForUpload, CloudFile file);

    /**
     * The getter above returns the Intent without starting it; this method starts the bucket
     * activity itself, with requestCode for the result.
     */
    @CompApiMethod
    void startBucketActivityForUpload(Activity activity, CloudFile file, int requestCode);

    /**
     * Returned as Class<?> for an explicit Intent.
     */
    @CompApiMethod
    Class<?> getPickBtFileActivity();
}
