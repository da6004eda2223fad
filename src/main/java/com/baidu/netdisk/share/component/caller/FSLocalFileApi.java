/*
 * Declares the calls other components make into a file-system provider for local file lists,
 * folder pickers, P2P share pages and upload screens. Each @CompApiMethod is one call across the
 * component boundary. The interface holds no state, so all behaviour and any ordering rules live
 * in the provider named by @Caller. The int and String[] query getters describe the query that
 * goes with the adapter from createAbstractFileNetListAdapter. The Class, int and String getters
 * hand back the provider's own activity classes and constants, so callers never reference those
 * classes directly.
 */
package com.baidu.netdisk.share.component.caller;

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

    /**
     * 创建所有文件网络列表
     *
     * @return 返回所有文件列表的Adapter
     */
    @CompApiMethod
    CursorAdapter createAbstractFileNetListAdapter(Context context);

    /**
     * 获取所有文件网络列表的查询字段
     *
     * @return 返回查询字段
     */
    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileServerpath();

    /**
     * 获取所有文件网络列表的查询字段
     *
     * @return 返回查询字段
     */
    @CompApiMethod
    int getAbstractFileNetListAdapter2Query2FileName();

    /**
     * 获取所有文件网络列表的查询字段
     *
     * @return 返回查询字段
     */
    @CompApiMethod
    String[] getAbstractFileNetListAdapter2Query2Projection();

    /**
     * 启动文件夹选择Activity，支持用户选择 (需要新建文件夹)
     *
     * @param callerActivity 启动界面
     * @param currentFile    当前文件夹位置
     * @param requestCode    请求码
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(Activity callerActivity, CloudFile currentFile, int requestCode, int type, boolean isFinishOnCopyMove);

    /**
     * 启动文件夹选择Activity，支持用户选择 (需要新建文件夹)
     *
     * @param callerFragment 启动界面
     * @param requestCode    请求码
     * @param currentFile    当前文件夹位置
     * @param type           文件夹类型
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(BaseFragment callerFragment, int requestCode, Parcelable currentFile, int type);

    /**
     * 启动文件夹选择Activity，支持用户选择 (需要新建文件夹)
     *
     * @param callerActivity 启动界面
     * @param requestCode    请求码
     * @param currentFile    当前文件夹位置
     * @param type           文件夹类型
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(BaseActivity callerActivity, int requestCode, Parcelable currentFile, int type);

    /**
     * Unlike the other overloads, this one takes a FragmentActivity and an explicit
     * isNeedCreateNewDir flag, so the caller decides whether a new folder can be created. Its
     * argument order also differs from the Activity overload: requestCode comes before
     * currentFile, and type comes last.
     */
    @CompApiMethod
    void startSelectFolderActivityForResult(FragmentActivity activity, int requestCode, CloudFile currentFile,
                                            boolean isNeedCreateNewDir, int type);

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareAudioFragment();

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareVideoFragment();

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFilePhotoFragment();

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFileAppFragment();

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareFileBucketFragment();

    /**
     * fragment 选择本地界面
     *
     * @return 返回Fragment
     */
    @CompApiMethod
    P2PShareFileBaseFragment createP2PShareSdcardFileFragment();

    /**
     * Takes a plain support Fragment, so callers can pass what createP2PShareSdcardFileFragment
     * gave them without a cast.
     */
    @CompApiMethod
    boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment);

    /**
     * Returns the Intent instead of starting it, for callers that launch it themselves.
     * startBucketActivityForUpload is the variant that starts the activity with a requestCode.
     */
    @CompApiMethod
    Intent getBucketActivity2ActivityForUpload(Activity fromActivity, CloudFile file);

    /**
     * Starts for a result, so the requestCode given here comes back to the calling activity's
     * onActivityResult.
     */
    @CompApiMethod
    void startBucketActivityForUpload(Activity fromActivity, CloudFile file, int requestCode);

    /**
     * postion is the only input, so the provider alone decides which IBucketBottomFragment each
     * value maps to.
     */
    @CompApiMethod
    IBucketBottomFragment createBucketBottomFragment(int postion);

    /**
     * 图片选择界面的查询条件
     */
    @CompApiMethod
    PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String source);

    /**
     * These tab ints come from the provider, so callers compare against them instead of
     * hard-coding the numbers.
     */
    @CompApiMethod
    int getTabFragment2AllFile();

    @CompApiMethod
    int getTabFragment2UnUploadedFile();

    /**
     * Class objects rather than instances are returned, so callers can build their own Intent or
     * compare against an activity's class.
     */
    @CompApiMethod
    Class<?> getSelectFolderActivity();
    @CompApiMethod
    Class<?> getUploadFileSelectActivity();
    /**
     * The three style ints and the two String getters below are provider values. Callers use them
     * with the getSelectFolderActivity class so both sides agree on the same constants.
     */
    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleB();
    @CompApiMethod
    int getSelectFolderActivity2UploadPathSelectStyleWechat();
    @CompApiMethod
    int getSelectFolderActivity2CopyByUserStyle();
    @CompApiMethod
    String getSelectFolderActivity2SelectPath();
    @CompApiMethod
    String getSelectFolderActivity2StyleType();

    @CompApiMethod
    Class<?> getPickBtFileActivity();

    /**
     * 下载路径选择页面
     */
    @CompApiMethod
    Class<?> getDownloadPathPickActivity();

    /**
     * 上传路径选择页面
     */
    @CompApiMethod
    Class<?> getBackupPathPickActivity();

    /**
     * 添加的路径key名
     */
    @CompApiMethod
    String getBackupPathPickActivity2AddedPaths();

    /**
     * Takes an existing ISelectionInterface and returns one of the same type, letting the provider
     * supply an implementation based on the caller's selection.
     */
    @CompApiMethod
    ISelectionInterface createSelectionImpl(ISelectionInterface selection);
}
