/*
 * Local-file calls of the file-system component: Intents and start calls for picking uploads and
 * folders, and factories for P2P share fragments and a bucket bottom fragment. It also offers a
 * cursor adapter and loader, plus int, String and Class constants for the related screens. Every
 * call goes to the provider named in @Caller. Results are typed as interfaces or base classes, so
 * callers hold no compile-time link to the concrete types.
 */
package com.baidu.netdisk.main.caller;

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

@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSLocalFileApi")
@Keep
public interface FSLocalFileApi {

    /**
     * Returns an Intent built from the Activity and CloudFile; startBucketActivityForUpload below
     * takes the same pair plus a request code.
     */
    @CompApiMethod
    public Intent getBucketActivity2ActivityForUpload(Activity activity,CloudFile file);

    /**
     * Takes an int fromPage and returns the IBucketBottomFragment interface.
     */
    @CompApiMethod
    public IBucketBottomFragment createBucketBottomFragment(int fromPage);

    @CompApiMethod
    public void startBucketActivityForUpload(Activity activity, CloudFile file, int requestCode);

    /**
     * Takes an ISelectionInterface and returns another value of the same interface type.
     */
    @CompApiMethod
    public ISelectionInterface createSelectionImpl(ISelectionInterface pickFragment);

    /**
     * All six P2PShare factories return P2PShareFileBaseFragment, so callers can hold them through
     * that one type.
     */
    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFileAppFragment();

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareAudioFragment();

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFilePhotoFragment();

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareVideoFragment();
	
    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareFileBucketFragment();

    @CompApiMethod
    public P2PShareFileBaseFragment createP2PShareSdcardFileFragment();

    /**
     * Takes a plain support Fragment and returns a boolean.
     */
    @CompApiMethod
    public boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment);
    /**
     * 启动SelectFolderActivity
     * @param fromType 源指定参数
     */
    @CompApiMethod
    public void startSelectFolderActivityForResult(Activity activity, CloudFile curDir, int requestCode, int fromType, boolean isReturnPathCreater);
    /**
     * The four startSelectFolderActivityForResult overloads differ in parameter count and order,
     * so Java picks one from the argument types at the call site. For example, (BaseFragment, int,
     * Parcelable, int) resolves to the fragment variant below, and (FragmentActivity, int,
     * CloudFile, boolean, int) resolves to this one.
     */
    @CompApiMethod
    public void startSelectFolderActivityForResult(final FragmentActivity activity, final int requestCode, final CloudFile netdiskfile,
                                            final boolean isNetdiskFileViewType, int fromType);

    /**
     * The BaseActivity and BaseFragment variants share the trailing (int, Parcelable, int)
     * parameters. The int uploadPathSelectStyle has the same type as the style values returned by
     * the SelectFolderActivity getters further down.
     */
    @CompApiMethod
    public void startSelectFolderActivityForResult(BaseActivity activity, int requestCodeForSelectFolder,
                                                   Parcelable filter, int uploadPathSelectStyle);
    /**
     * Same parameters as the BaseActivity variant above, but with a BaseFragment as the first
     * argument.
     */
    @CompApiMethod
    public void startSelectFolderActivityForResult(BaseFragment fragment, int requestCodeForSelectFolder,
                                                   Parcelable filter, int uploadPathSelectStyle);

    /**
     * Returns a support CursorAdapter for the given Context.
     */
    @CompApiMethod
    public CursorAdapter createAbstractFileNetListAdapter(Context context);

    /**
     * Returns a PairCursorLoader, with the root path passed as a full-path String.
     */
    @CompApiMethod
    public PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String rootFullPath);

    //////////////////////////SelectFolderActivity////////////////////////////////////////////////////////////
    /**
     * SelectFolderActivity
     */
    @CompApiMethod
    public int getSelectFolderActivity2CopyByUserStyle();

    /**
     * SelectFolderActivity
     */
    @CompApiMethod
    public int getSelectFolderActivity2UploadPathSelectStyleB();

    /**
     * SelectFolderActivity
     */
    @CompApiMethod
    public int getSelectFolderActivity2UploadPathSelectStyleWechat();

    /**
     * SelectFolderActivity
     */
    @CompApiMethod
    public String getSelectFolderActivity2StyleType();

    /**
     * SelectFolderActivity
     */
    @CompApiMethod
    public String getSelectFolderActivity2SelectPath();


    //////////////////////////Activity////////////////////////////////////////////////////////////

    @CompApiMethod
    Class<?> getPickBtFileActivity();

    /**
     * Class<?> getter, like getPickBtFileActivity above.
     */
    @CompApiMethod
    Class<?> getSelectFolderActivity();
    ///////////////////////////User-define Api//////////////////////////////////////////////////////////
    @CompApiMethod
    public Class<?> getUploadFileSelectActivity();

    /**
     * Class<?> getter, grouped with the upload and download path pickers.
     */
    @CompApiMethod
    public Class<?> getBackupPathPickActivity();

    @CompApiMethod
    public Class<?> getDownloadPathPickActivity();
    
    /**
     * The two int getters and the String[] getter share the AbstractFileNetListAdapter2Query2
     * prefix with createAbstractFileNetListAdapter above.
     */
    @CompApiMethod
    public int getAbstractFileNetListAdapter2Query2FileName();

    @CompApiMethod
    public int getAbstractFileNetListAdapter2Query2FileServerpath();
    /**
     * Returns a String array to the caller.
     */
    @CompApiMethod
    public String[] getAbstractFileNetListAdapter2Query2Projection();


    /**
     * @see BackupPathPickActivity
     */
    @CompApiMethod
    public String getBackupPathPickActivity2AddedPaths();

    /**
     * MainFragment
     */
    @CompApiMethod
    public int getTabFragment2UnUploadedFile();

    /**
     * MainFragment
     */
    @CompApiMethod
    public int getTabFragment2AllFile();
}
