/*
 * Gives other modules access to local-file, P2P-share and path-picking screens through plain
 * values: activity Class objects, new fragment and adapter instances, and fixed string keys and
 * int codes. Nothing is cached. Each call returns a constant, builds an object, or starts an
 * activity. The string keys are literals repeated here, so the keys written by the two
 * Bundle-based startSelectFolderActivityForResult overloads must stay identical to those returned
 * by getSelectFolderActivity2StyleType and getSelectFolderActivity2SelectPath. The two int indices
 * are meant to be read alongside the PROJECTION array returned first.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.db.cursor.PairCursorLoader;
import com.baidu.netdisk.ui.localfile.baseui.AbstractFileNetListAdapter;
import com.baidu.netdisk.ui.localfile.baseui.ISelectionInterface;
import com.baidu.netdisk.ui.localfile.baseui.SelectionImpl;
import com.baidu.netdisk.ui.localfile.bt.PickBtFileActivity;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareAudioFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileAppFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileBucketFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFilePhotoFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareSdcardFileFragment;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareVideoFragment;
import com.baidu.netdisk.ui.localfile.selectpath.BackupPathPickActivity;
import com.baidu.netdisk.ui.localfile.selectpath.DownloadPathPickActivity;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.localfile.upload.BucketActivity;
import com.baidu.netdisk.ui.localfile.upload.BucketBottomFragment;
import com.baidu.netdisk.ui.localfile.upload.IBucketBottomFragment;
import com.baidu.netdisk.ui.localfile.upload.UploadFileSelectActivity;
import com.baidu.netdisk.ui.localfile.upload.UploadFileVideoTimelineLoader;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * 文件系统本地文件对外接口
 * 
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSLocalFileApi")
public class FSLocalFileApi {
    @CompApiMethod
    public String[] getAbstractFileNetListAdapter2Query2Projection() {
        // This returns the very array object held by AbstractFileNetListAdapter.Query, not a copy,
        // so writing into it changes it for every user.
        return AbstractFileNetListAdapter.Query.PROJECTION;
    }

    @CompApiMethod
    public CursorAdapter createAbstractFileNetListAdapter(Context context) {
        return new AbstractFileNetListAdapter(context);
    }

    @CompApiMethod
    public int getAbstractFileNetListAdapter2Query2FileServerpath() {
        // A hard-coded position, not looked up. Cursor reads with it, such as cursor.getString(2),
        // are only right while the matching column stays third in PROJECTION.
        return 2;
    }

    @CompApiMethod
    public int getAbstractFileNetListAdapter2Query2FileName() {
        // Likewise fixed: index 3 is the fourth entry of PROJECTION.
        return 3;
    }

    @CompApiMethod
    public ISelectionInterface createSelectionImpl(ISelectionInterface selectionImpl) {
        // The given selection object is wrapped in a new SelectionImpl. That class must implement
        // ISelectionInterface for the return to compile.
        return new SelectionImpl(selectionImpl);
    }

    @CompApiMethod
    public Class<?> getPickBtFileActivity() {
        return PickBtFileActivity.class;
    }

    @CompApiMethod
    public int getTabFragment2UnUploadedFile() {
        // Tab positions are plain ints: 0 here, and 1 in the method below.
        return 0;
    }

    @CompApiMethod
    public int getTabFragment2AllFile() {
        return 1;
    }

    /**
     * Every P2P-share factory returns the common base type P2PShareFileBaseFragment. Some use a
     * constructor and some use a newInstance factory.
     */
    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFileAppFragment() {
        return new P2PShareFileAppFragment();
    }

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFilePhotoFragment() {
        return new P2PShareFilePhotoFragment();
    }

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFileBucketFragment() {
        return new P2PShareFileBucketFragment();
    }

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareAudioFragment() {
        return P2PShareAudioFragment.newInstance();
    }

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareVideoFragment() {
        return P2PShareVideoFragment.newInstance();
    }

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareSdcardFileFragment() {
        return P2PShareSdcardFileFragment.newInstance();
    }

    @CompApiMethod
    public boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment) {
        // Both tests are needed. instanceof guards the cast, and && short-circuits, so browseBack
        // runs only on a P2PShareSdcardFileFragment. Any other fragment, or null, yields false
        // without calling it.
        if ((fragment instanceof P2PShareSdcardFileFragment)
                && ((P2PShareSdcardFileFragment) fragment).browseBack()) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public Class<?> getBackupPathPickActivity() {
        return BackupPathPickActivity.class;
    }

    @CompApiMethod
    public String getBackupPathPickActivity2AddedPaths() {
        // A fixed string key, returned as a literal on every call.
        return "added_paths";
    }

    @CompApiMethod
    public Class<?> getDownloadPathPickActivity() {
        return DownloadPathPickActivity.class;
    }

    @CompApiMethod
    public Intent getBucketActivity2ActivityForUpload(final Activity activity, final CloudFile cloudFile) {
        // This only builds the Intent. The caller decides when to start it, unlike
        // startBucketActivityForUpload below, which starts it immediately with a request code.
        return BucketActivity.getActivityForUpload(activity, cloudFile);
    }

    @CompApiMethod
    public void startBucketActivityForUpload(final Activity activity, final CloudFile cloudFile, final int requestCode) {
        BucketActivity.startActivityForUpload(activity, cloudFile, requestCode);
    }

    @CompApiMethod
    public IBucketBottomFragment createBucketBottomFragment(final int type) {
        return BucketBottomFragment.newInstance(type);
    }

    @CompApiMethod
    public Class<?> getUploadFileSelectActivity() {
        return UploadFileSelectActivity.class;
    }

    @CompApiMethod
    public PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String cookie) {
        // The cookie string is passed to the loader constructor unchanged.
        return new UploadFileVideoTimelineLoader(context, cookie);
    }

    @CompApiMethod
    public Class<?> getSelectFolderActivity() {
        return SelectFolderActivity.class;
    }

    @CompApiMethod
    public void startSelectFolderActivityForResult(BaseFragment fragment, int styleType, Parcelable selectPath, int requestCode) {

        // Capacity 2 matches the two extras put just below.
        Bundle bundle = new Bundle(2);
        bundle.putInt("STYLE_TYPE", styleType);
        bundle.putParcelable("SELECT_PATH", selectPath);

        // The Intent needs fragment.getContext(), so the fragment must be attached when this runs.
        // Starting from the fragment sends the result to the fragment's onActivityResult rather
        // than its activity's.
        fragment.startActivityForResult(new Intent(fragment.getContext(), SelectFolderActivity.class).putExtras(bundle), requestCode);
    }

    @CompApiMethod
    public void startSelectFolderActivityForResult(BaseActivity activity, int styleType, Parcelable selectPath, int requestCode) {

        Bundle bundle = new Bundle(2);
        bundle.putInt("STYLE_TYPE", styleType);
        bundle.putParcelable("SELECT_PATH", selectPath);

        // Same two extras as the fragment overload, but here the result returns to the activity.
        activity.startActivityForResult(new Intent(activity, SelectFolderActivity.class).putExtras(bundle), requestCode);
    }

    @CompApiMethod
    public void startSelectFolderActivityForResult(FragmentActivity activity, int styleType, CloudFile rootFolder, boolean isMoving, int requestCode) {
        // The parameter order differs from the helper: rootFolder comes before styleType, and
        // isMoving before requestCode. They are reordered here into
        // SelectFolderActivity.startActivityForResult(activity, folder, style, requestCode,
        // isMoving).
        SelectFolderActivity.startActivityForResult(activity, rootFolder, styleType, requestCode, isMoving);
    }

    @CompApiMethod
    public void startSelectFolderActivityForResult(Activity activity, CloudFile selectPath, int styleType, int requestCode, boolean isMoving) {
        // Here the arguments keep the helper's own order, so the two overloads take the same
        // values in different positions.
        SelectFolderActivity.startActivityForResult(activity, selectPath, styleType, requestCode, isMoving);
    }

    @CompApiMethod
    public int getSelectFolderActivity2UploadPathSelectStyleB() {
        // Style codes are fixed literals: 101, 103 and 104 across these getters.
        return 101;
    }

    @CompApiMethod
    public String getSelectFolderActivity2StyleType() {
        // The same literal that the Bundle overloads above write under, so a reader using this key
        // finds styleType.
        return "STYLE_TYPE";
    }

    @CompApiMethod
    public String getSelectFolderActivity2SelectPath() {
        // Matches the SELECT_PATH key used for the Parcelable path extra above.
        return "SELECT_PATH";
    }

    @CompApiMethod
    public int getSelectFolderActivity2CopyByUserStyle() {
        return 103;
    }

    @CompApiMethod
    public int getSelectFolderActivity2UploadPathSelectStyleWechat() {
        return 104;
    }
}
