/*
 * Gives other modules the filesystem component's local-file pieces. These are factories for
 * selection helpers, list adapters, loaders and peer-to-peer share fragments, plus one adapter's
 * query projection and column indices, tab and style codes, and starters for the folder-picking
 * and bucket upload activities. The four startSelectFolderActivityForResult overloads differ in
 * host type and in what they pass on, so a caller picks the one that fits its host and data.
 * Activity classes come back as Class<?> for explicit intents.
 */
package com.baidu.netdisk.bdreader.main.caller;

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

/**
 * 针对于LocalFile相关的接口定义
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSLocalFileApi")
public interface FSLocalFileApi {

    /**
     * Takes an existing ISelectionInterface and returns another ISelectionInterface built from it.
     */
    @CompApiMethod
    ISelectionInterface createSelectionImpl(ISelectionInterface iSelectionInterface);

    @CompApiMethod
    CursorAdapter createAbstractFileNetListAdapter(Context context);

    @CompApiMethod
    IBucketBottomFragment createBucketBottomFragment(int fromPage);

    /**
     * selection is the String filter passed to the new PairCursorLoader.
     */
    @CompApiMethod
    PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String selection);

    /**
     * These two ints are column positions named for the file name and the server path. They index
     * into rows of the projection that the next getter returns, so a cursor queried with that
     * projection is read at these positions.
     */
    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileName();

    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileServerpath();

    @CompApiMethod
    String[] getAbstractFileNetListAdapter2Query2Projection();

    /**
     * Returns the int codes named for the all-files and un-uploaded-files tabs.
     */
    @CompApiMethod
    int getTabFragment2AllFile();

    @CompApiMethod
    int getTabFragment2UnUploadedFile();

    /**
     * Returns the intent only, for a caller that starts it itself. The next method starts the same
     * screen directly with a request code.
     */
    @CompApiMethod
    Intent getBucketActivity2ActivityForUpload(Activity activity, CloudFile cloudFile);

    @CompApiMethod
    void startBucketActivityForUpload(Activity activity, CloudFile cloudFile, int requestcodeBucketActivity);

    /**
     * The three style codes that follow, along with the style-type and select-path keys, are named
     * for the select-folder activity whose class is returned next.
     */
    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleWechat();

    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleB();

    @CompApiMethod
    int getSelectFolderActivity2CopyByUserStyle();

    @CompApiMethod
    String getSelectFolderActivity2StyleType();

    @CompApiMethod
    String getSelectFolderActivity2SelectPath();

    @CompApiMethod
    Class<?> getSelectFolderActivity();

    /**
     * Fragment overload: takes an opaque Parcelable of params and an int transfer type.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(BaseFragment fragment, int requestCode, Parcelable params, int transferType);

    @CompApiMethod
    Class<?> getUploadFileSelectActivity();

    /**
     * Activity overload: passes a CloudFile target, a transfer type and a reminder flag.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(Activity activity, CloudFile copyToFilePath,
                                            int requestCode, int transferType, boolean haveReminder);

    /**
     * BaseActivity overload: fileTab is an int like those from the TabFragment getters, and the
     * files travel as a single Parcelable.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(BaseActivity instance, int fileTab,
                                            Parcelable cloudFiles, int requestCode);

    /**
     * FragmentActivity overload for a single CloudFile, with a reminder flag. Its request code is
     * the last argument.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(FragmentActivity selectFolderInstance, int fileTab,
                                            CloudFile renameFile, boolean haveReminder, int requestCode);

    @CompApiMethod
    Class<?> getDownloadPathPickActivity();

    @CompApiMethod
    String getBackupPathPickActivity2AddedPaths();

    @CompApiMethod
    Class<?> getBackupPathPickActivity();

    /**
     * Returns a boolean for the caller's back handling on the given fragment.
     */
    @CompApiMethod
    boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment);

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareVideoFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareSdcardFileFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareAudioFragment();

    @CompApiMethod
    Class<?> getPickBtFileActivity();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFileAppFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFileBucketFragment();

    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFilePhotoFragment();

}
